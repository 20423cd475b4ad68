package com.valvolia.cssesb.commrouter.client.socket;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 短连接(socket_short_css): 连接、接收与断开同socket_short_com.
 * The request goes out behind the 12-char message head of SocketClientHelper (8-digit total
 * length, control code 0002); the reply is read to end of stream as it comes.
 */
public class EsbSocketShortConnLocatorCssImpl extends EsbSocketShortConnLocatorCommImpl {
    public EsbSocketShortConnLocatorCssImpl() {
        help = new SocketClientHelper();
    }
    
    /**发送请求数据包到服务端: 消息头(长度+控制码0002)加业务包体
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
           String wholeMessage = help.getWholeMessageStringForSend(reqEvent.getSjb());
           LogWritter.sysDebug("数据包内容:" + wholeMessage + " sessionid=" + sessionid );
           // GBK bytes carried one per char through ISO8859-1, as the socket_short_com sender does.
           outer.writeBytes(new String(wholeMessage.getBytes("GBK"),"ISO8859-1"));
           outer.flush();
           result = true;
       } catch (IOException e1) {
           LogWritter.sysError("发送字节出错:sessionid=" + sessionid, e1);
           throw new ESBApplicationException("E10330");
       }
       LogWritter.sysInfo("[3.2]. 发送请求数据包结束sessionid=" + sessionid); 
       return result;
   }
}
