/*
 * Base for EAI handlers: execute checks the incoming XML document and hands it to the subclass's
 * performTask, which can call callCore to reach the core application server. callCore reads the
 * request's identifiers and turns the XML into a RequestEvent that carries the EJB session id. It
 * sends the event through BizDelegate and turns the ResponseEvent back into XML with a head and a
 * bizInfo appended.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.utils.XmlParser;

import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <p>Description:ctp base eai handler </p>  
 */
public abstract class BaseEAIHandler {
    /**
     * Read from the EAISessionManager singleton on each call; callCore puts it into every request
     * event it builds.
     */
    protected String getEjbSessionId() {
        String sessionId = null;
        sessionId = EAISessionManager.singleton().getEJBSessionId();
        return sessionId;
    }

    // 执行业务逻辑任务
    protected abstract Document performTask(Document xmlData)
            throws TaxBaseBizException, TaxBaseSystemException;

    protected static String CHANNEL_TYPE = "EAI";

    /**
     * Final, so every handler goes through the null check; a null document fails with code 08104
     * before performTask runs.
     */
    public final Document execute(Document xmlData) throws Exception {
        //验证输入参数
        if (xmlData == null) {
            LogWritter.bizDetailInfo("xmlData输入参数不能为空!");
            throw new TaxBaseBizException("08104");
        }
        Document ret = performTask(xmlData);
        return ret;
    }
    

    
    protected Document callCore(Document reqData) throws TaxBaseBizException {
    	LogWritter.sysDebug("进行核心应用服务器调用...");
    	// Stays 0 unless the core returns a repcode other than 0, and it is written into the
    	// response head either way.
    	String retCode = "0";
    	
        if (reqData == null) {
            LogWritter.sysError("请求参数不能为空!");
            throw new TaxBaseBizException("88196");
        }
        // 提交数据组装 start
        RequestEvent reqEvent = null;
        String blhName = null; //取得板类名
        String jhbs = null; //接口标识  jhbs字段
        String jyxh = null;

        try {
            // jyxh comes from head, blhName from the bdxx data and jhbs from bizInfo, and all
            // three are echoed back into the response; any exception in this block becomes code
            // 88100.
            jyxh = XmlParser.getEAIRequestInfo(reqData, "head", "jyxh");
            blhName = XmlParser.getBdxx(reqData, "blhName"); //取得板类名
            jhbs = XmlParser.getEAIRequestInfo(reqData, "bizInfo", "jhbs");
            String sessionID = getEjbSessionId();
            reqEvent = XmlParser.xmlToEvent(reqData, blhName,sessionID);
            reqEvent.setDealMethod(jhbs);
            LogWritter.sysDebug("成功封装提交数据到(" + blhName + ")数据为("
                    + reqEvent.toString() + ")");
        } catch (Exception ex) {
            LogWritter.sysError("封装提交数据失败:", ex);
            throw new TaxBaseBizException("88100");
        }
      //提交数据组装 end

        //取得对应BPO 的返回数据

    	ResponseEvent resEvent = BizDelegate.delegate(reqEvent);
    	
        if (resEvent == null) {
            LogWritter.sysError("返回失败:resEvent为空" );
            throw new TaxBaseBizException("88191");
        }

        // A non-0 code is kept trimmed, so repcode " 12 " gives retCode 12; the response is still
        // converted and returned rather than thrown.
        if (resEvent.getRepCode() != null && !resEvent.getRepCode().equals("0")) {
            retCode = resEvent.getRepCode().trim();
            LogWritter.sysError("返回失败:" + retCode);
        }
       
        Document doc = null;
        HashMap hddmMap = new HashMap();

        try {
            doc = XmlParser.eventToXml(resEvent, hddmMap);

            // The response document gets blhName in bdxx, then a head with retCode and the
            // request's jyxh, then a bizInfo holding jhbs.
            if (doc != null) {
            	 XmlParser.setBdxx(doc, "blhName", blhName);
                Element eleRoot = doc.getRootElement(); 
                eleRoot.addContent(EAICommUtils.createEAIResopnseHead(retCode, jyxh));
                Element bizInfoEle = new Element("bizInfo");
                eleRoot.addContent(XmlParser.createEAIResopnseInfo(bizInfoEle, "jhbs", jhbs));
                
            }
        } catch (Exception ex) {
            LogWritter.sysError("解析返回结果数据失败:", ex);
            throw new TaxBaseBizException("88101");
        }

        if (doc == null) {
            LogWritter.sysDebug("从核心返回生成的xml文档为null");
            throw new TaxBaseBizException("88197");
        }
        // The string form only feeds the debug log, so a conversion failure is logged and the
        // document is still returned.
        try{
        String docStr = XmlParser.docmentToStr(doc);
        LogWritter.sysDebug("从核心返回生成的xml 文档转换得到的字符串为:" + docStr);
        }catch(Exception ex){
        	LogWritter.sysDebug("从核心返回生成的xml 文档转换到字符串出错!");
        }

        LogWritter.sysDebug("成功进行核心应用服务器调用并返回.");
        return doc;
    }
    
}
