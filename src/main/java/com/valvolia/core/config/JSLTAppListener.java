/*
 * Hooks into the WebLogic application lifecycle. The pre and post hooks print progress, and
 * postStart reloads ApplicationContext and then starts the system through one of two managers.
 * isSingleAppSrvStart makes that choice by reading ctp.singleAppSrvStart from the context that was
 * just reloaded, so the reload must come first.
 */
package com.valvolia.core.config;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;

public class JSLTAppListener extends ApplicationLifecycleListener {
    public void preStart(ApplicationLifecycleEvent evt) {
        System.out.println("Initializing the Jslt application...");
    }

    public void postStart(ApplicationLifecycleEvent evt) {
        try{
            System.out.println("Initializing the Jslt system...");
            LogWritter.sysDebug("Initializing the Jslt system...");
            
            // 加载App信息
            ApplicationContext.reload();

            // 初始化应用系统
            if(!isSingleAppSrvStart()){
                ApplicationManager.startupSys();
            }else{
                ApplicationManagerForApp.startupSys();
            }

            System.out.println("The Jslt system Initialized successfully!!!");
            LogWritter.sysDebug("The Jslt system Initialized successfully!!!");
        }catch(Exception ex){
            // Any startup exception is logged, printed and swallowed here, so postStart returns
            // normally even when initialization fails.
            LogWritter.sysError("There are error in Initializing the Jslt system!", ex);
            System.out.println("There are error in Initializing the Jslt system!");
            ex.printStackTrace();
        }
    }

    public void preStop(ApplicationLifecycleEvent evt) {
        System.out.println("Stopping the Jslt application...");
    }

    public void postStop(ApplicationLifecycleEvent evt) {
        System.out.println("Jslt application has stopped successfully!!!");
    }

    /**
     * 判断是否单一应用服务器启动
     * @return boolean
     */
    private boolean isSingleAppSrvStart(){
        boolean isSingleAppSrvStart = false;
        String strIsSingleAppSrvStart = StringUtils.stringTrim(ApplicationContext.singleton().getValueAsString(
                    "ctp.singleAppSrvStart"));
        // Only the trimmed value 1 selects ApplicationManagerForApp; any other value selects
        // ApplicationManager.
        if("1".equals(strIsSingleAppSrvStart)){
            isSingleAppSrvStart = true;
        }else{
            isSingleAppSrvStart = false;
        }
        return isSingleAppSrvStart;
    }
}
