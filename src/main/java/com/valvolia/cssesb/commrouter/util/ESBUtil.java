/*
 * Static helpers for an ESB client. The config* methods fill an ESBRequestEvent with transport
 * details read from ApplicationContext keys: a new RouterInfoVO holding host, port and a service,
 * factory or queue name, the transport type in yxylx, and the exchange agent point from
 * ctp.esb.bcjydld. Most of them replace the event's router VO; configSocketClientProp keeps one
 * that is already set, and configSocketResendJmsProp reads the current one, so it must already be
 * filled. Other helpers convert between the ESB events and BaseRequestEvent or ResponseEvent,
 * frame outgoing XML, map codes to Chinese text and log timings. Configuration failures are
 * wrapped as ESBApplicationException with code E10000.
 */
package com.valvolia.cssesb.commrouter.util;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.BaseRequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.core.utility.UUIDGenerator;
import com.valvolia.cssesb.commrouter.router.event.JHssjhJyhzXmlVO;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.thoughtworks.xstream.XStream;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;

/**
 * ESB 通用基础操作类
 */
public class ESBUtil {

    /**
     * 初始化ejb调用的配置. 
     * 
     * @param reqEvent 请求报文事件
     * @throws ESBApplicationException 初始化配置异常
     */
    public static void configEjbClientProp(ESBRequestEvent reqEvent)
        throws ESBApplicationException {
        // Any failure, such as a config lookup error or the local IP lookup below, is rethrown as
        // E10000; an ESBApplicationException from getLocalHostIP is wrapped a second time.
        try {
            RouterInfoVO vo = new RouterInfoVO();
            String ip = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.ejb.jndi.hostname.key");
            String ejbName = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.ejb.jndi.name");
            String bcjhdld = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.bcjydld");
            vo.setIp(ip);
            vo.setJndi(ejbName);
            // The literal "ejb" marks the transport type. Among the config methods, only this one
            // also records the caller's IP.
            reqEvent.setYxylx("ejb");
            reqEvent.setRouterVo(vo);
            reqEvent.setBcjhdld(bcjhdld);
            reqEvent.setCallerIP(getLocalHostIP());
            LogWritter.sysDebug("ESBDelegate ejbDelegate;IP:" + ip
                +"; ejbName=" +ejbName);

        } catch (Exception e) {
            throw new ESBApplicationException("E10000",e);
        }
    }

    /**
     * 初始化rmi调用的配置. 
     * 
     * @param reqEvent 请求报文事件
     * @throws ESBApplicationException 初始化配置异常
     */
    public static void configRmiClientProp(ESBRequestEvent reqEvent)
        throws ESBApplicationException {
        // Same steps as the EJB variant, plus a port and without a caller IP.
        try {
            RouterInfoVO vo = new RouterInfoVO();
            String ip = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.rmi.jndi.hostname.key");
            String port = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.rmi.jndi.portNumber.key");
            String rmiSrv = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.rmi.jndi.name.key");
            String bcjhdld = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.bcjydld");
            vo.setIp(ip);
            vo.setPort(port);
            // The jndi field carries the configured RMI service name.
            vo.setJndi(rmiSrv);
            reqEvent.setYxylx("rmi");
            reqEvent.setBcjhdld(bcjhdld);
            reqEvent.setRouterVo(vo);
            LogWritter.sysDebug("ESBDelegate rmiDelegate;IP:" + ip
                +"; rmiSrv=" +rmiSrv);

        } catch (Exception e) {
            throw new ESBApplicationException("E10000",e);
        }
    }

    /**
     * 初始化hessian调用的配置. 
     * 
     * @param reqEvent 请求报文事件
     * @throws ESBApplicationException 初始化配置异常
     */
    public static void configHessianClientProp(ESBRequestEvent reqEvent)
        throws ESBApplicationException {
        try {
            RouterInfoVO vo = new RouterInfoVO();
            String ip = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.hessian.jndi.hostname.key");
            String port = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.hessian.jndi.portNumber.key");
            String hessianSrv = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.hessian.service.name.key");
            String bcjhdld = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.bcjydld");
            vo.setIp(ip);
            vo.setPort(port);
            // Here jndi carries the Hessian service name read from config.
            vo.setJndi(hessianSrv);
            reqEvent.setYxylx("hessian");
            reqEvent.setBcjhdld(bcjhdld);
            reqEvent.setRouterVo(vo);
            LogWritter.sysDebug("ESBDelegate hessianDelegate;IP:" + ip
                +"; hessianSrv=" +hessianSrv);

        } catch (Exception e) {
            throw new ESBApplicationException("E10000",e);
        }
    }

