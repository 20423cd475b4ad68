/*
 * Starts the managers set up for single-application-server mode: it takes pool entries whose keys
 * contain "ctp.singleAppSrv.initapp", sorts the keys, loads each String value as a class name and
 * calls runJob on instances that implement Manager.
 */
package com.valvolia.core.config;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApplicationManagerForApp {
	private static boolean isStartup=false;
	
	/**
	 * Same as ApplicationManager, but for keys containing "ctp.singleAppSrv.initapp", with its own
	 * once-only flag.
	 */
	public static void startupSys() throws Exception{
		if(isStartup) return;
		Map initManagers=ApplicationContext.singleton().getValWith
			("ctp.singleAppSrv.initapp");
		// Keys sort as strings, so "ctp.singleAppSrv.initapp.10" runs before
		// "ctp.singleAppSrv.initapp.2"; zero-padded suffixes keep numeric order.
		Iterator itKey=sortManagers(initManagers);
		while(itKey.hasNext()){
			Object objKey=itKey.next();
			Object objVal=initManagers.get(objKey);
			if(objVal instanceof String){
				String managerClassName=StringUtils.stringTrim((String)objVal);
				LogWritter.sysDebug("managerForAppClassName:" + managerClassName);
				try{
					Object managerObject=Class.forName(managerClassName).newInstance();
					if(managerObject instanceof Manager){
						Manager manager=(Manager)managerObject;
						manager.runJob();
					}
				}catch(Throwable t){
					LogWritter.sysError("启动Manager失败:" + managerClassName, t);
				}
			}
		}
		// Set after the loop even when some managers failed, so a later call runs nothing.
		isStartup=true;
	}

	public static Iterator sortManagers(Map initManagers){
		ArrayList managerList=new ArrayList();
		Set keySet=initManagers.keySet();
		Iterator itKey=keySet.iterator();
		while(itKey.hasNext()){
			Object objKey=itKey.next();
			managerList.add(objKey);
		}
		// getValWith returns only String keys, so the sort always compares strings.
		Collections.sort(managerList);
		return managerList.iterator();
	}
	
	public static void main(String[] args) throws Exception{
		startupSys();
	}	
}
