/*
 * Maps a user pool row of T_XT_DBUSERPOOLBPO (session ID, logon ID, logon timestamp and channel
 * type) and offers lookups, insertion and purging through the BaseBPO query methods. For
 * getDbUserLoginId and checkDbUserEntry, callers set the session ID first. Those methods then set
 * a sessionid filter and call load, which overwrites this object's fields from the first matching
 * row, and read the result back. clearUserPool builds its own filter and deletes old rows instead.
 * Each setter also records its value in the inherited status map under the lower-case column name.
 */
package com.valvolia.core.security;

import com.valvolia.core.bpo.BaseBPO;
import com.valvolia.core.bpo.DataObjectList;
import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DBUserPoolBPO extends BaseBPO {

	private static final String TABLENAME = "T_XT_DBUSERPOOLBPO";

	// 以下个变量是常量说明了，查询条件是否包括操作日期
	private static final boolean hasLrrq = false;

	private static final boolean hasXgrq = false;
    
    // 传入参数业务属性
    
	// 用户登录号码
    private String userLogonID;
    
    // 传入参数业务属性
    
    // 用户登录时间时间
    private Timestamp logonTimeStamp;
    
    private String sessionid;
    
    private String channelType;

    public DBUserPoolBPO() {
    	super();
    }
	public DBUserPoolBPO(RequestEvent req){
		super(req);
	}
	

	/**
	 * @return Returns the userLogonID.
	 */
	public String getUserLogonID() {
		return userLogonID;
	}
	/**
	 * @param userLogonID The userLogonID to set.
	 */
	public void setUserLogonID(String userLogonID) {
		this.userLogonID = userLogonID;
		status.put("userlogonid", userLogonID );
	}
	/**
	 * @return Returns the logonTimeStamp.
	 */
	public Timestamp getLogonTimeStamp() {
		return logonTimeStamp;
	}
	/**
	 * @param logonTimeStamp The logonTimeStamp to set.
	 */
	public void setLogonTimeStamp(Timestamp logonTimeStamp) {
		this.logonTimeStamp = logonTimeStamp;
		status.put("logontimestamp", logonTimeStamp );

	}
	/**
	 * @return Returns the sessionid.
	 */
	public String getSessionid() {
		return sessionid;
	}
	/**
	 * @param sessionid The sessionid to set.
	 */
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
		status.put("sessionid",sessionid);
	}
	/**
	 * @return Returns the channelType.
	 */
	public String getChannelType() {
		return channelType;
	}
	/**
	 * @param channelType The channelType to set.
	 */
	public void setChannelType(String channelType) {
		this.channelType = channelType;
		status.put("channeltype", channelType);
	}
	/**
	 * @return Returns the hasLrrq.
	 */
	protected boolean getHasLrrq() {
		return hasLrrq;
	}

	/**
	 * @return Returns the hasXgrq.
	 */
	protected boolean getHasXgrq() {
		return hasXgrq;
	}

	/**
	 * @return Returns the tablename.
	 */
	protected String getTableName() {
		return TABLENAME;
	}
	
	/**
	 * Copies the first object from findAll into this one. When no list or no first object comes
	 * back, only sessionid is reset to null, and checkDbUserEntry reads that as not found; the
	 * other fields keep their earlier values.
	 */
	protected void load(Connection con) throws SQLException{
		DataObjectList result = findAll(con, false);
		DBUserPoolBPO bpo = null;
		if (result != null){
			bpo = (DBUserPoolBPO)result.getBpo(0);
		}
		if (bpo != null){
			sessionid = bpo.getSessionid();
			userLogonID = bpo.getUserLogonID();
			logonTimeStamp = bpo.getLogonTimeStamp();
			channelType = bpo.getChannelType();
		} else {
			sessionid = null;
		}
	}

	/**
	 * 从结果集当前行构造DBUserPoolBPO对象
	 * 
	 * @param rs
	 *            ResultSet
	 * @return BaseBPO
	 * @throws SQLException
	 */
	protected BaseBPO loadConcreteBPO(ResultSet rs) throws SQLException {
        // Each row becomes a new DBUserPoolBPO built through the setters, so its status map is
        // filled too.
        DBUserPoolBPO bpo = new DBUserPoolBPO();
        bpo.setSessionid( rs.getString("sessionid") );
  		bpo.setUserLogonID( rs.getString("userlogonid") );
		bpo.setLogonTimeStamp( rs.getTimestamp("logontimestamp"));
		bpo.setChannelType( rs.getString("channeltype"));

		return bpo;
	}

	
	protected void cleanAttribute() {
		userLogonID = null;
		logonTimeStamp = null;
		sessionid = null;
		channelType = null;
	}


	
	public String getDbUserLoginId (Connection con) throws SQLException {
		String userId = null;
		// Relies on setSessionid having been called first; the where clause and its single
		// parameter are set on this object before load runs.
		setSqlWhere( "sessionid = ?" );
		ArrayList al = new ArrayList();
		al.add( getSessionid() );
		setSqlParams(al);
		this.load(con);
		userId = getUserLogonID();
		return userId;
	}
	
	public boolean checkDbUserEntry (Connection con) throws SQLException {
		boolean result = false;
		setSqlWhere( "sessionid = ?" );
		ArrayList al = new ArrayList();
		al.add( getSessionid() );
		setSqlParams(al);
		this.load(con);
		// load leaves sessionid null only when no matching row was found, so a non-null value
		// means the session is registered.
		if (sessionid != null){
			result = true;
		}
		return result;
	}
	
	public boolean addUserEntry(Connection con) throws SQLException {
		boolean result = false;
		// Inserts using this object's current fields and passes the returned flag through.
		result = this.insert(con);
		return result;
	}
	
	// 删除登录时间超过48小时的用户记录，excludeUserId中的用户除外
	public boolean clearUserPool(Connection con, String[] excludeUserId) throws SQLException {
		boolean result = false;
		LogWritter.sysDebug("excludeUserId="+excludeUserId);
		String swhere = "";
		ArrayList alparas = new ArrayList();
		// A null or empty exclusion array adds no NOT IN clause and no parameters, so only the
		// time condition applies.
		if ( excludeUserId != null && excludeUserId.length > 0 ){
			swhere = swhere +"USERLOGONID not in(";
			for (int i =0 ; i < excludeUserId.length; i++){
				// Example: two IDs produce USERLOGONID not in(?,?). Each ID is trimmed before it
				// is added, so the parameter order matches the placeholders.
				if (i < excludeUserId.length -1 ){
					swhere = swhere + "?,";
				}
				else{
					swhere = swhere + "?)";
				}
				alparas.add( excludeUserId[i].trim() );
			}
		}
		
		if (swhere.length() == 0){
			swhere = swhere +" LOGONTIMESTAMP<?";
		}else {
			swhere = swhere +" and  LOGONTIMESTAMP<?";
		}
		
		GregorianCalendar gc = new GregorianCalendar();
		// The cutoff is 48 hours before the current time and is bound as the last parameter, after
		// the excluded IDs.
		gc.add(Calendar.HOUR, -48);
		Timestamp  t =  DateUtils.convUtilCalendarToSqlTimestamp(gc);
		alparas.add( t );
		LogWritter.sysDebug("swhere = " + swhere);
		LogWritter.sysDebug("alparas = " + alparas);
		setSqlWhere( swhere);
		sqlParams = alparas;
		result = this.delete(con);
		return result;
	}
	
}