    /**
     * 初始化jms消息调用的配置. 
     * 
     * @param reqEvent 请求报文事件
     * @throws ESBApplicationException 初始化配置异常
     */
    public static void configJmsClientProp(ESBRequestEvent reqEvent)
        throws ESBApplicationException {
        try {
            RouterInfoVO vo = new RouterInfoVO();
            String ip = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.jms.producer.hostname.key");
            String queueFactory = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.jms.producer.factory");
            String bcjhdld = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.bcjydld");
            String jmsMode = reqEvent.getJmsSynType();
            String queueName = "";
            // Any mode other than "jms_syn", ignoring case and including null, uses the async
            // queue. yxylx then gets the raw mode value, which may be null.
            if ("jms_syn".equalsIgnoreCase(jmsMode)) {// 同步jms
                queueName = ApplicationContext
                    .singleton().getValueAsString(
                            "ctp.esb.jms.producer.syn_queue.name");
            } else {
                queueName = ApplicationContext
                    .singleton().getValueAsString(
                            "ctp.esb.jms.producer.asyn_queue.name");
            }
            vo.setIp(ip);
            vo.setJndi(queueFactory);
            // The same factory value is stored both as jndi and as xxFactory.
            // configSocketResendJmsProp later copies xxFactory and xxdlm out of this VO.
            vo.setXxFactory(queueFactory);
            vo.setXxdlm(queueName);
            reqEvent.setYxylx(jmsMode);
            reqEvent.setBcjhdld(bcjhdld);
            reqEvent.setRouterVo(vo);
            LogWritter.sysDebug("ESBDelegate jmsDelegate;IP:" + ip
                    + "; queueFactory=" + queueFactory + ";queueName:"
                    + queueName);

        } catch (Exception e) {
            throw new ESBApplicationException("E10000",e);
        }
    }

    /**
     * 初始化mq调用的配置. 
     * 
     * @param reqEvent 请求报文事件
     * @throws ESBApplicationException 初始化配置异常
     */
    public static void configMqClientProp(ESBRequestEvent reqEvent)
        throws ESBApplicationException {
        try {
            String host = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.mq.producer.hostname.key");
            String channel = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.mq.producer.channel");
            String qManager = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.mq.producer.queueManager");
            String bcjhdld = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.bcjydld");
            String port = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.mq.producer.portname");
            // The encoding flag comes from the request itself, not from configuration.
            String jmbz = reqEvent.getMqJmbz();
            String mqMode = reqEvent.getMqSynType();
            String queueName = "";
            String queueBackName = "";
            String timeout = "";
            // Only "mq_syn", ignoring case, reads the reply queue and timeout. Any other value,
            // null included, sends to the async queue.
            if ("mq_syn".equalsIgnoreCase(mqMode)) { // 同步
                queueName = ApplicationContext.singleton()
                    .getValueAsString("ctp.esb.mq.producer.syn_queue.name");
                queueBackName = ApplicationContext.singleton()
                    .getValueAsString("ctp.esb.mq.producer.syn_queue_back.name");
                timeout = ApplicationContext.singleton()
                    .getValueAsString("ctp.esb.mq.producer.timeout");
            } else {// 异步发送
                queueName = ApplicationContext.singleton()
                    .getValueAsString("ctp.esb.mq.producer.asyn_queue.name");
            }
            RouterInfoVO vo = new RouterInfoVO();
            vo.setIp(host);
            vo.setXxtd(channel);
            vo.setMqdlglq(qManager);
            vo.setJmbz(jmbz);
            vo.setPort(port);
            vo.setXxdlm(queueName);
            // In async mode the reply queue and timeout are empty strings, not null.
            vo.setMqfhdl(queueBackName);
            vo.setZdcssj(timeout);
            // yxylx receives the raw mode value, so a null mode stays null here.
            reqEvent.setYxylx(mqMode);
            reqEvent.setBcjhdld(bcjhdld);
            reqEvent.setRouterVo(vo);
            LogWritter.sysDebug("ESBDelegate mqDelegate;Host:" + host
                    + "; Port=" + port + "; queueManager=" + qManager
                    + ";queueName:" + queueName + ";queueBackName:"
                    + queueBackName);

        } catch (Exception e) {
            throw new ESBApplicationException("E10000",e);
        }
    }

