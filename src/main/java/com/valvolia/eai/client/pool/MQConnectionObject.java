/*
 * Sends one request string to an IBM MQ queue and blocks until a reply correlated to it arrives or
 * the wait runs out. The constructor fixes, once and by bSyn, which send/reply queue pair every
 * call uses, and no connection is kept between calls. Each Sender call connects, puts the request
 * under syncpoint and commits it, gets the matching reply under syncpoint and commits again, then
 * closes both queues and disconnects in its finally block. Any MQ or I/O failure is logged and
 * yields a null result.
 */
package com.valvolia.eai.client.pool;

import com.valvolia.core.log.LogWritter;
import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;

/**
 *  <p>Sends a message to an IBM MQ queue and waits for the correlated reply.
 */
public class MQConnectionObject  {

    private String skyIp = null;
    private int skyPort = -1;
    /**
     * Milliseconds the reply get may block, passed as gmo.waitInterval.
     */
    private int skyTimeOut = -1;
    private String skyQueueManagerName = null;
    private String skyChannel = null;
    private String skySynSendQueueName = null;
    private String skySynReceiveQueueName = null;
    private String skyNonSynSendQueueName = null;
    private String skyNonSynReceiveQueueName = null;
    /**
     * The pair Sender actually uses, filled only by the constructor from either the sync or the
     * non-sync names.
     */
    private String skySendQueueName = null;
    private String skyReceiveQueueName = null;
    private boolean bSyn;

    public MQConnectionObject(String skyIp, 
                              int skyPort, 
                              int skyTimeOut, 
                              String skyQueueManagerName, 
                              String skyChannel, 
                              String skySynSendQueueName, 
                              String skySynReceiveQueueName, 
                              String skyNonSynSendQueueName, 
                              String skyNonSynReceiveQueueName, 
                              boolean bSyn) {
        this.skyIp = skyIp;
        this.skyPort = skyPort;
        this.skyTimeOut = skyTimeOut;
        this.skyQueueManagerName = skyQueueManagerName;
        this.skyChannel = skyChannel;
        this.skySynSendQueueName = skySynSendQueueName;
        this.skySynReceiveQueueName = skySynReceiveQueueName;
        this.skyNonSynSendQueueName = skyNonSynSendQueueName;
        this.skyNonSynReceiveQueueName = skyNonSynReceiveQueueName;
        this.bSyn = bSyn;
        // With bSyn true, requests go to skySynSendQueueName and replies are read from
        // skySynReceiveQueueName; with false, the two non-sync names are used instead.
        if (bSyn) {
            this.skySendQueueName = this.skySynSendQueueName;
            this.skyReceiveQueueName = this.skySynReceiveQueueName;
        }
        else {
            this.skySendQueueName = this.skyNonSynSendQueueName;
            this.skyReceiveQueueName = this.skyNonSynReceiveQueueName;
        }


    }

