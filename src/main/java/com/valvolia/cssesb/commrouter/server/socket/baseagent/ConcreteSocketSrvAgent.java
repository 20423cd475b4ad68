/*
 * Serves one socket request per processRequest call. The request carries a 6-character length head
 * followed by an XML body. The request is polled for and read within a timeout, and parseXML turns
 * the XML into a request event that carries its transaction code and target code. The event is
 * passed to ESBDelegate, and the reply body is sent back under a 6-character length head of its
 * own. After processRequest finishes, the output stream is always closed, either in the receive
 * failure path or in the finally block.
 */
package com.valvolia.cssesb.commrouter.server.socket.baseagent;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.czjk.Identity;
import com.valvolia.cssesb.commrouter.router.event.czjk.Jslt3BizPackage;
import com.valvolia.cssesb.commrouter.router.event.czjk.SubPackage;
import com.valvolia.cssesb.commrouter.server.socket.config.SrvAgentConfig;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.esbgateway.ESBDelegate;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class ConcreteSocketSrvAgent extends AbstractSocketSrvAgent {

    /**
     * This field is static, so it is shared by all instances. Because the inherited login returns
     * null, it stays null, and every construction calls login again.
     */
    private static String sessionID = null;

    public ConcreteSocketSrvAgent(SrvAgentConfig agentConfig) {

        super(agentConfig);

        if (sessionID == null) {
            String userID = agentConfig.getUserID();
            String password = agentConfig.getPassword();

            sessionID = login(userID, password);
        }
    }

    /**
     * Failures to get the streams are only logged. A failure to receive data closes the socket
     * and is rethrown.
     */
    protected void processRequest() throws ESBBaseException {
        if (this.connection == null) {
        	LogWritter.sysError("Socket 为 NULL！");
            return;
        }
        String strReceiv = "";
        InputStream is = null;
        OutputStream os = null;

        try {
            is = this.connection.getInputStream();
            os = this.connection.getOutputStream();
        } catch (IOException e1) {
            LogWritter.sysError("", e1);
        }

        //接收客户端报文
        int ESBTimeOut = 12;
        try {
            strReceiv = isTimeOutAndReceiveByte(is, ESBTimeOut);
            LogWritter.sysDebug("[S1].Server 接收到的数据：" + strReceiv);
        } catch (ESBBaseException e){
        	LogWritter.sysError("isTimeOutAndReceiveByte error:",e);
        	try {
        	    // Closing a socket's output stream also closes the socket itself.
        	    if (os != null) os.close();
        	} catch (IOException ex1) {
        	    LogWritter.sysError("", ex1);
        	}
        	throw e;
        }
        
        DataOutputStream streamWriter = null;

        try {
            //核心部分
            ESBRequestEvent reqEvent = parseXML(strReceiv);

            ESBResponseEvent response = null;
            try {
                // If the delegate fails, the error is logged and response stays null. In that case
                // an empty string is written back.
                response = ESBDelegate.ejbDelegate(reqEvent);
            } catch (Exception e) {
                LogWritter.sysError("", e);
            }

            String strResponse = "";
            String header = "";
            if (null != response) {
                strResponse = response.getSjb();
                // The head is the body's byte length in the platform default charset, padded with
                // spaces on the right to 6 characters. For example, a 123-byte body gives "123
                // ". A length of 7 digits or more makes count negative, so no padding is added and
                // the head is longer than 6 characters.
                header = String.valueOf(strResponse.getBytes().length);
                int count = 6-header.length();
                for (int i=0;i<count;i++) {
                    header = header + " ";
                }
                strResponse = header + strResponse;
            } else {
                LogWritter.sysError("ESBResponseEvent 为空");
            }

            //向平台发送报文
            streamWriter = new DataOutputStream(os);
            streamWriter.write(strResponse.getBytes());
            streamWriter.flush();
            LogWritter.sysDebug("[s1].Server 发送数据完毕:" + strResponse);
        } catch (IOException ex) {
            LogWritter.sysError("3. 准备处理返回信息failed to get socket outputstream\n", ex);
        } finally {
            try { //关闭输出流
                // Closing the DataOutputStream also closes os underneath it. os is closed directly
                // only when the writer was never created.
                if (streamWriter != null) streamWriter.close();
                else if (os != null) os.close();
            } catch (IOException ex1) {
                LogWritter.sysError("关闭DataOutputStream出错：", ex1);
            }
        }
    }

    /**
     * Polls available() once a second, up to ESBTimeOut * 5 times, and stops at the first poll
     * that sees buffered bytes. It then reads up to the length in the 6-character head, where the
     * head is a number. It throws 54719 on interrupt, 54720 on timeout, 54722 on a short read and
     * 54723 on I/O error.
     */
    private String isTimeOutAndReceiveByte(InputStream inputStream, int ESBTimeOut)
        throws ESBBaseException {

    	LogWritter.sysDebug("ESB ConcreteSocketSrvAgent isTimeOutAndReceiveByte begin ******");

        // Counts the polls made so far, which is compared against ESBTimeOut * 5.
        int timeCount = 0; //记录循环的次数
        boolean isHasInput = false;

        DataInputStream receiveData = null;
        byte[] receiveByte = null;
        int inDataLength = 0;
        try {
            //设置缓冲
            receiveData = new DataInputStream(new BufferedInputStream(
                    inputStream));
            // The loop ends at the first poll where available() reports buffered bytes. That count
            // becomes the initial length to read.
            while ((timeCount < (ESBTimeOut * 5)) && (!isHasInput)) {
                //每次等待时间为1000毫秒
                try {
                    Thread.currentThread();
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                	LogWritter.sysError("ESB _14 [54719]  超时判断线程等待过程中发生中断异常", ex);
                    throw new ESBBaseException("54719");
                }
                timeCount++;
                LogWritter.sysError("ESB _13 []  时间计数器为:" + timeCount);
                inDataLength = receiveData.available();
                LogWritter.sysDebug("Message from client length:" +
                                    inDataLength);
                if (inDataLength > 0) {
                    isHasInput = true;
                } else {
                    isHasInput = false;
                }
            }
            //超时
            if (!isHasInput) {
            	LogWritter.sysError("ESB _15 [54720] ESB 前置机响应已经超时");
                throw new ESBBaseException("54720");
            }
            //数据接收完毕
            if (isHasInput) {
                if (inDataLength > 0) {
                    receiveByte = new byte[inDataLength];
                    // A single read may return fewer bytes than available() reported. The head
                    // check and the loop below settle the final length.
                    int readSize = receiveData.read(receiveByte, 0,
                                                    inDataLength);
                    // The 6-character head gives the body's length in bytes: the rest of a request
                    // that came in more than one segment is read as it arrives.
                    String head = readSize >= 6 ? new String(receiveByte, 0, 6).trim() : "";
                    if (head.matches("[0-9]+")) {
                        // Math.max keeps any extra bytes already received if more arrived than the
                        // head declares. For example, if 10 bytes arrive and the head reads "20",
                        // the target length becomes max(10, 26) = 26.
                        inDataLength = Math.max(inDataLength, 6 + Integer.parseInt(head));
                        // The array is grown to the target length, and the loop fills it from
                        // readSize onward.
                        receiveByte = Arrays.copyOf(receiveByte, inDataLength);
                        for (int r; readSize < inDataLength
                                && (r = receiveData.read(receiveByte, readSize, inDataLength - readSize)) > 0;) {
                            readSize += r;
                        }
                    }
                    // When the head is not numeric, the first read alone must have filled all the
                    // bytes that available() reported.
                    if (readSize != inDataLength) {
                    	LogWritter.sysError("ESB _17 [54722] ESB 实际读取的数据流字节长度与判断出的接收长度不一致");
                        throw new ESBBaseException("54722");
                    }
                } else { //表示数据长度不大于0
                	LogWritter.sysDebug("ESB _16 [54721] ESB 网络接收数据长度有错误");
                    throw new ESBBaseException("54721");
                }
            }
        } catch (IOException ex) {
            LogWritter.sysError("ESB _18 [54723] ESB 接收数据时发生网络I/O错误", ex);
            throw new ESBBaseException("54723");
        }
        LogWritter.sysDebug("ESB _19 [" + "] ESB 离开超时判断方法isTimeOutAndReceiveByte******");
        // The returned string still starts with the 6-character head and is decoded with the
        // platform default charset.
        String strReceive = new String(receiveByte);

        return strReceive;
    }

    public static ESBRequestEvent parseXML(String sjb) {

        // The input must be at least 6 characters long, or substring throws.
        String xmlsjb = sjb.substring(6, sjb.length()); //截取xml报文
        LogWritter.sysDebug("XML:" + xmlsjb);

        // Every type is denied first. Then nulls, primitives, arrays, collections, maps, String
        // and the czjk event types are allowed, so the XML cannot create any other class.
        XStream stream = new XStream();
        stream.addPermission(NoTypePermission.NONE);
        stream.addPermission(NullPermission.NULL);
        stream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        stream.addPermission(ArrayTypePermission.ARRAYS);
        stream.allowTypeHierarchy(Collection.class);
        stream.allowTypeHierarchy(Map.class);
        stream.allowTypes(new Class[] {String.class, Jslt3BizPackage.class, Identity.class, SubPackage.class});
        stream.allowTypesByWildcard(new String[] {"com.valvolia.cssesb.commrouter.router.event.czjk.*"});
        String jydm = "";
        String swjgdm = "";

        try {
            // The aliases map the XML element names to the czjk classes.
            stream.alias("jslt3BizPackage", Jslt3BizPackage.class);
            stream.alias("identity", Identity.class);
            stream.alias("subPackage", SubPackage.class);

            // If parsing fails, or if identity is null, the error is printed and jydm and swjgdm
            // stay "".
            Jslt3BizPackage jslt = (Jslt3BizPackage) stream.fromXML(xmlsjb);

            Identity identity = jslt.getIdentity();

            jydm = identity.getJydm();
            swjgdm = identity.getSwjgDm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogWritter.sysDebug("jydm:" + jydm + "swjgdm:" + swjgdm);

        ESBRequestEvent reqEvent = new ESBRequestEvent("", "", "");
        reqEvent.setSjb(xmlsjb);
        reqEvent.setJydm(jydm);
        reqEvent.setMbswjgdm(swjgdm);
        // bcjhdld is read from the application config key ctp.esb.bcjydld on every call.
        reqEvent.setBcjhdld(ApplicationContext.singleton().getValueAsString("ctp.esb.bcjydld"));

        return reqEvent;
    }

}
