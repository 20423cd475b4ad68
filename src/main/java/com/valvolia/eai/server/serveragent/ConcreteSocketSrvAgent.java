package com.valvolia.eai.server.serveragent;

import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.config.SrvAgentConfig;
import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;
import com.valvolia.eai.exception.EAIDecodeException;
import com.valvolia.eai.exception.EAIEncodeException;

public class ConcreteSocketSrvAgent extends AbstractSocketSrvAgent {
    private static String sessionID = null;

    private static org.apache.log4j.Logger logger = null;

    public ConcreteSocketSrvAgent(SrvAgentConfig agentConfig) {
        super(agentConfig);

        if (sessionID == null) {
            String userID = agentConfig.getUserID();
            String password = agentConfig.getPassword();

            sessionID = login(userID, password);
        }

    }

    protected EAIRequestEvent decode(java.io.BufferedReader streamReader)
            throws EAIDecodeException {
        EAIRequestEvent concrete_eairequestevent = null;
        return concrete_eairequestevent;
    }

    protected void encode(EAIResponseEvent response,
            java.io.PrintWriter streamWriter) throws EAIEncodeException {
        if (streamWriter == null) {
            LogWritter.sysError("enter encode but streamWriter is null\n");
            return;
        }
    }

    protected void processRequest() {
        if (connection == null) {
            return;
        }

        java.io.BufferedReader streamReader = null;
        EAIRequestEvent requestEvent;
        try {
            streamReader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(connection.getInputStream()));
            requestEvent = null;

        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            LogWritter.sysError("failed to get socket inputstream\n");

            return;
        }

        try {
            requestEvent = decode(streamReader);
        } catch (EAIDecodeException ex) {
            ex.printStackTrace();
            LogWritter
                    .sysError("failed to create concrete_eairequestevent througn calling decode\n");
        }

        com.valvolia.core.bizdelegate.BizDelegate delegate = new com.valvolia.core.bizdelegate.BizDelegate(
                requestEvent);
        EAIResponseEvent responseEvent = (EAIResponseEvent) delegate.delegate();

        java.io.PrintWriter streamWriter = null;
        try {
            streamWriter = new java.io.PrintWriter(connection.getOutputStream());

        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            LogWritter.sysError("failed to get socket inputstream\n");

        }
        try {
            encode(responseEvent, streamWriter);

        } catch (EAIEncodeException ex) {
            ex.printStackTrace();
            LogWritter.sysError("failed to encode eairesponseevent\n");
        }

    }

}
