/*
 * Signs strings and checks signatures through an IscJcrypt device. Each method reads provider,
 * container, provider type and password from IscProperties, opens the device, runs one operation
 * and closes the device. signData turns a nonzero device code into an ESBBaseException with code
 * "Q" plus the number. verifySign returns the verification code to the caller.
 */
package com.valvolia.cssesb.commInterface;

import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.exception.ESBBaseException;

import isc.authclt.IscJcrypt;
import isc.property.IscProperties;

import java.util.Calendar;

public class SKYDeviceSign {
   /**
    * 变量方法：getDateTime
    * 变量方法：获取当前时间 
    */
	private String getDateTime()
	{
		Calendar cal = Calendar.getInstance();
		String strTime = DateUtils.toDateTimeStr(cal);
		// Drops every hyphen from the formatted date-time; the result is passed to the device as
		// the signing time.
		strTime = strTime.replaceAll("-","");
		
		return strTime;
	}
	
	/**
	 *变量方法：signData
	 *变量方法：SKY设备演示，对数据签名
	 *sjb:要签名的数据
	 *签名数据时间采用getDateTime方法获得
	 *签名类型采用SHA1withRSA方法
	 *算法ID为：4259842
	 */
	public String signData(String sjb) throws ESBBaseException
	{
		String result = null;
		//调用SKY的JCrypt设备，开始对数据进行签名
		IscJcrypt Japi = new IscJcrypt();
		// 从配置文件获取设备信息
		IscProperties prop = new IscProperties();
		String srvProvider = prop.iscGetProperty("strProvider");
		String srvContainer = prop.iscGetProperty("strContainer");
		// A non-numeric provider type makes parseInt throw NumberFormatException before the device
		// is opened.
		int srvProvType = Integer.parseInt(prop.iscGetProperty("strProvType"));
		String strPwd = prop.iscGetProperty("password");	
		int err = Japi.openDevice(srvContainer, srvProvider, srvProvType, strPwd);

		// A nonzero code from openDevice means the device did not open, so no close is attempted
		// here.
		if (err != 0) {
			System.out.println("打开签明设备时发生错误："+Japi.errMsg);
			LogWritter.sysError("打开签明设备时发生错误："+Japi.errMsg);
			throw new ESBBaseException("Q"+err,Japi.errMsg,new Exception());
		}
		
//		获取当前时间;
		String strTime = this.getDateTime();
		
//		调用签名方法
		err = Japi.signData(sjb, sjb.length(), "SHA1withRSA", strTime, 4259842);
		// Read before the error check; it is used only when err is zero.
		result = Japi.strResult;
		if (err != 0) {
			Japi.closeDevice();
			System.out.println("打开签明设备时发生错误："+Japi.errMsg);
			LogWritter.sysError("打开签明设备时发生错误："+Japi.errMsg);
			throw new ESBBaseException("Q"+err,Japi.errMsg,new Exception());
		}
		
		// Only an empty string is rejected; a null result is returned as is, because
		// "".equals(null) is false.
		if("".equals(result)) {
			Japi.closeDevice();
			throw new ESBBaseException("数字签名错误，数字签名返回为空！");
		}
		// Logs the input data and its signature together at debug level.
		LogWritter.sysDebug("加密后数据包："+sjb+"<!--"+result+"-->");
        Japi.closeDevice();
		return result;
	}
	
	/**
	 * 数字签名核对
	 * 签名数字
	 * 签名原文
	 * 返回核对结果
	 * 校验失败时，返回校验错误代码
	 */
	public int verifySign(String strEncData ,String strData) throws ESBBaseException
	{
//		调用SKY的JCrypt设备，开始对签名进行核对
		IscJcrypt Japi = new IscJcrypt();
// 		从配置文件获取设备信息
		IscProperties prop = new IscProperties();
		String srvProvider = prop.iscGetProperty("strProvider");
		String srvContainer = prop.iscGetProperty("strContainer");
		int srvProvType = Integer.parseInt(prop.iscGetProperty("strProvType"));
		String strPwd = prop.iscGetProperty("password");	
		int err = Japi.openDevice(srvContainer, srvProvider, srvProvType, strPwd);
		if (err != 0) {
			System.out.println("打开签明设备时发生错误："+Japi.errMsg);
			LogWritter.sysError("打开签明设备时发生错误："+Japi.errMsg);
			throw new ESBBaseException("Q"+err);
		}
// 		进行数字签名验证
		err = Japi.verifySign(strEncData, strData,strData.length(), "SHA1withRSA");
		Japi.closeDevice();
		return err;
	}
}
