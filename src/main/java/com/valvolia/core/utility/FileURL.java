/*
 * Looks up a resource path through this class's class loader and returns its URL, or null when no
 * such resource exists.
 */
package com.valvolia.core.utility;

import java.net.URL;

/**
 * <br>功能描述：应用API的方式读取Jar包内部的文件,在应用的顶层目录获取key文件的时候无法获取。要测试的话需要将key文件放入src目录下
 * <br>使用方式：实例化，调用方法返回一个URL
 */

public class FileURL {
	public URL getFileURL(String fileName){
		ClassLoader loader = this.getClass().getClassLoader();
		URL fileUrl = loader.getResource(fileName);
		return fileUrl;
	}   
    
}