    /**
     * 初始化socket调用的配置. 
     * 
     * @param reqEvent 请求报文事件
     * @throws ESBApplicationException 初始化配置异常
     */
    public static void configSocketClientProp(ESBRequestEvent reqEvent)
        throws ESBApplicationException {
        try {
            // A router VO the caller already set, possibly with a custom host or timeout, is kept
            // unchanged. Config values are read only when no VO exists, but bcjhdld is refreshed
            // on every call.
            if (reqEvent.getRouterVo() == null) {
                RouterInfoVO vo = new RouterInfoVO();
                String ip = ApplicationContext.singleton().
                        getValueAsString("ctp.esb.socket.hostname.key");
                String port = ApplicationContext.singleton().
                        getValueAsString("ctp.esb.socket.portname.key");
                String maxTimeout = ApplicationContext.singleton().
                        getValueAsString("ctp.esb.socket.client.maxTimeout");
                vo.setIp(ip);
                vo.setPort(port);
                vo.setZdcssj(maxTimeout);
                reqEvent.setRouterVo(vo);
            }
            String bcjhdld = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.bcjydld");
            reqEvent.setBcjhdld(bcjhdld);
            // This logs whichever VO is in place, so a preset VO shows the caller's IP and timeout
            // rather than the configured ones.
            LogWritter.sysDebug("ESBDelegate socketDelegate;IP:" +
                    reqEvent.getRouterVo().getIp()
                + "; socket maxTimeout=" + reqEvent.getRouterVo().getZdcssj());
        } catch (Exception e) {
            // Unlike the other config methods, this one logs the error before wrapping it.
            LogWritter.sysError("configSocketClientProp",e);
            throw new ESBApplicationException("E10000",e);
        }
    }

    /**
     * 初始化socket调用的配置. jms配置用以请求socket服务，出现超时，请求重发
     * 
     * @param reqEvent 请求报文事件
     * @throws ESBApplicationException 初始化配置异常
     */
    public static void configSocketResendJmsProp(ESBRequestEvent reqEvent)
        throws ESBApplicationException {
        try {
            // Builds a fresh VO from the ip, xxFactory and xxdlm of the event's current router VO,
            // so fields such as port or timeout are dropped. The current VO must have been filled
            // first, for example by configJmsClientProp. A null router VO causes a
            // NullPointerException, which is wrapped as E10000.
            RouterInfoVO vo = new RouterInfoVO();
            String ip = reqEvent.getRouterVo().getIp();
            String queueFactory = reqEvent.getRouterVo()
                .getXxFactory();
            String bcjhdld = ApplicationContext.singleton()
                .getValueAsString("ctp.esb.bcjydld");
            String queueName = reqEvent.getRouterVo().getXxdlm();
            vo.setIp(ip);
            vo.setJndi(queueFactory);
            vo.setXxFactory(queueFactory);
            vo.setXxdlm(queueName);
            // The resend always goes out as asynchronous JMS, whatever the previous mode was.
            reqEvent.setYxylx("jms_asyn");
            reqEvent.setBcjhdld(bcjhdld);
            reqEvent.setRouterVo(vo);
            LogWritter.sysDebug("ESBDelegate socketjmsDelegate;IP:" + ip
                    + "; queueFactory=" + queueFactory + ";queueName:"
                    + queueName);

        } catch (Exception e) {
            throw new ESBApplicationException("E10000",e);
        }
    }

    /**
     * 通过类名称获取实例. 
     * 
     * @param classNameStr 类名称
     * @throws Exception 未获取到正确实例
     * @return 对象
     */
    public static Object getInstanceByClassName(String classNameStr)
        throws Exception {
        // The class needs an accessible no-argument constructor; lookup, access and constructor
        // failures all reach the caller.
        return Class.forName(classNameStr)
            .newInstance();
    }

    /**
     * 获取ejb调用事务超时时间，通过配置获取，缺省为60. 
     * 
     * @return 超时时间
     */
    public static int getEJBTranscationTimeout() {
        // The timeout is 60 unless the trimmed config value is non-empty. trim4Number then cleans
        // that value, and parseInt throws NumberFormatException, which is not caught, if the
        // result is not an integer.
        int time = 60;
        String timeStr = StringUtils.strObjTrim(
            ApplicationContext.singleton()
            .getValueAsString("ctp.esb.ejb.transaction.timeout"));
        if (!"".equals(timeStr)) {
            time = Integer
                .parseInt(StringUtils.trim4Number(timeStr));
        }
        return time;
    }

