package com.valvolia.cssesb.commrouter.server.socket.baseagent;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.socket.SocketClientHelper;
import com.valvolia.cssesb.commrouter.server.socket.config.SrvAgentConfig;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Socket agent of the messages that SocketClientHelper frames (socket_short_css): a 12-character
 * head (8-digit total length in characters, 4-digit control code; a heartbeat 0001 is the head
 * alone) before the body in GBK. It hands the body and the control code to
 * ConcreteSocketSrvHandle, which writes the answer, then ends the connection. Chosen by
 * ctp.esb.socket.implementation.class.
 */
public class ConcreteSocketSrvHandleAgent extends ConcreteSocketSrvAgent {

    public ConcreteSocketSrvHandleAgent(SrvAgentConfig agentConfig) {
        super(agentConfig);
    }

    protected void processRequest() throws ESBBaseException {
        try {
            Reader in = new InputStreamReader(connection.getInputStream(), "GBK");
            String head = read(in, SocketClientHelper.BizHeadLen);
            String controlCode = head.substring(8);
            int bodyLength = SocketClientHelper.HearBeat_CODE.equals(controlCode) ? 0
                    : Integer.parseInt(head.substring(0, 8)) - SocketClientHelper.BizHeadLen;
            String body = read(in, bodyLength);
            LogWritter.sysDebug("[S1].Server 接收到的数据：" + head + body);
            new ConcreteSocketSrvHandle(body, connection.getOutputStream()).handleBiz(controlCode);
        } catch (IOException e) {
            LogWritter.sysError("接收或应答socket报文出错", e);
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                LogWritter.sysError("关闭socket连接出错：", e);
            }
        }
    }

    /** The next length characters of in, fewer where the stream ends first. */
    private static String read(Reader in, int length) throws IOException {
        char[] chars = new char[Math.max(length, 0)];
        int n = 0;
        for (int r; n < chars.length && (r = in.read(chars, n, chars.length - n)) > 0;) {
            n += r;
        }
        return new String(chars, 0, n);
    }
}
