/*
 * ESB response event that adds the transaction fields and the JMS and MQ reply modes to the
 * generic ResponseEvent. It is a plain holder whose getters return what the setters last stored.
 */
package com.valvolia.cssesb.esbevent;

import com.valvolia.core.event.ResponseEvent;

public class ESBResponseEvent
    extends ResponseEvent
{
    private String jydm;
    private String mbswjgdm;
    private String ywlx;
    private String jmsMsgReplyMode;
    private String mqMsgReplyMode;
    /**
     * Starts empty instead of null, unlike the other fields.
     */
    private String sjb = ""; //数据包
    public String getSjb()
    {
        return sjb;
    }
    public void setSjb(String sjb)
    {
        this.sjb = sjb;
    }

    /**
     * Takes sessionID before channelType, the reverse of the order ESBRequestEvent uses, and hands
     * both to ResponseEvent unchanged.
     */
    public ESBResponseEvent(String sessionID, String channelType)
    {
        super(sessionID, channelType);
    }

    public String getJydm()
    {
        return jydm;
    }

    public void setJydm(String jydm)
    {
        this.jydm = jydm;
    }

    public String getMbswjgdm()
    {
        return mbswjgdm;
    }

    public void setMbswjgdm(String mbswjgdm)
    {
        this.mbswjgdm = mbswjgdm;
    }

    public String getYwlx()
    {
        return ywlx;
    }

    public void setYwlx(String ywlx)
    {
        this.ywlx = ywlx;
    }

    /**
     * 取得JMS消息应答模式
     * @return String
     */
    public String getJmsMsgReplyMode()
    {
        return jmsMsgReplyMode;
    }

    /**
     * 设置JMS消息应答模式
     * @param jmsMsgReplyMode String
     */
    public void setJmsMsgReplyMode(String jmsMsgReplyMode)
    {
        this.jmsMsgReplyMode = jmsMsgReplyMode;
    }

    public String getMqMsgReplyMode()
    {
        return mqMsgReplyMode;
    }
    public void setMqMsgReplyMode(String mqMsgReplyMode)
    {
        this.mqMsgReplyMode = mqMsgReplyMode;
    }
}