    /**
     * esb生成sessionid.
     * 
     * @param reqEvent 请求报文事件
     * @param beginCal 时间
     * @return String uuid
     * @throws ESBApplicationException 生成uuid异常
     */
    public static String createSessionId(ESBRequestEvent reqEvent, Calendar beginCal)
        throws ESBApplicationException {
        // A non-empty session id already on the request is kept. Otherwise a new UUID is generated
        // and written back, so later calls such as writePerformance and renderESBMessage see the
        // same id.
        String sessionid = "";
        try {
            sessionid = StringUtils.strObjTrim(reqEvent.getSessionID());
            if ("".equals(sessionid)) {
                sessionid = UUIDGenerator.getUUID();
                reqEvent.setSessionID(sessionid);
            }

        } catch (Exception e) {
            throw new ESBApplicationException("E10000",e);
        }
        return sessionid;
    }
    
    /**
     * 写入请求时间.
     * 
     * @param desc 描述
     * @param begin 时间
     * @param reqEvent 请求报文事件
     * @throws ESBApplicationException 写入异常
     */
    public static void writePerformance(String desc, Calendar begin, 
        ESBRequestEvent reqEvent)
        throws ESBApplicationException {
        try {
            // The end time is taken as now, so the logged span runs from begin to this call. The
            // entry is keyed by the session id, transaction code and target office code on the
            // event.
            PerformanceLog.writeESbLog(desc, reqEvent.getSessionID(), reqEvent
                .getJydm(), reqEvent.getMbswjgdm(), begin,
                Calendar.getInstance());

        } catch (Exception e) {
            throw new ESBApplicationException("E10000",e);
        }
    }
    
    /**
     * 获取本机器IP.
     * @return String 本机IP         
     * @throws ESBApplicationException 获取本机IP错误
     */
    public static String getLocalHostIP() throws ESBApplicationException {
        String ip = "";
        try {
            // The address is whatever the local host name resolves to. On a machine with several
            // interfaces, that may not be the one used for ESB traffic.
            ip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            LogWritter.sysError("获取本机IP异常",e);
            throw new ESBApplicationException("E10000",e); 
        }
        return ip;
    }
    
    /**
     * ESB请求事件 转换 为业务 BASE 请求事件.
     * @param reqEvent ESB请求事件
     * @return 请求事件
     */
    public static BaseRequestEvent esbReqConvertBaseReq(ESBRequestEvent reqEvent) {        
        
        // The transaction code doubles as the business handler name, the channel is fixed to
        // "CHANEL_ESB", and the session id is passed as an empty string, not the ESB one.
        String blhName = reqEvent.getJydm();
        String channel_type = "CHANEL_ESB";
        String sessionID = "";
        BaseRequestEvent baseReq 
            = new BaseRequestEvent(blhName, channel_type, sessionID);
        LogWritter.sysDebug(
            "EsbBizDelegateLocatorImpl esbReqConvertBaseReq 包装 BaseRequestEvent ：");
        LogWritter.sysDebug("交易代码 ：" + reqEvent.getJydm());
        LogWritter.sysDebug("目标机关代码 ：" + reqEvent.getMbswjgdm());
        LogWritter.sysDebug("本次交换代理点 ：" + reqEvent.getBcjhdld());
        LogWritter.sysDebug("数据包 ：" + reqEvent.getSjb());
        // Only these four fields travel into the business request map, under the keys jydm,
        // mbswjgdm, bcjhdld and sjb.
        HashMap esbReqMap = new HashMap<String, Object>(4);
        
        esbReqMap.put("jydm", reqEvent.getJydm());
        esbReqMap.put("mbswjgdm", reqEvent.getMbswjgdm());
        esbReqMap.put("bcjhdld", reqEvent.getBcjhdld());
        esbReqMap.put("sjb", reqEvent.getSjb());
        baseReq.setReqMapParam(esbReqMap);
        
        return baseReq;
    }
    