    /**
     * Returns the reply body, or null when connecting, putting or getting fails (a get that finds
     * no reply within skyTimeOut is reported by MQ as an exception) or when the reply is empty.
     * MessageId must be non-null because its bytes become the request's message id.
     */
    public String Sender(String SenderString, String MessageId) {
        String returnString = null;
        MQQueueManager requestQueueManager = null;
        MQQueue requestQueue = null;
        MQQueue replyQueue = null;
        try {
            // These MQEnvironment fields are static and are read when MQQueueManager is
            // constructed, so they are set right before connecting and apply to the whole JVM.
            MQEnvironment.hostname = skyIp;
            MQEnvironment.channel = skyChannel;
            MQEnvironment.CCSID = 1381;
            MQEnvironment.port = skyPort;
            MQEnvironment.properties.put("transport", "MQSeries");
            requestQueueManager = new MQQueueManager(this.skyQueueManagerName);
            LogWritter.sysError("访问管理队列:[" + this.skyQueueManagerName +"] 成功");
            System.out.println("Access the queue manager:[" + this.skyQueueManagerName +"] successfully");
            int putOptions = MQC.MQOO_OUTPUT | MQC.MQOO_FAIL_IF_QUIESCING;
            requestQueue = requestQueueManager.accessQueue(this.skySendQueueName, putOptions, null, null, null);
            MQPutMessageOptions pmo = new MQPutMessageOptions();
            pmo.options = pmo.options + MQC.MQPMO_SYNCPOINT;
            MQMessage outMsg = new MQMessage();
            outMsg.messageId = MessageId.getBytes();
            outMsg.format = MQC.MQFMT_STRING;
            outMsg.messageFlags = 1;
            // The reply-to queue and manager tell the responder where to put the reply this method
            // then waits on.
            outMsg.replyToQueueName = this.skyReceiveQueueName;
            outMsg.replyToQueueManagerName = this.skyQueueManagerName;
            outMsg.writeString(SenderString);
            requestQueue.put(outMsg, pmo);
            LogWritter.sysError("发送消息的 MessageID:" + MessageId);
            System.out.println("Send Message of MessageID:" + MessageId);
            // The request was put under syncpoint, so it reaches the responder only once this
            // commit runs; waiting for the reply before committing would always time out.
            requestQueueManager.commit();
            LogWritter.sysError("消息被成功地放入队列");
            System.out.println("The Message has been successfully put");
            int getOptions = MQC.MQOO_INPUT_SHARED | MQC.MQOO_FAIL_IF_QUIESCING;
            replyQueue = requestQueueManager.accessQueue(this.skyReceiveQueueName, getOptions, null, null, null);
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            // Flags are added rather than OR-ed, so each may be added only once; MQGMO_WAIT makes
            // the get block up to skyTimeOut instead of failing at once on an empty queue.
            gmo.options = gmo.options + MQC.MQGMO_SYNCPOINT;
            gmo.options = gmo.options + MQC.MQGMO_WAIT;
            gmo.options = gmo.options + MQC.MQGMO_FAIL_IF_QUIESCING;
            gmo.waitInterval = this.skyTimeOut;
            MQMessage inMsg = new MQMessage();
            // the reply is matched by the id of the sent message
            inMsg.correlationId = outMsg.messageId;
            replyQueue.get(inMsg, gmo);
            // Only a non-empty reply is read and committed; committing the syncpoint get is what
            // removes the reply from the queue.
            if (inMsg.getMessageLength() > 0) {
                String msgString = inMsg.readStringOfByteLength(inMsg.getMessageLength());
                returnString = msgString;
                LogWritter.sysError("从队列中读取到的消息为：" + msgString);
                System.out.println("The message from the Queue is :" +
                                   msgString);
                requestQueueManager.commit();
            }
        }
        catch (MQException ex) {
            LogWritter.sysError("MQ发生错误：完成代码为：" + ex.completionCode +
                                "\n\n 原因代码为:\t" + ex.reasonCode);
            System.out.println("An MQ Error Occured:Completion Code is :\t" +
                               ex.completionCode +
                               "\n\n The reason code is:\t" + ex.reasonCode);
            ex.printStackTrace();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        finally {
            // Each handle is closed only if it was obtained, and the queues are closed before the
            // manager is closed and disconnected.
            try {
                if (requestQueue != null) {
                    requestQueue.close();
                    LogWritter.sysError("关闭发送队列" + this.skySendQueueName +
                                        "成功");
                    System.out.println("Close the queue:[" +
                                       this.skySendQueueName +
                                       "] successfully");
                }
                if (replyQueue != null) {
                    replyQueue.close();
                    LogWritter.sysError("关闭接收队列" + this.skyReceiveQueueName +
                                        "成功");
                    System.out.println("Close the queue:[" +
                                       this.skyReceiveQueueName +
                                       "] successfully");
                }
                if (requestQueueManager != null) {
                    requestQueueManager.close();
                    requestQueueManager.disconnect();
                    LogWritter.sysError("断开队列管理连接" + this.skyQueueManagerName +
                                        "成功");
                    System.out.println("Disconnect the queue manager:[" +
                                       this.skyQueueManagerName +
                                       "] successfully");
                }
            }
            catch (MQException mqe) {
                mqe.printStackTrace();
            }
        }
        return returnString;

    }

}
