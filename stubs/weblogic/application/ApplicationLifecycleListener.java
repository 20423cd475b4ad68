/*
 * Stand-in for the WebLogic application lifecycle listener base class
 * (weblogic.application.ApplicationLifecycleListener). The server stand-in calls preStart and
 * postStart when the application starts, preStop and postStop when it stops; subclasses override
 * the steps they need, the others do nothing.
 */
package weblogic.application;

public class ApplicationLifecycleListener {

	public void preStart(ApplicationLifecycleEvent evt) {
	}

	public void postStart(ApplicationLifecycleEvent evt) {
	}

	public void preStop(ApplicationLifecycleEvent evt) {
	}

	public void postStop(ApplicationLifecycleEvent evt) {
	}
}
