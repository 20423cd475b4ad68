/*
 * Stores values for a web session either directly in the HttpSession or, when asked, serialized
 * through SessionFileUtils under a key made of the session id and the attribute key. A shared
 * synchronized list records which serialized keys exist; getAttribute reads the session first and
 * falls back to the serialized copy only if its key is listed. Clearing a session removes every
 * listed key containing its id, files first, then list entries. A static helper writes a logout
 * record to the performance log.
 */
package com.valvolia.core.utility;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.core.security.WebSessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSession;

public class JsltSessionManager
{
	/**
	 * Keys of serialized values across all sessions; shared by every instance since it is static.
	 */
	private static List serObjs = Collections.synchronizedList(new ArrayList());
	private static JsltSessionManager instance = null;

	/**
	 * Logs a logout web event for the given czrydm, session id and IP address, passing the same
	 * Calendar as both start and end time.
	 */
	public static void writeOutLog(String czrydm,String Sessionid,String ipAddress) {
		Calendar endStart = Calendar.getInstance();
		PerformanceLog.writeWebLog("2",
				czrydm, "", Sessionid,
				"logout", ipAddress, "", "",
				true, endStart, endStart);
	}

	public static JsltSessionManager getInstance(){
		if( instance == null )
			instance = new JsltSessionManager();
		
		return instance;
	}
	
	/**
	 * Key for a serialized value: the session id followed by the key after StringUtils.stringTrim.
	 */
	private String genKey(HttpSession session,String key){
		String sessionId = getEjbSessionId(session);
		String serObjKey = sessionId + StringUtils.stringTrim(key);
		return serObjKey;
	}
	/*
	 * 清空所有SESSION的内容
	 */
	public void clearCtx(){
		// Removes serialized files through SessionFileUtils without touching serObjs.
		SessionFileUtils.getInstance().removeSerFiles();
	}
	/*
	 * 清空特定SESSION的内容
	 */
	public void clearSessionCtx(HttpSession session){
		String sessionId = getEjbSessionId(session);
		ArrayList removeKeys = getRemoveKeys(sessionId);

		SessionFileUtils.getInstance().removeSerFiles(removeKeys);
		
		int size = serObjs.size();
		if( size > 0 ){
			// 倒序遍历，删除元素后不影响未遍历的下标
			for( int i=size-1;i>=0;i--){
				Object objKey = serObjs.get(i);
				if( objKey != null ){
					String strKey = (String)objKey;
					// Matching is by substring, so any key containing the session id anywhere is
					// removed.
					if( strKey.indexOf(sessionId) != -1 ){
						serObjs.remove(strKey);
					}
				}
			}
		}
	}
	/*
	 * 清空特定SESSION的特定的对象
	 */
	public void clearSessionCtxByKey(HttpSession session,Object objKey){
		String sessionId = getEjbSessionId(session);

		// The file is removed for any key, but the list entry only when the key contains this
		// session's id.
		SessionFileUtils.getInstance().removeSerFilesByKey(objKey);
		
		if( objKey != null ){
			String strKey = (String)objKey;
			if( strKey.indexOf(sessionId) != -1 ){
				serObjs.remove(strKey);
			}
		}
	}
	
	private ArrayList getRemoveKeys(String sessionId){
		ArrayList removeKeys = new ArrayList();
		int size = serObjs.size();
		if( size > 0 ){
			for( int i=0;i<size;i++){
				Object objKey = serObjs.get(i);
				if( objKey != null ){
					String strKey = (String)objKey;
					if( strKey.indexOf(sessionId) != -1 ){
						removeKeys.add(strKey);
					}
				}
			}
		}
		return removeKeys;
	}
	
	public void setAttribute(HttpSession session,String key,Object val,boolean isSer){
		if( isSer ){
			// Removing the plain attribute first lets getAttribute fall through to the serialized
			// copy instead of returning an older session value.
			session.removeAttribute(key);
			
			String serObjKey = genKey(session,key);
			// Clears any earlier file and list entry for this key, so the list never holds it
			// twice.
			clearSessionCtxByKey(session,serObjKey);
			serObjs.add(serObjKey);
			
			SessionFileUtils.getInstance().serializeObject(serObjKey,val);
		}
		else{
			session.setAttribute(key,val);
		}
	}
	
	public Object getAttribute(HttpSession session,String key){
		Object objVal = null;
		
		objVal = session.getAttribute(key);
		if( objVal == null ){
			String serObjKey = genKey(session,key);
			LogWritter.bizDetailInfo("serObjKey: "+serObjKey);
			// Only listed keys are deserialized; a null session value with no listed key returns
			// null.
			if( serObjs.contains(serObjKey) ){
				objVal = SessionFileUtils.getInstance().deSerializeObject(serObjKey);
			}
		}
		return objVal;
	}

	private String getEjbSessionId( HttpSession session)
	{
		String sessionId = StringUtils.stringTrim(WebSessionManager.getSessionId(session));
		return sessionId;
	}
	
}
