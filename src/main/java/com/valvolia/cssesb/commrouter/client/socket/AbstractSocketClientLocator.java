/*
 * Runs one request/response exchange over a TCP socket. invokeTask checks the routing info and
 * then calls the subclass hooks in a fixed order: open a connection, send the request packet, and
 * read the reply into the response event. Its finally block hands the socket to the teardown hook
 * whatever happens. getResponseMessage is the shared reader for the receive hook: it collects
 * bytes until the peer ends the stream, with a per-read timeout given in seconds.
 */
package com.valvolia.cssesb.commrouter.client.socket;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class  AbstractSocketClientLocator  {
    protected static Map socketconn = Collections.synchronizedMap(new HashMap());//保存连接池
    protected SocketClientHelper help;
    public AbstractSocketClientLocator() { 
    }
    
    /**
     * 发送请求,接收响应
     * @param reqEvent
     * @return
     */
    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException {
        String sessionid = reqEvent.getSessionID();
        
        LogWritter.sysInfo("[3]. 进入SocketClientLocator invokeTask......sessionid=" + sessionid);
        
        // The response event is created up front with the request's session and channel; only the
        // receive hook fills in its packet.
        ESBResponseEvent respEvent = new ESBResponseEvent(reqEvent.getSessionID(),reqEvent.getChannelType());
        RouterInfoVO routerVo = reqEvent.getRouterVo();
        Socket conn = null;
        boolean result = false;
        try {
            // This check runs before any socket is opened, so in this case the finally block
            // passes a null conn to doTeardownConnection, and implementations must accept null.
            if(routerVo == null){
                LogWritter.sysError("RouterInfoVO 为 NULL!SessionID:"  + sessionid);
                throw new ESBApplicationException("E20005");
            } 
           conn = doSetUpConnection(reqEvent);
            result = doSendRequestMessage(conn,reqEvent);
            // A false return counts as a send failure and raises E10320 without attempting to
            // read.
            if(!(result)){
                LogWritter.sysError("socket请求信息发送不成功!请检查网络是否畅通!SessionID:"  + sessionid);
                throw new ESBApplicationException("E10320");
            }else{
                // The router's getZdcssj value, trimmed, is the read timeout in seconds; for
                // example "30" gives 30, which getResponseMessage turns into setSoTimeout(30000).
                // A non-numeric value makes parseInt throw NumberFormatException, which is not
                // caught here.
                int maxTimeOut = Integer.parseInt(StringUtils.trim4Number(StringUtils.strObjTrim(routerVo.getZdcssj())));
                doReceiveMessageFromServer(conn, maxTimeOut,reqEvent,respEvent);
            }
        } finally {
        	//针对socket短链接在这里关闭
            doTeardownConnection(conn);
        }
        return respEvent;
    }
    protected String getResponseMessage(Socket conn, int socketTimeOut,String sessionid) throws ESBApplicationException {
        LogWritter.sysDebug("sessionid=" + sessionid);
        byte[] receiveByte = null;
        String receiveMsg = "";
        InputStream inStream = null;
        // setSoTimeout bounds each blocking read, not the whole exchange, so a server that keeps
        // sending bytes within the limit keeps the loop running.
        try{
            //设置超时
            conn.setSoTimeout(socketTimeOut * 1000);
            inStream = conn.getInputStream();
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();  
            byte[] buff = new byte[100]; //buff用于存放循环读取的临时数据  
            // read returns -1 only once the peer shuts down its output, so the reply counts as
            // complete only at end of stream; bytes are gathered 100 at a time.
            int rc = 0;
            //分段读取信息
            while ((rc = inStream.read(buff, 0, 100)) > 0) { 
                swapStream.write(buff, 0, rc);  
            }
            //全部的字节数组
             receiveByte = swapStream.toByteArray();  
             // Decoding uses the platform default charset, not the GBK applied when sending.
             receiveMsg = new String(receiveByte);
            return receiveMsg;
        }catch(SocketTimeoutException timException){
            LogWritter.sysError("客户端接受响应报文超时;SessionID:"+ sessionid,timException);
            throw new ESBApplicationException("客户端接受响应报文超时",timException);
        } catch(Exception io){
            LogWritter.sysError("客户端接受响应报文异常;SessionID:"+ sessionid,io);
            throw new ESBApplicationException("",io);
        }
    }
    /**
     * Must return an open socket or throw; invokeTask passes that socket to the send, receive and
     * teardown hooks, in that order.
     */
    protected abstract Socket doSetUpConnection(ESBRequestEvent reqEvent) throws ESBApplicationException;
    /**
     * 发送请求报文
     * @param conn socket连接
     * @param reqEvent
     * @return
     * @throws ESBApplicationException
     */
    protected abstract boolean doSendRequestMessage(Socket conn, ESBRequestEvent reqEvent) throws ESBApplicationException;
    /**
     * socketTimeOut arrives in seconds and is meant to be passed on to getResponseMessage.
     */
    protected abstract void doReceiveMessageFromServer(Socket conn, int socketTimeOut, ESBRequestEvent reqEvent,ESBResponseEvent respEvent) throws ESBApplicationException;
    /**
     * Called from invokeTask's finally block, possibly with a null socket.
     */
    protected abstract void doTeardownConnection(Socket conn) throws ESBApplicationException;
    
}
