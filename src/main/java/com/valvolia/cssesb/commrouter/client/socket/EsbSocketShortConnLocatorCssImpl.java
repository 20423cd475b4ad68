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

/**
 * 短连接(socket_short_css): 每次交易建立新的连接, 交易完成后断开.
 * The request goes out behind the 12-char message head of SocketClientHelper (8-digit total
 * length, control code 0002); the reply is read to end of stream as it comes.
 */
public class EsbSocketShortConnLocatorCssImpl extends AbstractSocketClientLocator implements IEsbClientLocator {
    public EsbSocketShortConnLocatorCssImpl() {
        help = new SocketClientHelper();
    }
    
    //连接建立
    protected Socket doSetUpConnection(ESBRequestEvent reqEvent) throws ESBApplicationException{
        Socket connection = null;
        String sessionid = reqEvent.getSessionID();
        LogWritter.sysInfo("[3.1]. 开始短连接,客户端(socket_short_css) sessionid=" + sessionid);
        String ip = StringUtils.strObjTrim(reqEvent.getRouterVo().getIp());
        int port = Integer.parseInt(StringUtils.trim4Number(StringUtils.strObjTrim(reqEvent.getRouterVo().getPort()))) ;
        LogWritter.sysDebug("Socket Server Host: " + ip + ":" + port + " sessionid=" + sessionid);

        try {
            connection = new Socket(ip, port);
        } catch(UnknownHostException e) {
            throw new ESBApplicationException("E10300");
        } catch (IOException e) {
            throw new ESBApplicationException("E10310");
        } 
        LogWritter.sysInfo("[3.1]. 结束短连接(socket_short_css) sessionid=" + sessionid);
        return connection;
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

    protected void doReceiveMessageFromServer(Socket conn, int socketTimeOut,
            ESBRequestEvent reqEvent,ESBResponseEvent respEvent) throws ESBApplicationException {
        String sessionid = reqEvent.getSessionID();
        String returnSjb = getResponseMessage(conn, socketTimeOut, sessionid);
        respEvent.setSjb(returnSjb);
        respEvent.setSessionID(sessionid);
        LogWritter.sysDebug("[3.3]. Client 接受数据成功：SessionID:" + sessionid + " 数据包" + returnSjb);
    }

    /**
     * 双方连接终止
     * @param conn
     * @throws ESBApplicationException
     */
    protected void doTeardownConnection(Socket conn) throws ESBApplicationException{
        if(conn !=null){
            try {
                conn.close();
            } catch (IOException e) {
                LogWritter.sysError("客户端关闭连接出错",e);
            }
        }
    }
}
