package com.valvolia.core.testutility;

/**
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */
public abstract class BaseProcessor
{
    /**
     * Runs once per thread; subclasses need a public no-argument constructor.
     */
    protected abstract void execute();
}