    /**
     * 业务 BASE 响应事件转换为 ESB 响应事件.
     * @param response 响应事件
     * @return ESB响应事件
     */
    public static ESBResponseEvent respConvertEsbResponse(ResponseEvent response) {
        // The response map must not be null, or the get calls below throw. Each of the four fields
        // is trimmed into the ESB response, and the whole map is passed on as well, so any extra
        // keys remain available.
        String sessionid = StringUtils.strObjTrim(response.getSessionID());
        String channel_type = "CHANEL_ESB";
        HashMap respMap = response.getRespMapParam();
        
        String sjb = StringUtils.strObjTrim(respMap.get("sjb"));
        String jydm = StringUtils.strObjTrim(respMap.get("jydm"));
        String mbswjgdm = StringUtils.strObjTrim(respMap.get("mbswjgdm"));
        String ywlx = StringUtils.strObjTrim(respMap.get("ywlx"));
        LogWritter.sysDebug("respConvertEsbResponse 包装 ESBResponseEvent ：");
        LogWritter.sysDebug("交易代码 ：" + jydm);
        LogWritter.sysDebug("目标机关代码 ：" + mbswjgdm);
        LogWritter.sysDebug("业务类型 ：" + ywlx);
        LogWritter.sysDebug("数据包 ：" + sjb);
        ESBResponseEvent esbResp = new ESBResponseEvent(sessionid, channel_type);
        esbResp.setSjb(sjb);
        esbResp.setJydm(jydm);
        esbResp.setMbswjgdm(mbswjgdm);
        esbResp.setYwlx(ywlx);
        esbResp.setRespMapParam(respMap);
        return esbResp;
    }
    
    /**
     * 根据交换代理代码获取其名称.
     * @param jhdld 交换代理代码
     * @return 交换代理名称
     */
    public static String getDldmcByDlddm(String jhdld) {
        String dldName = "";
        // Each known code becomes a quoted label with a space before the closing quote. For
        // example, "ESB.ZX" gives "ESB.ZX:ESB中心 " inside double quotes. Any other code falls to
        // the unknown branch, and a null code appends as the text "null".
        if ("ESB.HXZG".equals(jhdld)) {
            dldName = new StringBuffer().append("\"").append(jhdld)
                    .append(":大集中核心征管 ").append("\"").toString();
        } else if ("ESB.ZX".equals(jhdld)) {
            dldName = new StringBuffer()
                .append("\"").append(jhdld).append(":ESB中心 ").
                append("\"").toString();
        } else if ("ESB.NJDL".equals(jhdld)) {
            dldName = new StringBuffer().append("\"").append(jhdld)
                .append(":南京交换代理 ").append("\"").toString();
        } else if ("ESB.NTDL".equals(jhdld)) {
            dldName = new StringBuffer().append("\"").append(jhdld)
                .append(":南通交换代理 ").append("\"").toString();
        } else if ("ESB.TZDL".equals(jhdld)) {
            dldName = new StringBuffer().append("\"").append(jhdld)
                .append(":泰州交换代理 ").append("\"").toString();
        } else if ("ESB.WSSB".equals(jhdld)) {
            dldName = new StringBuffer().append("\"").append(jhdld)
                .append(":网上申报代理 ").append("\"").toString();
        } else if ("ESB.CZ".equals(jhdld)) {
            dldName = new StringBuffer().append("\"").append(jhdld)
                .append(":常州交换代理 ").append("\"").toString();
        } else {
            dldName = new StringBuffer().append("\"").append(jhdld)
                .append(":未知的交换代理点 ").append("\"").toString();
        }
        return dldName;
    }
    
    /**
     * 执行异常后，返回只含交易代码、机关代码及序号的报文. 
     * @param reqEvent 请求报文事件
     * @return 返回XML
     */
    public static String renderErrorInfoXML(ESBRequestEvent reqEvent) {
        // The XML carries only the transaction code, office code and sequence number, filled from
        // the request. With default settings, XStream names the root element after the VO's fully
        // qualified class name.
        JHssjhJyhzXmlVO xmlVo = new JHssjhJyhzXmlVO();
        xmlVo.setJydm(reqEvent.getJydm());
        xmlVo.setSwjgdm(reqEvent.getMbswjgdm());
        xmlVo.setXh(reqEvent.getJyxh());
        XStream xstream = new XStream();
        String xmlStr = xstream.toXML(xmlVo);
        LogWritter.sysDebug("异常返回交易xml报文：\n");
        LogWritter.sysDebug(xmlStr);
        return xmlStr;
    }
    
