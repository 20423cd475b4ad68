/*
 * Socket-based agent that runs as a worker thread. run takes sockets from a shared pool, and
 * processRequest decodes the request from the socket, hands it to the core business delegate and
 * encodes the response back onto the same socket. The connection field holds the socket being
 * served and is replaced on each pass of the loop. Subclasses supply the wire format through
 * decode and encode.
 */
package com.valvolia.eai.server.serveragent;

import com.valvolia.core.event.ResponseEvent;
import com.valvolia.eai.config.SrvAgentConfig;
import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;
import com.valvolia.eai.exception.EAIBaseException;
import com.valvolia.eai.exception.EAIDecodeException;
import com.valvolia.eai.exception.EAIEncodeException;

public abstract class AbstractSocketSrvAgent extends AbstractSrvAgent
        implements Runnable {
    /**
     * Socket being served now, set either by run from the pool or directly by setConnection.
     */
    protected java.net.Socket connection;

    /**
     * Shared queue of accepted sockets, also used as the monitor that workers wait on, so it must
     * be set before run starts.
     */
    protected java.util.ArrayList socketPool;

    public AbstractSocketSrvAgent(SrvAgentConfig agentConfig) {
        super();

        // Copies credentials and routing values from the configuration into the fields inherited
        // from AbstractSrvAgent.
        password = agentConfig.getPassword();
        userID = agentConfig.getUserID();
        bizType = agentConfig.getBizType();
        regionCode = agentConfig.getRegionCode();
    }

    public void setSocketPool(java.util.ArrayList socketPool) {
        this.socketPool = socketPool;
    }

    protected void processRequest() throws EAIBaseException {
        try {
            java.io.InputStreamReader streamReader = new java.io.InputStreamReader(
                    connection.getInputStream());
            java.io.BufferedReader reader = new java.io.BufferedReader(
                    streamReader);

            EAIRequestEvent EAIRequest = decode(reader);
            com.valvolia.core.bizdelegate.BizDelegate delegate = new com.valvolia.core.bizdelegate.BizDelegate(
                    EAIRequest);
            ResponseEvent EAIResponse = delegate
                    .delegate();
            java.io.OutputStreamWriter streamWriter = new java.io.OutputStreamWriter(
                    connection.getOutputStream());
            encode(EAIResponse, new java.io.PrintWriter(streamWriter));

        } catch (EAIEncodeException ex) {
            ex.printStackTrace();
            // Each of the three checked failures is printed and rethrown as EAIBaseException.
            throw new EAIBaseException();
        } catch (EAIDecodeException ex) {
            ex.printStackTrace();
            throw new EAIBaseException();
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            throw new EAIBaseException();
        }
    }

    protected abstract EAIRequestEvent decode(
            java.io.BufferedReader streamReader) throws EAIDecodeException;

    protected abstract void encode(ResponseEvent EAIResponse,
            java.io.PrintWriter streamWriter) throws EAIEncodeException;

    public void setConnection(java.net.Socket incomingConnection) {
        connection = incomingConnection;
    }

    public void run() {
        while (true) {
            // Get a ClientConnection from the
            // connectionPool
            synchronized (socketPool) {
                // A loop rather than an if, so a worker that wakes after another worker has taken
                // the last socket goes back to waiting.
                while (socketPool.isEmpty()) {
                    try {
                        socketPool.wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends the worker thread.
                        return;
                    }
                }

                // Takes the oldest socket first, removed inside the lock so that two workers never
                // take the same one.
                connection = (java.net.Socket) socketPool.remove(0);
            }

            // Service request
            try {
                processRequest();
            } catch (Exception ex) {
                // Failures are printed and the loop moves on to the next socket.
                ex.printStackTrace();
            } finally {
                // Closes the socket on every path, also for agents that override processRequest.
                try {
                    if (connection != null) connection.close();
                } catch (java.io.IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
