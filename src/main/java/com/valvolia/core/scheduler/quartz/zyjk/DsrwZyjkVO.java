/*
 * Holds one row of the job monitoring table. Each setter writes the value both to its field and
 * into the inherited status map under the upper-case column name, such as ID_ZY. The str_
 * accessors convert the start and end times between Calendar and text through DateUtils with
 * format index 3. They delegate to the Calendar setters, so the status map stays in step.
 */
package com.valvolia.core.scheduler.quartz.zyjk;

import com.valvolia.core.bpo.CssBaseBpoVO;
import com.valvolia.core.commutils.DateUtils;

import java.util.Calendar;

public class DsrwZyjkVO extends CssBaseBpoVO {
	private String idjh;
	private String idzy;
	private String ztms;
	private Calendar zyjssj;
	private Calendar zykssj;
	private String zyzt;
	private String zyzxjg;
	
	public String getIdjh() {
		return idjh;
	}
	public String getIdzy() {
		return idzy;
	}
	public String getZtms() {
		return ztms;
	}
	public Calendar getZyjssj() {
		return zyjssj;
	}
	public Calendar getZykssj() {
		return zykssj;
	}
	public String getZyzt() {
		return zyzt;
	}
	public String getZyzxjg() {
		return zyzxjg;
	}
	public void setIdjh(String idjh) {
		status.put("ID_JH", idjh);
		this.idjh = idjh;
	}
	public void setIdzy(String idzy) {
		status.put("ID_ZY", idzy);
		this.idzy = idzy;
	}
	public void setZtms(String ztms) {
		status.put("ZTMS", ztms);
		this.ztms = ztms;
	}
	public void setZyjssj(Calendar zyjssj) {
		status.put("ZYJSSJ", zyjssj);
		this.zyjssj = zyjssj;
	}
	public void setZykssj(Calendar zykssj) {
		status.put("ZYKSSJ", zykssj);
		this.zykssj = zykssj;
	}
	public void setZyzt(String zyzt) {
		status.put("ZYZT", zyzt);
		this.zyzt = zyzt;
	}
	public void setZyzxjg(String zyzxjg) {
		status.put("ZYZXJG", zyzxjg);
		this.zyzxjg = zyzxjg;
	}
	
	// str_zyjssj
	//描述：将执行结束时间在字符串与日期之间转换
	//跟据日期的转化规则对日期进行转实体对象
	private String str_zyjssj;
	public void setStr_zyjssj(String str_zyjssj){
		int indexFomat=3;
		// Only the empty string clears the end time; any other text, null included, goes to
		// DateUtils.parseFormatDate.
		if(!"".equals(str_zyjssj)){
			setZyjssj(DateUtils.parseFormatDate(str_zyjssj,indexFomat));
		}else {
			setZyjssj(null);
		}
	}
	public String getStr_zyjssj(){
		int indexFomat=3;
		// A null end time reads back as the empty string, which is the value setStr_zyjssj treats
		// as no date.
		if(null!=zyjssj){
			return DateUtils.toDateStr(zyjssj,indexFomat);
		}
		return "";
	}
	
	// str_zykssj
	//描述：将执行开始时间在字符串与日期之间转换
	//跟据日期的转化规则对日期进行转实体对象
	private String str_zykssj;
	public void setStr_zykssj(String str_zykssj){
		int indexFomat=3;
		// The start time follows the same rule: only the empty string maps to null.
		if(!"".equals(str_zykssj)){
			setZykssj(DateUtils.parseFormatDate(str_zykssj,indexFomat));
		}else {
			setZykssj(null);
		}
	}
	public String getStr_zykssj(){
		int indexFomat=3;
		if(null!=zykssj){
			return DateUtils.toDateStr(zykssj,indexFomat);
		}
		return "";
	}
	
}
