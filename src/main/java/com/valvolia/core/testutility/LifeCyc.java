/*
 * Callbacks fired by the worker, monitor and control-port threads as a test run moves through its
 * stages.
 */
package com.valvolia.core.testutility;

import java.util.EventListener;

/**
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */
public interface LifeCyc extends EventListener
{
    void executeFinished(Object obj);
    void lifeCycExhaust();
    void stop();
    void newThread(Thread thread);
}
