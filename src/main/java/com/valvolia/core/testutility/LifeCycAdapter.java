/*
 * Gives empty bodies for every LifeCyc callback, so a subclass overrides only the events it cares
 * about.
 */
package com.valvolia.core.testutility;

/**
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */
public class LifeCycAdapter implements LifeCyc
{
    public LifeCycAdapter()
    {
    }

    public void executeFinished(Object obj)
    {
    }

    public void lifeCycExhaust()
    {
    }

    public void stop()
    {
    }

    public void newThread(Thread thread)
    {
    }
}
