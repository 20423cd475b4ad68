/*
 * Command-line driver for a timed load test. Running it with "start" reads config.properties and
 * starts the configured number of ExecuteProcessor workers. It also starts a MonitorProcessor that
 * tops the shared pool back up as workers finish, and a ControlProcessor that listens for a stop
 * command. Running it with "stop" in a second process sends "stop" to the control port on the
 * loopback address. When the monitor reports that the time is up or a stop arrived, this object
 * interrupts the workers, prints the timing and run count, and exits the JVM.
 */
package com.valvolia.core.testutility;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */
public class MainClass extends LifeCycAdapter
{
    //用于模拟测试的时间,单位为分钟
    private int period = 0;
    //线程池的线程数
    private int threads = 0;
    //定义执行模拟测试的类名
    private String className = "";
    //定义线程池,所有执行类的线程都放入此线程池执行
    private Vector threadPool = new Vector();
    
    private String profile = "config.properties";
    //控制端口
    private int controlport = 6789;
    
    /**
     * Start and end of the run in epoch milliseconds. They are only printed when the run ends.
     */
    long start = 0;
    long stop = 0;
    /**
     * Total number of workers started: the initial batch plus one for each newThread event. With
     * threads=5 and three replacements, this reaches 8.
     */
    long threadCount = 0;

    public MainClass()
    {
      // If the file is missing, props is empty. Then parseInt receives null and throws
      // NumberFormatException, so the constructor fails, even for "stop".
      Properties props = this.getProperties();
      this.period = Integer.parseInt(props.getProperty("period"));
      this.threads = Integer.parseInt(props.getProperty("threads"));
      this.className = props.getProperty("className");
      this.controlport = Integer.parseInt(props.getProperty("controlport"));
    }
    
    public void executeTestProcess()
    {
    	start = System.currentTimeMillis();
    	//起动监控线程
        MonitorProcessor monitp = new MonitorProcessor(period,
        		threads,className,threadPool);
        // The monitor reports back to this object. It is started before the workers so that it
        // sees the same pool Vector from the beginning.
        monitp.addLifeCycListener(this);
        Thread thread = new Thread(monitp);
        thread.start();
        //首先创建指定数量的线程
        for(int i = 0; i < threads; i++)
        {
            ExecuteProcessor execp = new ExecuteProcessor(className);
            // The monitor removes a finished worker from the pool, so its next check starts a
            // replacement.
            execp.addLifeCycListener(monitp);
            execp.addLifeCycListener(this);
            threadPool.add(execp);
            execp.start();
            threadCount++;
        }
        //起动控制监听线程
        ControlProcessor ctrlp = new ControlProcessor(controlport);
        ctrlp.addLifeCycListener(monitp);
        ctrlp.start();
    }
    
    public void stopTestProcess()
    {
		try {
			// The stop process and the running test must share the same controlport setting. The
			// connection is made to the local host only.
			Socket socket = new Socket("127.0.0.1", controlport);
            DataOutputStream out =
                new DataOutputStream(socket.getOutputStream());
            String s = "stop\r\n";
            out.write(s.getBytes());
            out.flush();
            out.close();
            socket.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
//  ---------------事件调用------------------
    
    public void lifeCycExhaust()
    {
        try
        {
            // The pool is shared with the monitor. Each get is done while holding the pool's lock,
            // because the monitor adds to it and removes from it under that same lock.
            for (int i = 0; i < threadPool.size(); i++)
            {
                synchronized (threadPool)
                {
                    ( (Thread) threadPool.get(i)).interrupt();
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(e.toString());
        }
        
        stop = System.currentTimeMillis();
        System.out.println( "起始时间: " + start );
        System.out.println( "结束时间: " + stop );
        System.out.println( "测试用时: " + (stop - start) );
        System.out.println( "模拟运行次数: " + threadCount );
	  	// Ends the whole JVM, including the control listener that is still blocked waiting for a
	  	// connection.
	  	System.exit(0);
    }
    
    public void executeFinished(Object obj)
    {
    }
    
    public void stop()
    {
    }
    
    public void newThread(Thread thread)
    {
        // Called once for each worker the monitor starts.
        threadCount++;
    }
    
//  ---------------事件调用结束---------------
    
    private Properties getProperties()
    {
        Properties props = new Properties();
        InputStream is = null;
        try
        {
            is = new FileInputStream(profile);
            props.load(is);
        }
        catch (Exception e)
        {
            Logger.logError("读取系统属性配置文件时发生错误:" + e);
        }
        // On a read error, the error is logged and the empty or partly loaded Properties is
        // returned.
        return props;
    }
    
    public static void main(String[] args)
    {
        String prompt =
            "    prompt: java [--help] [-classpath] com.valvolia.core.testutility.MainClass start | stop\r\n" +
            "                                                    \r\n" +
            "            [-help]        to display this prompt.  \r\n" +
            "            [-classpath]   optional parameters.     \r\n" +
            "            start          start the testing processor.  \r\n" +
            "            stop           stop the testing processor.   \r\n";
        // Any argument count other than exactly one, or "-help", prints the usage text and exits.
        if(args.length != 1 || args[0].trim().toLowerCase().equals("-help"))
        {
            System.out.println(prompt);
            System.exit(0);
        }
        // Config is loaded before either command runs, because "stop" also needs controlport.
        MainClass mc = new MainClass();
        if(args[0].trim().toLowerCase().equals("start"))
        	mc.executeTestProcess();
        if(args[0].trim().toLowerCase().equals("stop"))
        	mc.stopTestProcess();
  }
}
