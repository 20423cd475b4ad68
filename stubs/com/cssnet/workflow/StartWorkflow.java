/*
 * Stand-in for the start class of the workflow engine (com.cssnet.workflow.StartWorkflow).
 * The engine itself is not available here: main only marks the engine as started in this JVM
 * and says so; a second call does nothing more.
 */
package com.cssnet.workflow;

public class StartWorkflow {

	private static boolean started = false;

	/** Starts the engine; the arguments (config locations) are not used by this stand-in. */
	public static synchronized void main(String[] args) {
		if (started) {
			return;
		}
		started = true;
		System.out.println("workflow engine started");
	}
}
