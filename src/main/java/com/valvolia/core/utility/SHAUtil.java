/*
 * Hashes passwords with the platform SHA MessageDigest and compares text against stored hashes.
 * Each hash is written as uppercase hex byte pairs joined by colons.
 */
package com.valvolia.core.utility;

import com.valvolia.core.log.LogWritter;

import java.security.MessageDigest;

/**
 * 完成验证用户密码需要进行的操作，实现密码的加密与验证
 */

public abstract class SHAUtil {

  /**
   * 密码加密
   * @param strInit 需要加密的字符串
   * @return 加密后的字符串
   */
	 public  static String encrypt(String strInit) {
	   String strDes = null;
	   if(null==strInit) return null;
	   try {
	    MessageDigest md = MessageDigest.getInstance("SHA");
	    // getBytes uses the platform default charset, so the same text can hash differently on
	    // hosts whose default charset differs.
	    md.update(strInit.getBytes());
	    byte b[] = md.digest();
	    strDes = byte2hex(b);
	   }
	   catch (Exception e) {
	    // Any failure, such as a missing algorithm, is logged and returns null, just as null input
	    // does.
	    LogWritter.sysError(new StringBuffer().append("字符串加密失败").toString());
	    return null;
	   }
	   return strDes;
	 }
	 /**
	  * 验证所输入是否和加密后密码相同
	  * @param strInit 要验证的字符串
	  * @param strPwd 加密后字符串
	  * @return 验证后如果相同返回true，反之为false
	  */
 	 public static boolean varify(String strInit,String strPwd){
 	  // Two nulls match, and a null stored hash never matches non-null text; null text produces a
 	  // null hash, which never equals a stored hash.
 	  if(null==strPwd){
 	     if(null==strInit) return true;
 	     else return false;
 	  }else if(strPwd.equals(encrypt(strInit))) return true;
 	     else return false;
 	 }

   /**
    * 将二进制转换成16进制
    * @param b 要转换的二进制数组
    * @return 转换后的16进制字符串
    */
 	 private static  String byte2hex(byte[] b) {
	   String hs = "";
	   String stmp = "";
	   // Example: the bytes 0x0A and 0xFF give "a", padded to "0a", then ":", then "ff", ending as
	   // "0A:FF"; a 20-byte SHA-1 digest gives 59 characters.
	   for (int n = 0; n < b.length; n++) {
	    stmp = java.lang.Integer.toHexString(b[n] & 0XFF);
	    if (stmp.length() == 1) {
	     hs = new StringBuffer().append(hs).append("0").append(stmp).toString();
	    } else {
	     hs = new StringBuffer().append(hs).append(stmp).toString();
	    }
	    if (n < b.length - 1) {
	     hs = new StringBuffer().append(hs).append(":").toString();
	    }
	   }
	   return hs.toUpperCase();
	 }

}
