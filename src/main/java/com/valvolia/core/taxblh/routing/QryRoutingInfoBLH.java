/*
 * Builds the routing tables for a qryRoutingInfo request from cached code tables.
 * Service-registration rows become RoutingInfoVO entries, and BLH-registration rows (the default
 * ones and those for the caller's area code) are joined to them by service name and environment
 * code. performTask dispatches to getRoutingInfo, which resolves the area code, collects four
 * HashMaps keyed by dot-joined strings and packs them into a QryRoutingInfoResEvent with reply
 * code "0". No state is kept between calls: each lookup re-reads the cached rowsets through
 * CacheManager, so the maps reflect whatever the cache holds at call time.
 */
package com.valvolia.core.taxblh.routing;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.codecache.CacheManager;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.scheduler.SchExecTaskHelper;
import com.valvolia.core.security.DBUserPoolBPO;
import com.valvolia.core.taxevent.routing.cxlyxx.BlhRegistrationInfoVO;
import com.valvolia.core.taxevent.routing.cxlyxx.QryRoutingInfoReqEvent;
import com.valvolia.core.taxevent.routing.cxlyxx.QryRoutingInfoResEvent;
import com.valvolia.core.taxevent.routing.cxlyxx.RoutingInfoVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 取得路由配置信息,从代码表缓存里得到
 */
public class QryRoutingInfoBLH extends BaseBizLogicHandler {

	public QryRoutingInfoBLH() {
		super();
	}

	/**
	 * Builds a response holding only the session ID and channel type; nothing else in the request
	 * is examined here.
	 */
	protected ResponseEvent validateData(RequestEvent req, Connection conn) throws Exception {
		String sessionID = req.getSessionID();
		String channelType = req.getChannelType();

		return new ResponseEvent(sessionID, channelType);
	}
	protected ResponseEvent performTask(RequestEvent req, Connection conn) throws TaxBaseBizException, SQLException {
		String sessionID = req.getSessionID();
		String channelType = req.getChannelType();
		String dealMethod = StringUtils.stringTrim(req.getDealMethod());

		ResponseEvent resEvn = new ResponseEvent(sessionID, channelType);

		// Only the trimmed deal method "qryRoutingInfo" fills in routing data; any other value, or
		// null, returns the bare response built above.
		if ("qryRoutingInfo".equals(dealMethod)) {
			resEvn = getRoutingInfo(req, conn);
		}

		return resEvn;
	}

	private ResponseEvent getRoutingInfo(RequestEvent req, Connection conn) throws SQLException{
		String sessionID = req.getSessionID();
		String channelType = req.getChannelType();

		// The request must be a QryRoutingInfoReqEvent, otherwise this cast throws
		// ClassCastException.
		QryRoutingInfoReqEvent qryReqEvent = (QryRoutingInfoReqEvent)req;

		HashMap defAppInfos = null;
		HashMap appInfos = null;
		HashMap defEnvAppInfos = null;
		HashMap allAppInfos = null;

		//执行过程
		LogWritter.bizDetailInfo("开始获取相关环境默认路由设置信息...");
		defEnvAppInfos = getDefEnvAppInfos();
		LogWritter.bizDetailInfo("结束获取相关环境默认路由设置信息.");

		LogWritter.bizDetailInfo("开始获取相关BLH默认路由设置信息...");
		defAppInfos = getDefAppInfos();
		LogWritter.bizDetailInfo("结束获取相关BLH默认路由设置信息.");

		//获取areaCode
		LogWritter.bizDetailInfo("开始根据sessionID获取地域编码...");
		String areaCode = null;
		// Scheduler sessions take the area code from the request itself. Other sessions derive it
		// from the database login ID bound to the session, so conn is only used on that path.
		if(SchExecTaskHelper.isSchedulerSession(sessionID)){
			areaCode = StringUtils.stringTrim(req.getAreaCode());
		}else {
			areaCode = StringUtils.stringTrim(getAreaCodeBySessionId(conn, sessionID));
		}
		LogWritter.bizDetailInfo(new StringBuffer().append("获取的地域编码为:(").append(areaCode).append(")").toString());

		LogWritter.bizDetailInfo("开始获取相关BLH按地域划分路由设置信息...");
		// areaCode must not be null here, because getRoutingBlhInfos calls equals on it for every
		// cached row.
		appInfos = getAppInfosByAreaCode(areaCode);
		LogWritter.bizDetailInfo("结束获取相关BLH按地域划分路由设置信息.");

		LogWritter.bizDetailInfo("开始获取相关所有服务器路由信息");
		allAppInfos = getAllAppInfos();
		LogWritter.bizDetailInfo("结束获取相关所有服务器路由信息.");

		QryRoutingInfoResEvent qryResEvent = new QryRoutingInfoResEvent(sessionID, channelType);
		qryResEvent.setDefAppInfos(defAppInfos);
		qryResEvent.setAppInfos(appInfos);
		qryResEvent.setDefEnvInfos(defEnvAppInfos);
		qryResEvent.setAllAppInfos(allAppInfos);
		// Reply code "0" is set unconditionally; problems while reading the cache surface as
		// SQLException instead.
		qryResEvent.setRepCode("0");

		return qryResEvent;
	}

