/*
 * ESB request event that carries a transaction's routing and payload fields on top of the generic
 * RequestEvent. Callers fill it through its setters and read the same values back; nothing is
 * validated or converted, so each getter returns exactly what was last set. Apart from yxylx,
 * which starts as an empty string, and routerVo, which starts as a fresh RouterInfoVO, every field
 * starts as null.
 */
package com.valvolia.cssesb.esbevent;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;

public class ESBRequestEvent
    extends RequestEvent
{
    /**
     * Kept fixed so that instances written with this value can still be read back; changing it
     * makes them incompatible.
     */
    private static final long serialVersionUID = -1956417006598155042L;
    /**
     * Starts empty rather than null, so getYxylx returns a non-null string until setYxylx(null) is
     * called.
     */
    private String yxylx = "";
    private String jydm;                //交易代码
    private String mbswjgdm;            //目标松散机构代码
    private String ywlx;                //业务类型
    private String sjb;                 //数据包
    private String bcjhdld;             //备份交换代理

    private String jmsSynType;          //JMS同步方式
    private String mqSynType;          //MQ同步
    private String mqJmbz;        //加密标志

    /**
     * callerIP, jyxh and msgOrigination are plain carried values with no defaults.
     */
    private String callerIP;
    private String jyxh;
    /**
     * Package-private and created with each event, so getRouterVo returns a ready object that code
     * in this package can also reach directly; setRouterVo replaces it.
     */
    RouterInfoVO routerVo = new RouterInfoVO();
    private String msgOrigination; //交易来源
    /**
     * Arguments go straight to RequestEvent in the order bizLHName, channelType, sessionID. The
     * response event takes sessionID first, so the two are easy to mix up.
     */
    public ESBRequestEvent(String bizLHName, String channelType, String sessionID)
    {
        super(bizLHName, channelType, sessionID);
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

    public String getSjb()
    {
        return sjb;
    }

    public void setSjb(String sjb)
    {
        this.sjb = sjb;
    }

    /**
     * 取得业务逻辑类型
     * @return String
     */
    public String getYxylx()
    {
        return yxylx;
    }

    /**
     * 设置业务逻辑类型
     * @param yxylx String
     */
    public void setYxylx(String yxylx)
    {
        this.yxylx = yxylx;
    }

    /**
     * 获取备份交换代理登录串
     * @return bcjhdld
     */
    public String getBcjhdld()
    {
        return bcjhdld;
    }

    /**
     * 设备置备份交换代理登录串
     * @param string
     */
    public void setBcjhdld(String string)
    {
        bcjhdld = string;
    }

    /**
     * 取得JMS同步方式
     * @return String
     */
    public String getJmsSynType()
    {
        return jmsSynType;
    }

    /**
     * 设置JMS同步方式
     * @param jmsSynType String
     */
    public void setJmsSynType(String jmsSynType)
    {
        this.jmsSynType = jmsSynType;
    }

    public RouterInfoVO getRouterVo() {
        return routerVo;
    }

    public void setRouterVo(RouterInfoVO routerVo) {
        this.routerVo = routerVo;
    }

    public String getCallerIP()
    {
        return callerIP;
    }

    public void setCallerIP(String callerIP)
    {
        this.callerIP = callerIP;
    }

    public String getJyxh()
    {
        return jyxh;
    }

    public void setJyxh(String jyxh)
    {
        this.jyxh = jyxh;
    }

    public String getMsgOrigination()
    {
        return msgOrigination;
    }

    public void setMsgOrigination(String msgOrigination)
    {
        this.msgOrigination = msgOrigination;
    }
    public String getMqSynType()
    {
        return mqSynType;
    }
    public void setMqSynType(String mqSynType)
    {
        this.mqSynType = mqSynType;
    }
       public String getMqJmbz()
        {
            return mqJmbz;
        }
        public void setMqJmbz(String mqJmbz)
        {
            this.mqJmbz = mqJmbz;
        }
}
