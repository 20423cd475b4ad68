package com.valvolia.eai.utils;

import java.net.URL;

/**
 * 获取在Classpath中的文件路径
 *
 */
public class FileURL
{
   /**
    * 获取文件的路径(URL)
    * @param fileName String
    * @return URL
    */
   public URL getFileURL(String fileName)
   {
      //获取ClassLoader
      ClassLoader loader = this.getClass().getClassLoader();
      //获取资源文件路径
      URL fileUrl = loader.getResource(fileName);
      
      // Null when this class's loader finds no resource with that name.
      return  fileUrl;
   }

}