	/**
	 * 得到所有的应用服务器路由信息
	 * @return
	 * @throws SQLException
	 */
	private HashMap getAllAppInfos() throws SQLException{
		// Keys every service-registration row as env.lxbj.serviceName, e.g. env "A", LX_BJ "1" and
		// service "S" give "A.1.S". A later row with the same three values replaces an earlier
		// one.
		HashMap allAppInfos = new HashMap();
		ArrayList appInfos = getAppInfos();

		int appInfoSize = appInfos.size();
		if(appInfoSize > 0){
			for(int i=0;i<appInfoSize;i++){
				Object objAppInfo = appInfos.get(i);
				RoutingInfoVO appInfo = null;
				if(objAppInfo != null){
					appInfo = (RoutingInfoVO)objAppInfo;
					String envDm = appInfo.getEnv();
					String lxbj = appInfo.getLxbj();
					String serviceName = appInfo.getServiceName();
					allAppInfos.put(new StringBuffer().append(envDm).append(".").
									append(lxbj).append(".").append(serviceName).toString(),appInfo);
				}
			}
		}

		return allAppInfos;
	}

	/**
	 * 取得所有环境的默认应用服务器路由信息
	 * @return
	 * @throws SQLException
	 */
	private HashMap getDefEnvAppInfos() throws SQLException {
		// Keeps only rows flagged default, keyed as env.lxbj, so each environment/type pair
		// resolves to one row. With two default rows for "A.1", the later one in cache order wins.
		HashMap defEnvAppInfos = new HashMap();
		ArrayList appInfos = getAppInfos();

		int appInfoSize = appInfos.size();
		if(appInfoSize > 0){
			for(int i=0;i<appInfoSize;i++){
				Object objAppInfo = appInfos.get(i);
				RoutingInfoVO appInfo = null;
				if(objAppInfo != null){
					appInfo = (RoutingInfoVO)objAppInfo;
					String envDm = appInfo.getEnv();
					String lxbj = appInfo.getLxbj();
					boolean isDefault = appInfo.isIsDefault();
					if(isDefault){
						defEnvAppInfos.put(new StringBuffer().append(envDm).append(".")
							   .append(lxbj).toString(),appInfo);
					}
				}
			}
		}
		return defEnvAppInfos;

	}

	/**
	 * 取得areaCode
	 * 通过sessionID去查询USER
	 * USER的前五位就是areaCode
	 * 比如用户是：5010000-00500
	 * 前5位是地域编码：50100
	 * @param conn
	 * @param sessionId
	 * @return
	 * @throws SQLException
	 */
	private String getAreaCodeBySessionId(Connection conn, String sessionId) throws SQLException{
		String areaCode = null;

		DBUserPoolBPO dbUserPoolBPO = new DBUserPoolBPO();
		dbUserPoolBPO.setSessionid(sessionId);
		String userId = dbUserPoolBPO.getDbUserLoginId(conn);

		areaCode = StringUtils.left(userId, 5);

		return areaCode;
	}

	/**
	 * 获取地域编码相关的blh路由信息
	 * @param areaCode
	 * @return
	 * @throws SQLException
	 */
	private HashMap getAppInfosByAreaCode(String areaCode) throws SQLException{
		HashMap appInfos = null;

		// Filters BLH registrations to the given area code and then joins them with service
		// registrations; an area with no registrations gives an empty map.
		ArrayList blhInfos = getRoutingBlhInfos(areaCode);
		appInfos = getRoutingInfos(blhInfos);
		return appInfos;
	}

	private HashMap getDefAppInfos() throws SQLException{
		HashMap defAppInfos = null;

		// Default BLH registrations are not filtered by area, so every row of the default table
		// takes part in the join.
		ArrayList blhInfos = getDefRoutingBlhInfos();
		defAppInfos = getRoutingInfos(blhInfos);
		return defAppInfos;
	}

