/*
 * Writes log lines to standard out (info) or standard error (errors). Each line starts with a
 * local timestamp in the form "yyyy-MM-dd HH:mm:ss", then a tab.
 */
package com.valvolia.core.testutility;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */
public class Logger
{
  public static void logInfo(String info)
  {
    System.out.println(getCurrentTime() + ":\t" + info);
  }
  
  public static void logError(String info)
  {
    System.err.println(getCurrentTime() + ":\t" + info);
  }
  
  private static synchronized String getCurrentTime()
  {
    GregorianCalendar gc = new GregorianCalendar();
    String retStr = "";
    retStr += gc.get(Calendar.YEAR);
    // Calendar months start at zero, so one is added before padding. For example, March is 2,
    // which becomes "-03".
    if (gc.get(Calendar.MONTH) + 1 < 10)
      retStr += "-0" + (gc.get(Calendar.MONTH) + 1);
    else
      retStr += "-" + (gc.get(Calendar.MONTH) + 1);
    if (gc.get(Calendar.DATE) < 10)
      retStr += "-0" + gc.get(Calendar.DATE);
    else
      retStr += "-" + gc.get(Calendar.DATE);
    int hour = gc.get(Calendar.HOUR);
    // HOUR runs from 0 to 11 and AM_PM is 0 or 1. So 3 PM gives 3 + 12 = 15, and midnight gives 0,
    // printed as " 00".
    hour += 12 * gc.get(Calendar.AM_PM);
    if (hour < 10)
      retStr += " 0" + hour;
    else
      retStr += " " + hour;
    if (gc.get(Calendar.MINUTE) < 10)
      retStr += ":0" + gc.get(Calendar.MINUTE);
    else
      retStr += ":" + gc.get(Calendar.MINUTE);
    if (gc.get(Calendar.SECOND) < 10)
      retStr += ":0" + gc.get(Calendar.SECOND);
    else
      retStr += ":" + gc.get(Calendar.SECOND);
    return retStr;
  }
}
