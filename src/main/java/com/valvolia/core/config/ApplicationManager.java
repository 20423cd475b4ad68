package com.valvolia.core.config;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApplicationManager {
	private static boolean isStartup=false;
	
	/**
	 * Runs every class named under keys containing "ctp.initapp", in key order. Classes that are
	 * not a Manager are created but not run. A manager that fails is logged and the others still
	 * run.
	 */
	public static void startupSys() throws Exception{
		if(isStartup) return;
		Map initManagers=ApplicationContext.singleton().getValWith
			("ctp.initapp");
		Iterator itKey=sortManagers(initManagers);
		while(itKey.hasNext()){
			Object objKey=itKey.next();
			Object objVal=initManagers.get(objKey);
			if(objVal instanceof String){
				String managerClassName=StringUtils.stringTrim((String)objVal);
				LogWritter.sysDebug("managerClassName:" + managerClassName);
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
		// Keys sort as strings, so "ctp.initapp.10" runs before "ctp.initapp.2".
		Collections.sort(managerList);
		return managerList.iterator();
	}
	public static void main(String[] args) throws Exception{
		startupSys();
	}	
}
