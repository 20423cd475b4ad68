/*
 * Socket client locator that opens a new socket to the router's ip and port on each call and
 * writes the request packet as raw GBK bytes. It reads the reply until the server ends the stream
 * and then closes the socket. The base class's invokeTask drives these hooks in order (setup,
 * send, receive, teardown), so no connection outlives a single request.
 */
package com.valvolia.cssesb.commrouter.client.socket;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class EsbSocketLongConnLocatorImpl extends AbstractSocketClientLocator implements IEsbClientLocator {
    public EsbSocketLongConnLocatorImpl() {
    }
   
    //连接建立
    protected Socket doSetUpConnection(ESBRequestEvent reqEvent) throws ESBApplicationException{
        Socket connection = null;
        String sessionid = reqEvent.getSessionID();
        LogWritter.sysInfo("[3.1]. 开始长连接 setUpConnection() sessionid=" + sessionid);
        String ip = StringUtils.strObjTrim(reqEvent.getRouterVo().getIp());
        // The port text is trimmed and parsed; a value that is not a number throws
        // NumberFormatException, which is outside the caught exceptions.
        int port = Integer.parseInt(StringUtils.trim4Number(StringUtils.strObjTrim(reqEvent.getRouterVo().getPort()))) ;
        // The ip:port key is used only in the debug log.
        String key = ip + ":" + port;
        LogWritter.sysDebug("Socket Server Host: " + key + " sessionid=" + sessionid);

        try {
            // UnknownHostException is caught before IOException because it is a subclass; the two
            // failures map to E10300 and E10310, and the original exception is not attached.
            connection = new Socket(ip, port);
        } catch(UnknownHostException e) {

            throw new ESBApplicationException("E10300");
        } catch (IOException e) {

            throw new ESBApplicationException("E10310");
        } 
        LogWritter.sysInfo("[3.1]. 结束长连接 setUpConnection() sessionid=" + sessionid);
        return connection;
    }
  
    /**发送请求数据包到服务端
    * @param conn
    * @param reqEvent
    * @return
    * @throws ESBApplicationException
    */
   protected boolean doSendRequestMessage(Socket conn, ESBRequestEvent reqEvent) throws ESBApplicationException {
       String sessionid = reqEvent.getSessionID();
       LogWritter.sysInfo("[3.2]. 开始发送请求数据包+sessionid=" + sessionid);
       boolean result = false;
       try {
           DataOutputStream outer = new DataOutputStream(conn.getOutputStream());
           LogWritter.sysDebug("数据包内容:" + reqEvent.getSjb()+ "sessionid=" + sessionid);
           // GBK bytes are re-read as ISO8859-1 so that each byte becomes one char from 0 to 255;
           // a character that takes two GBK bytes becomes two chars.
           String sendMessage = new String(reqEvent.getSjb().getBytes("GBK"),"ISO8859-1");
           // writeBytes emits the low 8 bits of each char, which restores exactly the original GBK
           // bytes on the wire.
           outer.writeBytes(sendMessage);
           outer.flush();
           
           result = true;
       } catch (IOException e1) {
           LogWritter.sysError("发送字节出错:sessionid=" + sessionid, e1);
           // A send failure is rethrown with an empty message after logging, so result is true
           // only after a successful flush.
           throw new ESBApplicationException("");
           
       }
       LogWritter.sysInfo("[3.2]. 发送请求数据包结束sessionid=" + sessionid); 
       return result;
       
   }
    protected void doReceiveMessageFromServer(Socket conn, int socketTimeOut,
            ESBRequestEvent reqEvent,ESBResponseEvent respEvent) throws ESBApplicationException {
        String sessionid = reqEvent.getSessionID();
        // 调用该方法获得返回数据包
        String returnSjb = getResponseMessage(conn, socketTimeOut, reqEvent.getSessionID() );
          if (returnSjb != null) {
              String strReceive = new String(returnSjb);
              // The reply becomes the response packet, and the session id is set again from the
              // request.
              respEvent.setSjb(strReceive.toString());
              respEvent.setSessionID(sessionid);
              LogWritter.sysDebug("[3.3]. Client 接受数据成功：SessionID:" + respEvent.getSessionID() + " 数据包" + returnSjb );
          } else {
              LogWritter.sysError("地税前置机响应socket信息超时或者网络错误,取消数据接收!");
              throw new ESBApplicationException("E10330");
          }
    }
    /**
     * 双方连接终止
     * @param conn
     * @throws ESBApplicationException
     */
    protected void doTeardownConnection(Socket conn) throws ESBApplicationException{
        if(conn !=null){
            try {
                // A close failure is only logged, so it cannot replace the response or an
                // exception already leaving invokeTask.
                conn.close();
            } catch (IOException e) {

                    LogWritter.sysError("客户端关闭连接出错",e);
            }
        }
    }
   
}
