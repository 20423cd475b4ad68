/*
 * Hooks the ESB into the WebLogic application lifecycle. WebLogic calls preStart, postStart,
 * preStop and postStop around deployment and undeployment. Only postStart does real work: it
 * reloads the application context and then starts the system through ApplicationManagerForApp. The
 * other three callbacks only print progress to standard output.
 */
package com.valvolia.cssesb.config;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.ApplicationManagerForApp;
import com.valvolia.core.log.LogWritter;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;

/**
 * 通过WebLogic的事件机制，实现ESB系统的启动。
 *
 */
public class ESBAppListener extends ApplicationLifecycleListener
{

    public ESBAppListener()
    {
    }

    public void preStart(ApplicationLifecycleEvent evt)
    {
        System.out.println("Initializing the CTP ESB application...");
    }

    /*实现ESB系统的启动*/
    public void postStart(ApplicationLifecycleEvent evt)
    {
        // Any exception from the reload or the startup is logged, printed and swallowed. The
        // callback therefore returns normally, and the deployment goes on even though the ESB may
        // not be running.
        try
        {
            System.out.println("Initializing the CTP ESB system...");
            LogWritter.sysDebug("Initializing the CTP ESB system...");
            ApplicationContext.reload();
            ApplicationManagerForApp.startupSys();
            System.out.println("The CTP ESB system Initialized successfully!!!");
            LogWritter.sysDebug("The CTP ESB system Initialized successfully!!!");
        }
        catch (Exception ex)
        {
            LogWritter.sysError("There are error in Initializing the CTP ESB system!", ex);
            System.out.println("There are error in Initializing the CTP ESB system!");
            ex.printStackTrace();
        }
    }

    public void preStop(ApplicationLifecycleEvent evt)
    {
        System.out.println("Stopping the CTP ESB application...");
     }

    public void postStop(ApplicationLifecycleEvent evt)
    {
        System.out.println("CTP ESB application has stopped successfully!!!");
    }

}
