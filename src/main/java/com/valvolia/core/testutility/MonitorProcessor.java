/*
 * Keeps the shared worker pool at the target size for a set number of minutes. Every 100 ms it
 * starts enough new ExecuteProcessor workers to fill the gaps left by finished ones, and reports
 * each new worker to its listeners. Finished workers remove themselves through executeFinished,
 * and the pool's lock guards each add and remove. When the period runs out or stop() sets the
 * flag, it fires lifeCycExhaust once and its thread ends.
 */
package com.valvolia.core.testutility;

import java.util.Vector;

/**
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */
public class MonitorProcessor extends LifeCycAdapter implements Runnable
{
    //用于模拟测试的时间,单位为分钟
    private int period = 0;
    //线程池的线程数
    private int threads = 0;
    //定义执行模拟测试的类名
    private String className = "";
    //定义线程池,所有执行类的线程都放入此线程池执行
    private Vector threadPool = new Vector();
    //模拟到时停止设置
    private volatile boolean blnStop = false;
    //生命周期监听器
    private Vector vListeners = new Vector();

    public MonitorProcessor(int period,int threads,String className,Vector threadPool)
    {
        super();
        this.period = period;
        this.threads = threads;
        this.className = className;
        // The pool is kept as a reference, so changes here are seen by the caller that owns the
        // same Vector.
        this.threadPool = threadPool;
    }

    public void run()
    {
        long start = System.currentTimeMillis();
        // Period is in minutes, so period=2 gives 120000 ms.
        long increment = period * 60 * 1000;
        try
        {
            // blnStop is volatile, so a stop from the control thread is seen on the next pass.
            while(!blnStop && System.currentTimeMillis() < start + increment)
            {
                checkThreadPool();
                Thread.currentThread().sleep(100);
            }
            fireLifeCycExhaust();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    private void checkThreadPool()
    {
        int poolSize = threadPool.size();
        // The size is read once per check. For example, threads=5 with 3 still in the pool starts
        // 2 workers.
        for(int i = 0; i < threads - poolSize; i++)
        {
            Thread thread = createThread(className);
            fireNewThread(thread);
        }
    }
        
    private Thread createThread(String className)
    {
        ExecuteProcessor execp = null;
        try
        {
            execp = new ExecuteProcessor(className);
            execp.addLifeCycListener(this);
            // Only this monitor listens to replacement workers, so their end removes them from the
            // pool but does not notify the driver.
            execp.start();
            synchronized(threadPool)
            {
                threadPool.add(execp);
            }
            Logger.logInfo("创建新线程成功!");
        }catch(Exception e){
            Logger.logError("创建新线程失败!" + e);
        }
        return (Thread)execp; 
    }
    
    //监听线程执行完毕....
    public void executeFinished(Object obj)
    {
        synchronized(threadPool)
        {
            // The object is the finished ExecuteProcessor itself, as passed by
            // fireExecuteFinished.
            threadPool.remove(obj);
        }
    }
    
    //监听停止命令
    public void stop()
    {
        // The run loop notices the flag within about 100 ms and then fires lifeCycExhaust.
        blnStop = true;
    }  
    
//  添加生命周期表态
    
    synchronized public void removeLifeCycListener(LifeCyc l)
    {
        vListeners.removeElement(l);
    }
    
    synchronized public void addLifeCycListener(LifeCyc l)
    {
        vListeners.addElement(l);
    }
    
    private void fireLifeCycExhaust()
    {
        for (int i = 0; i < vListeners.size(); i++)
            ((LifeCyc) vListeners.elementAt(i)).lifeCycExhaust();
    }
    
    private void fireNewThread(Thread thread)
    {
        for (int i = 0; i < vListeners.size(); i++)
            ((LifeCyc) vListeners.elementAt(i)).newThread(thread);
    }
}