	/**
	 * 取得相关blh信息
	 * @param areaCode
	 * @throws SQLException
	 */
	private ArrayList getRoutingBlhInfos(String areaCode) throws SQLException{
		String tblName = "T_XT_BLH_REGISTRATION";

		//得到缓存
		CacheManager cacheManager = CacheManager.getInstance();
		CachedRowSet rowset = cacheManager.getCacheData(tblName);

		ArrayList routingBlhInfos = new ArrayList();
		// A missing cache entry yields an empty list and a log line rather than an exception.
		if (rowset != null) {
			// Rewinds the cursor so the loop sees every row even if the rowset was read before.
			rowset.beforeFirst();
			while (rowset.next()) {
				String blhName = StringUtils.stringTrim(rowset.getString("BLH_NAME"));
				String serviceName = StringUtils.stringTrim(rowset.getString("SERVICE_NAME"));
				String inEnvDm = StringUtils.stringTrim(rowset.getString("IN_ENV_DM"));
				String inAreaCode = StringUtils.stringTrim(rowset.getString("SWJG_DM"));

				//只取同一地域编码的blh注册信息
				if (areaCode.equals(inAreaCode)) {
					BlhRegistrationInfoVO blhInfo = new BlhRegistrationInfoVO();
					blhInfo.setBlhName(blhName);
					blhInfo.setServiceName(serviceName);
					blhInfo.setEnvDm(inEnvDm);

					routingBlhInfos.add(blhInfo);
				}
			}
		} else {
			LogWritter.bizDetailInfo("未找到T_DM_BLH_REGISTRATION代码表信息");
		}

		return routingBlhInfos;
	}

	/**
	 * 按blh注册信息查找并填充应用服务器信息集合
	 * @param blhInfos
	 * @return
	 * @throws SQLException
	 */

	private HashMap getRoutingInfos(ArrayList blhInfos) throws SQLException{
		HashMap appInfos = new HashMap();

		LogWritter.bizDetailInfo("开始按blh注册信息查找并填充应用服务器信息集合...");
		
		int blhInfoSize = blhInfos.size();
		// For each BLH registration, every service row with the same service name and environment
		// is stored under env.blhName.lxbj. For example, BLH "B" in env "A" with matching rows of
		// LX_BJ "1" and "2" yields keys "A.B.1" and "A.B.2". Registrations producing the same key
		// overwrite each other.
		for (int i=0;i<blhInfoSize;i++){
			BlhRegistrationInfoVO blhInfo = (BlhRegistrationInfoVO)blhInfos.get(i);

			String serviceName = StringUtils.stringTrim(blhInfo.getServiceName());
			String envDm = StringUtils.stringTrim(blhInfo.getEnvDm());
			String blhName = StringUtils.stringTrim(blhInfo.getBlhName());

			//按serviceName和envDm查找应用服务器
			ArrayList routingVOs = getRoutingInfoByServiceName(serviceName, envDm);

			// The null check is needed because getRoutingInfoByServiceName returns null rather
			// than an empty list when nothing matches.
			if(routingVOs != null && routingVOs.size() > 0){
				int size = routingVOs.size();
				for (int j=0;j<size;j++){
					RoutingInfoVO routingVO = (RoutingInfoVO)routingVOs.get(j);
					String lx_bj = routingVO.getLxbj();
					String strKey = new StringBuffer().append(envDm).append(".")
									.append(blhName).append(".").append(lx_bj).toString();
					appInfos.put(strKey,routingVO);
				}
			}
		}
		LogWritter.bizDetailInfo("结束按blh注册信息查找并填充应用服务器信息集合.");
		return appInfos;
	}

