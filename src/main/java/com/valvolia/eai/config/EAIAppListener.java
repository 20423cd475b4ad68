/*
 * WebLogic application lifecycle hooks: postStart reloads the shared ApplicationContext, and the
 * other three hooks only print a progress message to standard output.
 */
package com.valvolia.eai.config;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;

public class EAIAppListener extends ApplicationLifecycleListener {

   /**
    * Runs before postStart and does no setup itself.
    */
   public void preStart(ApplicationLifecycleEvent evt){
	   System.out.println("Initializing the CTP EAI application...");
   }
   
   public void postStart(ApplicationLifecycleEvent evt) {
       try {   	       
    	   System.out.println("Initializing the CTP EAI system...");
	   	   LogWritter.sysDebug("Initializing the CTP EAI system...");
            
	       // Any exception from the reload is logged, printed and swallowed, so postStart returns
	       // normally without rethrowing even when configuration failed to load.
	       ApplicationContext.reload();
           
           System.out.println("The CTP EAI system Initialized successfully!!!");
           LogWritter.sysDebug("The CTP EAI system Initialized successfully!!!");
       } catch (Exception ex) {
           LogWritter.sysError("There are error in Initializing the CTP EAI system!", ex);
           System.out.println("There are error in Initializing the CTP EAI system!");
           ex.printStackTrace();
       }
   }
   
   public void preStop(ApplicationLifecycleEvent evt) {   
	   System.out.println("Stopping the CTP EAI application...");
   }
   
   public void postStop(ApplicationLifecycleEvent evt) {
	   System.out.println("CTP EAI application has stopped successfully!!!");
   }
}
