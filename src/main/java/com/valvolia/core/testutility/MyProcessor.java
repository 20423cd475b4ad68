/*
 * Sample workload that sleeps a random 0–9999 ms and prints the time. If the thread is
 * interrupted, it returns quietly without printing.
 */
package com.valvolia.core.testutility;

/**
 *
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */
public class MyProcessor extends BaseProcessor
{

    public MyProcessor()
    {

    }

    public void execute()
    {
        try
        {
            long time = (long)(10000 * Math.random());
            Thread.currentThread().sleep(time);
            System.out.println("sleeping time: " + time);
        }
        catch(Exception e){}
    }

}