	/**
	 * 取得所有app信息
	 * @return
	 * @throws SQLException
	 */
	private ArrayList getAppInfos() throws SQLException{
		// Each call builds a fresh list with one RoutingInfoVO per row of the cached
		// service-registration table, in cursor order.
		ArrayList appInfos = new ArrayList();

		String tblName = "T_XT_SERVICE_REGISTRATION";

		//得到缓存
		CacheManager cacheManager = CacheManager.getInstance();
		CachedRowSet rowset = cacheManager.getCacheData(tblName);

		if (rowset != null) {
			rowset.beforeFirst();

			while (rowset.next()) {
				String providerUrl = StringUtils.stringTrim(rowset.getString("PROVIDER_URL"));
				String serviceName = StringUtils.stringTrim(rowset.getString(
						"SERVICE_NAME"));
				String factoryClassName = StringUtils.stringTrim(rowset.getString(
						"FACTORY_CLASS_NAME"));
				String ejbName = StringUtils.stringTrim(rowset.getString("EJB_NAME"));
				String homeInterface = StringUtils.stringTrim(rowset.getString(
						"HOME_INTERFACE"));
				String remoteInterface = StringUtils.stringTrim(rowset.getString(
						"REMOTE_INTERFACE"));
				String clusterUrl = StringUtils.stringTrim(rowset.getString(
						"CLUSTER_URL"));
				String inEnvDm = StringUtils.stringTrim(rowset.getString("IN_ENV_DM"));

				String strIsDefault = StringUtils.stringTrim(rowset.getString("IS_DEFAULT"));
				String strIsCluster = StringUtils.stringTrim(rowset.getString("IS_CLUSTER"));
				String lxbj = StringUtils.stringTrim(rowset.getString("LX_BJ"));
				// IS_DEFAULT and IS_CLUSTER become true only for the exact trimmed string "1";
				// "0", null or any other value leaves them false.
				boolean isDefault = false;
				if("1".equals(strIsDefault)){
					isDefault = true;
				}else if("0".equals(strIsDefault)){
					isDefault = false;
				}
				boolean isCluster = false;
				if("1".equals(strIsCluster)){
					isCluster = true;
				}else if("0".equals(strIsCluster)){
					isCluster = false;
				}

				RoutingInfoVO routingInfo = null;

				routingInfo = new RoutingInfoVO();
				routingInfo.setClusterUrl(clusterUrl);
				routingInfo.setEjbName(ejbName);
				routingInfo.setEnv(inEnvDm);
				routingInfo.setFactoryClassName(factoryClassName);
				routingInfo.setHomeInterfaceName(homeInterface);
				routingInfo.setIsCluster(isCluster);
				routingInfo.setProviderUrl(providerUrl);
				routingInfo.setRemoteInterfaceName(remoteInterface);
				routingInfo.setServiceName(serviceName);
				routingInfo.setIsDefault(isDefault);
				routingInfo.setLxbj(lxbj);
				appInfos.add(routingInfo);
			}
		} else {
			LogWritter.bizDetailInfo("未找到T_DM_SERVICE_REGISTRATION代码表信息");
		}
		
		return appInfos;
	}

	/**
	 * 按serviceName和环境代码查找应用服务器路由信息
	 * @param serviceName
	 * @param inEnv
	 * @return
	 * @throws SQLException
	 */
	private ArrayList getRoutingInfoByServiceName(String serviceName, String inEnv) throws
			SQLException {
		ArrayList routingInfos = null;

		ArrayList appInfos = getAppInfos();

		int appInfoSize = appInfos.size();
		if (appInfoSize > 0) {
			for (int i = 0; i < appInfoSize; i++) {
				Object objAppInfo = appInfos.get(i);
				if (objAppInfo != null) {
					RoutingInfoVO appInfo = (RoutingInfoVO) objAppInfo;

					String tmpSName = appInfo.getServiceName();
					String tmpInEnv = appInfo.getEnv();

					// serviceName and inEnv must be non-null since equals is called on them; a VO
					// whose own fields are null simply does not match.
					if(serviceName.equals(tmpSName) && inEnv.equals(tmpInEnv)){
						// The list is created lazily, so the method returns null, not an empty
						// list, when no row matches.
						if(routingInfos == null){
							routingInfos = new ArrayList();
						}
						routingInfos.add(appInfo);
					}
				}
			}
		}

		return routingInfos;
	}

	/**
	 * 取得定默认的blh信息
	 * @throws SQLException
	 */
	private ArrayList getDefRoutingBlhInfos() throws SQLException{

		String tblName = "T_XT_DEF_BLH_REGISTRATION";

		//得到缓存
		CacheManager cacheManager = CacheManager.getInstance();
		CachedRowSet rowset = cacheManager.getCacheData(tblName);

		ArrayList routingBlhInfos = new ArrayList();
		if (rowset != null) {
			rowset.beforeFirst();
			while (rowset.next()) {
				String blhName = StringUtils.stringTrim(rowset.getString("BLH_NAME"));
				String serviceName = StringUtils.stringTrim(rowset.getString("SERVICE_NAME"));
				String inEnvDm = StringUtils.stringTrim(rowset.getString("IN_ENV_DM"));


					// Every row is taken without filtering, unlike getRoutingBlhInfos, which keeps
					// only the caller's area.
					BlhRegistrationInfoVO blhInfo = new BlhRegistrationInfoVO();
					blhInfo.setBlhName(blhName);
					blhInfo.setServiceName(serviceName);
					blhInfo.setEnvDm(inEnvDm);
					routingBlhInfos.add(blhInfo);

			}
		} else {
			LogWritter.bizDetailInfo("未找到T_XT_DEF_BLH_REGISTRATION代码表信息");
		}

		return routingBlhInfos;
	}
}
