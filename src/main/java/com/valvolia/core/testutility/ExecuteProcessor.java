/*
 * Worker thread that loads a BaseProcessor subclass by class name and runs its execute method
 * once. It then passes itself to every listener's executeFinished.
 */
package com.valvolia.core.testutility;

import java.util.Vector;

/**
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */

public class ExecuteProcessor extends Thread {

	private String	className	= "";

	// 生命周期监听器
	private Vector	vListeners	= new Vector();

	public ExecuteProcessor(String className) {
		super();
		this.className = className;
	}

	public void run() {
		try {
			BaseProcessor processor = null;
			// The class must have an accessible no-argument constructor and must extend
			// BaseProcessor, or this line throws and the catch below handles it.
			processor = (BaseProcessor) Class.forName(className).newInstance();
			processor.execute();
			// Only reached when execute returns normally. After a failure no listener learns that
			// this worker has ended.
			fireExecuteFinished(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 服务生命周期表态
	synchronized public void removeLifeCycListener(LifeCyc l) {
		vListeners.removeElement(l);
	}

	synchronized public void addLifeCycListener(LifeCyc l) {
		vListeners.addElement(l);
	}

	private void fireExecuteFinished(Object obj) {
		for (int i = 0; i < vListeners.size(); i++)
			((LifeCyc) vListeners.elementAt(i)).executeFinished(obj);
	}
}
