/*
 * Reads the file ctp_bootstrap.properties, located through FileURL, once, when getInstance first
 * creates the single instance. It copies each property into propPool, where getValue looks it up.
 * getProperties returns null on any failure, and loadProperties then leaves the pool empty. The
 * static appDebug flag, set to true here, turns the per-property and file-read log lines on.
 */
package com.valvolia.core.config;

import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.FileURL;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 系统属性配置器
 *
 */
public class ConfigProperties {
   /**
    * 属性名称-属性值 对.pool.(HashMap)<br>
    * key=string, value=string.
    */
   private Map              propPool           = new HashMap();

   /**
    * 日志输出开启
    */
   private static boolean                  appDebug           = true;

   /**
    * this class instance.
    */
   private static ConfigProperties       configProerties    = null;

   /**
    * constructor method.
    */
   private ConfigProperties() {
      loadProperties();
   }

   /**
    * get this instance.
    * @return ConfigProperties
    */
   public static ConfigProperties getInstance() {
      // The first call constructs the instance, which loads the file. Later calls return the
      // cached object without reading the file again.
      if (null != configProerties) {
         return configProerties;
      }

      configProerties = new ConfigProperties();
      return configProerties;
   }

   /**
    * 取指定配置项的值. 如果没有找到 则返回null
    * @param keyName String 配置项名
    * @return String  配置项值
    */
   public String getValue(String keyName) {
      // Returns whatever the pool holds, null included. A missing or empty value is only logged,
      // not replaced with a default.
      String value = (String) propPool.get(keyName);
      if (null == value || value.length() <= 0) {
         LogWritter.sysInfo("没有找到配置项：" + keyName);
      }

      return value;
   }
   
   public Map getValuePool(){
       // Returns the pool object itself, so a caller's changes to it show up in later getValue
       // calls.
       return this.propPool;
   }

   /**
    * 从配置文件中读取属性并放入池中
    */
   private void loadProperties() {
      LogWritter.sysDebug("ConfigProperties.java:loadProperties:begin...");

      Properties props = getProperties();
      if (props == null) {
         return;
      }
      Iterator iter = props.keySet().iterator();
      while (iter != null && iter.hasNext()) {
         String key = (String) iter.next();
         String value = props.getProperty(key);
         synchronized (propPool) {
            propPool.put(key, value);
         }
         if (appDebug) {
            LogWritter.sysInfo("初始化系统属性: " + key + " = " + value);
         }
      }
      LogWritter.sysDebug("ConfigProperties.java:loadProperties:end");
   }

   /**
    * 读取系统属性配置文件.
    * @return Properties 读取失败时返回null
    */
   private  Properties getProperties() {
      Properties props = new Properties();
      InputStream is = null;
      try {
         FileURL fileUrl = new FileURL();
         URL url = fileUrl.getFileURL("ctp_bootstrap.properties");
         is = url.openStream();
         props.load(is);
      }
      catch (Exception e) {
         // On any exception the partly loaded properties are discarded and null is returned, which
         // loadProperties treats as nothing to load.
         props = null;
         if (appDebug) {
            LogWritter.sysError(
               "读取系统属性配置文件时发生错误:", e);
         }
         return props;
      }finally {
         // Runs on success and on failure. A close error is ignored, and the read message below is
         // logged in both cases.
         try {
            if(is!=null){
               is.close();
            }
         }
         catch (Exception ex) {
         }
         if (appDebug) {
            LogWritter.sysInfo("读取系统属性配置文件: " +
                              "ctp_bootstrap.properties");
         }

      }
      return props;
   }

}
