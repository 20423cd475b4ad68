/*
 * Stand-in for the WebLogic application lifecycle event (weblogic.application.ApplicationLifecycleEvent),
 * handed by the weblogic.Server stand-in to each listed ApplicationLifecycleListener.
 * The source is the application being started or stopped.
 */
package weblogic.application;

import java.util.EventObject;

public class ApplicationLifecycleEvent extends EventObject {

	public ApplicationLifecycleEvent(Object source) {
		super(source);
	}
}
