/*
 * Socket agent that exchanges XML. decode reads the whole request text, parses it and builds an
 * event for the handler named in its blhName field; processRequest passes that event to the core
 * delegate, and encode writes the response back as XML. All instances share one session obtained
 * by logging in with the configured credentials.
 */
package com.valvolia.eai.server.serveragent;

import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.config.SrvAgentConfig;
import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;
import com.valvolia.eai.exception.EAIDecodeException;
import com.valvolia.eai.exception.EAIEncodeException;
import com.valvolia.eai.utils.XmlParser;

public class ConcreteSocketSrvAgent extends AbstractSocketSrvAgent {
    /**
     * Static and shared by all instances, so every request is decoded with the same session.
     */
    private static String sessionID = null;

    private static org.apache.log4j.Logger logger = null;

    public ConcreteSocketSrvAgent(SrvAgentConfig agentConfig) {
        super(agentConfig);

        // Login runs only while no session is held, so if the first login returns null the next
        // construction tries again.
        if (sessionID == null) {
            String userID = agentConfig.getUserID();
            String password = agentConfig.getPassword();

            sessionID = login(userID, password);
        }

    }

    protected EAIRequestEvent decode(java.io.BufferedReader streamReader)
            throws EAIDecodeException {
        EAIRequestEvent concrete_eairequestevent = null;
        try {
            StringBuffer xml = new StringBuffer();
            // Reads until readLine returns null, that is until the client ends its side of the
            // stream, so a client that keeps its output open blocks this read.
            for (String line = streamReader.readLine(); line != null; line = streamReader
                    .readLine()) {
                xml.append(line).append('\n');
            }
            org.jdom.Document doc = XmlParser.strToDocment(xml.toString());
            concrete_eairequestevent = (EAIRequestEvent) XmlParser.xmlToEvent(doc,
                    XmlParser.getBdxx(doc, "blhName"), sessionID);
        } catch (Exception ex) {
            // Any read, parse or conversion error is wrapped together with its cause.
            throw new EAIDecodeException("failed to decode the request document", ex);
        }
        return concrete_eairequestevent;
    }

    protected void encode(ResponseEvent response,
            java.io.PrintWriter streamWriter) throws EAIEncodeException {
        // processRequest passes a null writer when the output stream could not be obtained, and in
        // that case nothing is written.
        if (streamWriter == null) {
            LogWritter.sysError("enter encode but streamWriter is null\n");
            return;
        }
        try {
            streamWriter.print(XmlParser.docmentToStr(XmlParser.eventToXml(response,
                    new java.util.HashMap())));
            // Closing the writer also closes the socket's output stream, which closes the socket
            // itself.
            streamWriter.close();
        } catch (Exception ex) {
            throw new EAIEncodeException("failed to encode the response document", ex);
        }
    }

    protected void processRequest() {
        // With no connection set there is nothing to read or answer.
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
        ResponseEvent responseEvent = delegate.delegate();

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