    /**
     * 根据报文中的错误代码，返回中文
     * @param errorCode String
     * @return String
     */
    public static String getErrorMessage(String errorCode) {
        String errorMsg = "";
        // Exact, case-sensitive match. Any unlisted code, null included, gives "未知的系统异常".
        if ("E10000".equals(errorCode)) {
            errorMsg = "系统级异常";
        } else if ("E10100".equals(errorCode)) {
            errorMsg = "查找远程服务对象出现异常";
        } else if ("E10101".equals(errorCode)) {
            errorMsg = "连接远程服务异常";
        } else if ("E10240".equals(errorCode)) {
            errorMsg = "JMS服务初始化异常";
        } else if ("E10250".equals(errorCode)) {
            errorMsg = "JMS服务对象查找异常";
        } else if ("E10260".equals(errorCode)) {
            errorMsg = "创建JMS服务连接异常";
        } else {
            errorMsg = "未知的系统异常";
        }
        return errorMsg;
    }
    
    /**
     * 去空格后左补0至指定长度，空值返回空串.
     * @param obj 字符串对象
     * @param length 目标长度
     * @return 补位后的字符串
     */
    public static String stringPd(Object obj, int length) {
        String strJG = "";
        String str = null;
        
        // Null, or an object whose toString is empty, returns "". Any other value is cast to
        // String, so a non-String argument throws ClassCastException.
        if (obj == null || obj.toString().equals("")) {
            strJG = "";
        } else {
            str = (String) obj;
            strJG = str.toString().trim();
            // Trimming happens before measuring. For example, " 42 " with length 5 becomes "42",
            // which has 2 characters and is padded to "00042". Input already at or above the
            // target length is returned trimmed but not cut. An all-space input trims to "" and
            // becomes all zeros, for example "000" for length 3.
            int tempLength = strJG.length();
            
            if (tempLength < length) {
                // One zero is prepended for each missing character, so the loop runs length minus
                // tempLength times.
                for (int i = 0; i < length - tempLength; i++) {
                    strJG = new StringBuffer().append("0").append(strJG).toString();
                }
            }
        }
        return strJG;
    }
    
    /**
     * 重新整合xml格式.
     * 
     * @param reqEvent 请求报文
     * @param sjb 数据包
     * @return 整合后xml数据包
     */
    public static String renderESBMessage(ESBRequestEvent reqEvent, String sjb) {
        // Declares GBK and builds the identity block from the request, so renderESBMessage should
        // run after createSessionId and a config method have set the uuid and jhdld. Null fields
        // print as the text "null". The security fields and subPackage id are always empty.
        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"GBK\"?>");
        sb.append("<jslt3BizPackage ").append(" version=").append("\"1.0\">");
        sb.append("<identity>");
        sb.append(new StringBuffer().append("<jydm>")
                .append(reqEvent.getJydm()).append("</jydm>").toString());
        sb.append(new StringBuffer().append("<uuid>")
                .append(reqEvent.getSessionID()).append("</uuid>").toString());
        sb.append(new StringBuffer().append("<swjgDm>")
                .append(reqEvent.getMbswjgdm()).append("</swjgDm>").toString());
        sb.append(new StringBuffer().append("<jhdld>")
                .append(reqEvent.getBcjhdld()).append("</jhdld>").toString());
        sb.append("</identity>");
        sb.append("<security>");
        sb.append("<userIp></userIp>");
        sb.append("<user></user>");
        sb.append("<password></password>");
        sb.append("</security>");
        sb.append("<businessContent>");
        sb.append("<subPackage>");
        sb.append("<id></id>");
        sb.append("<content>");
        // The payload is inserted raw inside a CDATA section, so its own markup is not escaped.
        sb.append(new StringBuffer().append("<![CDATA[").append(sjb).append("]]>").toString());
        sb.append("</content>");
        sb.append("</subPackage>");
        sb.append("</businessContent>");
        sb.append("</jslt3BizPackage>");
        String newsjb = sb.toString();
        
        // 报文前加8位字节长度，不足左补0
        int sjblen = newsjb.getBytes(Charset.forName("GBK")).length;
        String ssjblen = StringUtils.formatString(String.valueOf(sjblen), '0', 8);
        sjb = new StringBuffer().append(ssjblen).append(newsjb).toString();
        // The framed message replaces the event's sjb, so a second call on the same event would
        // wrap the already-framed text again.
        reqEvent.setSjb(sjb);
        LogWritter.sysDebug(new StringBuffer()
                .append("包装后的数据包内容:").append(sjb).toString());
        return sjb;
    }
  }
