package com.valvolia.cssesb.commrouter.client.socket;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 短连接(socket_short_esb): 调用另一ESB的Socket服务(ConcreteSocketSrvAgent); 连接与断开同socket_short_com.
 * The request is the jslt3BizPackage envelope of ESBUtil.renderESBMessage behind a 6-char length
 * head; the reply carries a 6-char length head as well, which is dropped.
 */
public class EsbSocketShortConnLocatorESBImpl extends EsbSocketShortConnLocatorCommImpl {
    public EsbSocketShortConnLocatorESBImpl() {
    }
    
    /**发送请求数据包到服务端: 6位长度头加ESB报文
    * @param conn
    * @param reqEvent
    * @return
    * @throws ESBApplicationException
    */
   protected boolean doSendRequestMessage(Socket conn, ESBRequestEvent reqEvent) throws ESBApplicationException {
       String sessionid = reqEvent.getSessionID();
       LogWritter.sysInfo("[3.2]. doSendRequestMessage 开始发送请求数据包 sessionid=" + sessionid); 
       boolean result = false;
       try {
           DataOutputStream outer = new DataOutputStream(conn.getOutputStream());
           // renderESBMessage puts an 8-digit length in front; the server takes a 6-char head.
           String xml = ESBUtil.renderESBMessage(reqEvent, reqEvent.getSjb()).substring(8);
           String sendMessage = StringUtils.formatString(String.valueOf(xml.getBytes().length), '0', 6) + xml;
           // The server decodes with the platform default charset.
           outer.write(sendMessage.getBytes());
           outer.flush();
           result = true;
       } catch (IOException e1) {
           LogWritter.sysError("发送字节出错:sessionid=" + sessionid, e1);
           throw new ESBApplicationException("E10330");
       }
       LogWritter.sysInfo("[3.2]. 发送请求数据包结束sessionid=" + sessionid); 
       return result;
   }

    protected void doReceiveMessageFromServer(Socket conn, int socketTimeOut,
            ESBRequestEvent reqEvent,ESBResponseEvent respEvent) throws ESBApplicationException {
        String sessionid = reqEvent.getSessionID();
        String returnSjb = getResponseMessage(conn, socketTimeOut, sessionid);
        // The server writes nothing when it has no response.
        if (returnSjb == null || returnSjb.length() < 6) {
            LogWritter.sysError("ESB响应socket信息为空,取消数据接收! sessionid=" + sessionid);
            throw new ESBApplicationException("E10330");
        }
        respEvent.setSjb(returnSjb.substring(6));
        respEvent.setSessionID(sessionid);
        LogWritter.sysDebug("[3.3]. Client 接受数据成功：SessionID:" + sessionid + " 数据包" + returnSjb);
    }
}
