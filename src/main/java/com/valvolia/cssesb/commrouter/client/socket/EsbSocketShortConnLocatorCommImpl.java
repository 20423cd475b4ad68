/*
 * Socket client locator that uses a short-lived connection per request. It resolves ip and port
 * from the request's routing info and sends the packet as GBK bytes. It then blocks for the reply
 * until the server closes its side, or until the per-read timeout expires. The base class's
 * invokeTask calls setup, send, receive and teardown in that order and closes the socket in its
 * finally block.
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

public class EsbSocketShortConnLocatorCommImpl extends AbstractSocketClientLocator implements IEsbClientLocator {
    public EsbSocketShortConnLocatorCommImpl() {
    }
    
    //连接建立
    protected Socket doSetUpConnection(ESBRequestEvent reqEvent) throws ESBApplicationException{
        Socket connection = null;
        String sessionid = reqEvent.getSessionID();
        LogWritter.sysInfo("[3.1]. 开始短连接,客户端(socket_short_com) sessionid=" + sessionid);
        String ip = StringUtils.strObjTrim(reqEvent.getRouterVo().getIp());
        // The port is parsed after trimming; non-numeric text throws NumberFormatException, which
        // the catch blocks below do not handle.
        int port = Integer.parseInt(StringUtils.trim4Number(StringUtils.strObjTrim(reqEvent.getRouterVo().getPort()))) ;
        // This key serves only the debug log line.
        String key = ip + ":" + port;
        LogWritter.sysDebug("Socket Server Host: " + key + " sessionid=" + sessionid);

        try {
            // The catch order matters: UnknownHostException extends IOException, so it must come
            // first to get E10300, while other connect errors give E10310; the cause is dropped.
            connection = new Socket(ip, port);
        } catch(UnknownHostException e) {

            throw new ESBApplicationException("E10300");
        } catch (IOException e) {

            throw new ESBApplicationException("E10310");
        } 
        LogWritter.sysInfo("[3.1]. 结束短连接(socket_short_com) sessionid=" + sessionid);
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
       LogWritter.sysInfo("[3.2]. doSendRequestMessage 开始发送请求数据包 sessionid=" + sessionid); 
       boolean result = false;
       try {
           DataOutputStream outer = new DataOutputStream(conn.getOutputStream());
           LogWritter.sysDebug("数据包内容:" + reqEvent.getSjb()+" sessionid=" + sessionid );
           // Converting GBK bytes to an ISO8859-1 string maps every byte to one char, so a
           // two-byte GBK character yields two chars.
           String sendMessage = new String(reqEvent.getSjb().getBytes("GBK"),"ISO8859-1");
           // writeBytes writes only the low byte of each char, so the server receives the
           // unchanged GBK byte sequence.
           outer.writeBytes(sendMessage);
           outer.flush();
           
           // result is set only once both write and flush succeed; any IOException is logged and
           // rethrown with an empty message instead.
           result = true;
       } catch (IOException e1) {
           LogWritter.sysError("发送字节出错:sessionid=" + sessionid, e1);
           throw new ESBApplicationException("");
           
       }
       LogWritter.sysInfo("[3.2]. 发送请求数据包结束sessionid=" + sessionid); 
       return result;
       
   }
    protected void doReceiveMessageFromServer(Socket conn, int socketTimeOut,
            ESBRequestEvent reqEvent,ESBResponseEvent respEvent) throws ESBApplicationException {
        String sessionid = reqEvent.getSessionID();
        LogWritter.sysInfo("[3.2]. doReceiveMessageFromServer 开始发送请求数据包 sessionid=" + sessionid); 
        // 调用该方法获得返回数据包
        String returnSjb = getResponseMessage(conn, socketTimeOut, reqEvent.getSessionID() );
          if (returnSjb != null) {
              String strReceive = new String(returnSjb);
              // The decoded reply is stored as the response packet, and the session id is copied
              // over from the request.
              respEvent.setSjb(strReceive.toString());
              respEvent.setSessionID(sessionid);
              LogWritter.sysDebug("[3.3]. Client 接受数据成功：SessionID:" + respEvent.getSessionID() + " 数据包" + returnSjb);
          } else {
              LogWritter.sysError("地税前置机响应socket信息超时或者网络错误,取消数据接收! sessionid="+sessionid);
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
                // IOException on close is logged rather than thrown, so teardown in invokeTask's
                // finally block does not hide the response or an earlier exception.
                conn.close();
            } catch (IOException e) {
                    LogWritter.sysError("客户端关闭连接出错",e);
            }
        }
    }
}
