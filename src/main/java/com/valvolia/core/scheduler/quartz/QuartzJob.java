/*
 * Quartz job that, on each trigger, gets a transaction serial number from the database, reads the
 * JobVO stored in the job's data map and dispatches by the service type fwlx. Type "2" calls a
 * business handler through one of three call paths chosen by blhlx, type "3" runs the stored
 * procedure P_XT_RUNJOB through createDbJob, and any other type makes no call. The resulting code
 * and message are written to a result log row by writeDsrwYwRz from a finally block, so a row is
 * attempted even when dispatch throws. Each database helper opens its own default connection and
 * closes it in its own finally.
 */
package com.valvolia.core.scheduler.quartz;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.bpo.StoredProcManager;
import com.valvolia.core.bpo.StoredProcParamObj;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.noejb.TaxFacadeGateNoEjbNoConn;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.scheduler.quartz.zyjk.DsrwZyjkBPO;
import com.valvolia.core.scheduler.quartz.zyjk.DsrwZyjkVO;
import com.valvolia.core.servicelocator.DbConnectionUtil;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import sun.jdbc.rowset.CachedRowSet;

public class QuartzJob implements Job{
	/**
	 * errorCode and reMess start empty, so a path that never sets them still logs with status "1",
	 * since only "0" counts as success.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		LogWritter.sysDebug("[1] ############ 【定时任务引擎Quartz】 调用业务服务 QuartzJob execute = 准备执行计划=========#######");
		LogWritter.sysDebug("[3] #testClassLoad。。。");
		testClassLoad();
		LogWritter.sysDebug("[1。0] JobExecutionContext="+context);
		ResponseEvent resp = null;
		JobVO vo = null;
		String errorCode = "";
		String reMess = "";
		Calendar allStart = Calendar.getInstance();
		// endTime aliases allStart until the finally replaces it with the current time, so the
		// logged end reflects when the run finished.
		Calendar endTime = allStart;
		String jyLsh = "";
		try{
			// getGUID logs its own failures and can return an empty string; the value is used both
			// as the request's serial and as the CTPJYLSH entry, so the business call and the log
			// row share it.
			jyLsh = getGUID();
			LogWritter.sysDebug("[2] ############ 【定时任务引擎Quartz】 调用业务服务  ####### 开始执行 批次号："+jyLsh);
			//1、获得任务信息
			JobDetail jobDetail = context.getJobDetail();
			String jobName = jobDetail.getName();
			String jobGroup = jobDetail.getGroup();
			JobDataMap dataMap = jobDetail.getJobDataMap();
			// The scheduler must have put a JobVO under key "JobVO"; if it is absent, vo is null
			// and the next line throws, which lands in the catch below.
			vo = (JobVO)dataMap.get("JobVO");
			//2、初始化requestevent
			QuartzBizRequest req = new QuartzBizRequest(vo.getBlhname(),"QuartzChannel",jyLsh);
			//3、初始化service参数
			HashMap reqMap = new HashMap();
			// createDbJob reads exactly these keys back: CTPJYLSH, QDLX, JOBVO and swjgdm.
			reqMap.put("CTPJYLSH",jyLsh);
			reqMap.put("QDLX","Quartz");
			reqMap.put("JOBVO",vo);
			reqMap.put("swjgdm",vo.getSwjgdm());
			req.setDealMethod("execute");
			req.setReqMapParam(reqMap);
			LogWritter.sysDebug("[3] ############ 【定时任务引擎Quartz】 调用业务服务  ####### 开始执行"+jobName+";jobGroup="+jobGroup+"计划信息 vo"+vo);
			//处理定时引擎分发
			String fwlx = vo.getFwlx();
			
			
			// fwlx is trimmed before comparison, so " 2 " still selects the handler path; a null
			// fwlx throws into the catch.
			if("2".equals(fwlx.trim())){ //blh 通用处理方式
				//blhname为空时根据服务id获取具体blh
				String blhName = vo.getBlhname();
				// With no configured handler name, the name is looked up by service id; getfwBLH
				// yields "" when no row matches or the query fails.
				if(null == blhName || "".equals(blhName.trim())){
					blhName = getfwBLH(vo.getFwid());
					req.setBizLHName(blhName);
				}
				LogWritter.sysDebug("[4]  ####【定时任务引擎Quartz】 调用[BLH ]业务服务 开始 blh="+req.getBizLHName());
				// blhlx "1" is the only branch that tolerates a null response here; the other two
				// dereference resp directly.
				if("1".equals(vo.getBlhlx())){
					LogWritter.sysDebug("[4.1]  ####【定时任务引擎Quartz】 调用[BLH ]业务服务 开始 【短事务】 blh="+req.getBizLHName());
					resp = BizDelegate.delegate(req);
					HashMap resMap = null;
					if(null!=resp){
						errorCode = resp.getRepCode();
						reMess = resp.getReponseMesg();
						resMap = resp.getRespMapParam();
					}
					LogWritter.sysDebug("[4.1]  ####【定时任务引擎Quartz】 调用[BLH ]业务服务 开始 【短事务】 blhresMap ="+req.getBizLHName()+";返回结果：resMap="+resMap+";resp="+resp);
					// Non-blank jyfhm and jyfhxx in the response map override the code and
					// message; for example repCode "0" with jyfhm "E01" is logged as "E01".
					if(null!= resMap){
						String jyfhm = (String)resMap.get("jyfhm");
						String jyfhxx = (String)resMap.get("jyfhxx");
						if(null != jyfhm && !"".equals(jyfhm.trim())){
							errorCode = jyfhm;
						}
						if(null != jyfhxx && !"".equals(jyfhxx.trim())){
							reMess = jyfhxx;
						}
					}
				}else if("2".equals(vo.getBlhlx())){//本地化调用
					//调用本地化业务服务
					LogWritter.sysDebug("[4.2]  ####【定时任务引擎Quartz】 调用[BLH ]业务服务 开始 【长事务】 blh="+req.getBizLHName());
					resp = BizDelegate.locDelegate(req);
					errorCode = resp.getRepCode();
					reMess = resp.getReponseMesg();
				}else if("3".equals(vo.getBlhlx())){//非ejb调用
					LogWritter.sysDebug("[4.4]  ####【定时任务引擎Quartz】 调用[BLH ]业务服务 开始 【非EJB调用】 blh="+req.getBizLHName());
					TaxFacadeGateNoEjbNoConn noEjbNoConn = new TaxFacadeGateNoEjbNoConn();
					resp = noEjbNoConn.invokeTask(req);
					errorCode = resp.getRepCode();
					reMess = resp.getReponseMesg();
				}else{
					LogWritter.sysDebug("[4.5]  ####【定时任务引擎Quartz】 调用[BLH ]业务服务  ejb 类型错误 blh="+req.getBizLHName()+";blh 类型错误 getBlhlx="+vo.getBlhlx());
					// "900000" marks a missing handler type and is tested below to keep this code
					// and message instead of re-reading resp.
					errorCode = "900000";
					reMess = vo.getBlhname()+";"+vo.getJhmc()+"  配置错误，没有配置BLH类型 ";
				}
				// Every branch except the configuration error and the short transaction takes code
				// and message from resp again; a null resp appends a note to the code instead.
				if(!"900000".equals(errorCode)){
					if(null != resp){
						// Skipping blhlx "1" here keeps the jyfhm/jyfhxx override from being
						// replaced by the plain response code.
						if(!"1".equals(vo.getBlhlx())){
							 errorCode = resp.getRepCode();
							 reMess = resp.getReponseMesg();
						}
					}else{
						 // Only reachable for the short-transaction path, where errorCode may
						 // still be "", giving just the note as the code.
						 errorCode = errorCode+"[业务服务]返回信息为空";
					}
				}
			}else if("3".equals(fwlx.trim())){
				//数据库job，由通用处理类SchedulerBLH处理
				LogWritter.sysDebug("[5]  ####【定时任务引擎Quartz】 调用[数据库job]业务服务 开始"+vo);
				LogWritter.sysDebug("[6]  ####【定时任务引擎Quartz】 调用[数据库job]业务服务 开始 数据库job="+vo.getBlhname());
				// The handler name is set on the request, but the stored procedure is run directly
				// by createDbJob in this class.
				req.setBizLHName("SchedulerBLH");
				resp = createDbJob(req);
				errorCode = resp.getRepCode();
				reMess = resp.getReponseMesg();
				
			}else{//无服务调用,直接跳过
				// No call is made, so errorCode stays "" and the log row gets status "1".
				LogWritter.sysDebug("[7]  ####【定时任务引擎Quartz】 服务类型错误 **************"+vo);
			}
			
			LogWritter.sysDebug("[8]  ############ 【定时任务引擎Quartz】 调用业务服务  ####### 顺利执行"+jobName+";jobGroup="+jobGroup+"计划信息 vo");
		}catch(Exception ex){
			// Messages longer than 4000 characters are shortened before being logged.
			errorCode = "[【定时任务引擎Quartz】]执行计划错误"+ex.getMessage();
			if(errorCode.length() > 4000){
				errorCode = errorCode.substring(1,2000);
			}
			LogWritter.sysError("[9] ############ 【定时任务引擎Quartz】 调用业务服务  #######   计划信息 计划id"+vo.getJhid()+";执行失败",ex);
		}finally{
			//3、保存结果到数据库
			endTime = Calendar.getInstance();
			LogWritter.sysDebug("[10] ############ 【定时任务引擎Quartz】 调用业务服务  #######   计划信息 计划id"+vo.getJhid()+";准备写结果日志表");
			writeDsrwYwRz(errorCode,reMess,allStart,endTime,vo,jyLsh);
		}
		
		
		
	}
	/**
	 * 功能说明：调用存储过程P_XT_RUNJOB执行数据库job，返回响应对象
	 */
	public ResponseEvent createDbJob(RequestEvent req){
		// The connection is opened first so the finally closes it on the early returns too. Result
		// codes: 20001 with no request map, 20002 with no JobVO, 20003 for any exception,
		// otherwise whatever the procedure returns.
		Connection con = null;
		String retCode = "";
		String retmes = "";
		JobVO vo = null;
		ResponseEvent baseResEvent = null;
		try{
			con = DbConnectionUtil.singleton().createDefConnection();
			LogWritter.sysDebug("[4]  SchedulerBLH 启动数据库job ********");
			HashMap reqMap = req.getReqMapParam();
			String jylsh = null == reqMap ? null : (String)reqMap.get("CTPJYLSH");
			String channelType = null == reqMap ? null : (String)reqMap.get("QDLX");
			// The response is built before validation so the early returns can carry their error
			// codes.
			baseResEvent = new ESBResponseEvent(
					req.getSessionID(),
					channelType);
			if(null == reqMap){
				LogWritter.sysDebug("[4]  SchedulerBLH 启动数据库job 出错 ********");
				baseResEvent.setRepCode("20001");
				baseResEvent.setReponseMesg("job启动出错 没有找到相关请求信息");
				return baseResEvent;
			}
			vo = (JobVO)reqMap.get("JOBVO");
			String swjgdm = (String)reqMap.get("swjgdm");
			if(null == vo){
				LogWritter.sysDebug("[4]  SchedulerBLH 启动数据库job 出错 ********");
				baseResEvent.setRepCode("20002");
				baseResEvent.setReponseMesg("job启动出错 没有找到相关job配置信息");
				return baseResEvent;
			}
			LogWritter.sysDebug("[5]  SchedulerBLH 启动数据库job P_JOB_CB_XXXX  ********=vo"+vo);
			ArrayList params = new ArrayList();
			// Parameter order is plan id and serial as inputs, then two VARCHAR outputs; the
			// returned list holds the outputs in order, code first, then message.
			params.add(new StoredProcParamObj(1,vo.getJhid(),"In",java.sql.Types.VARCHAR));
			params.add(new StoredProcParamObj(2,jylsh,"In",java.sql.Types.VARCHAR));
			params.add(new StoredProcParamObj(3,null,"Out",java.sql.Types.VARCHAR));
			params.add(new StoredProcParamObj(4,null,"Out",java.sql.Types.VARCHAR));
			//调用存储过程，返回[返回码, 返回信息]
			ArrayList al = (ArrayList)StoredProcManager.callStoreProcess(con,"{call  P_XT_RUNJOB(?,?,?,?)}",params);
			// A null output makes toString throw, which the catch turns into code 20003.
			retCode = al.get(0).toString();
			retmes = al.get(1).toString();
		}catch(Exception ex){
			LogWritter.sysDebug("[5]  SchedulerBLH 启动数据库job P_JOB_CB_XXXX  ********=vo"+vo+" 出错");
			retCode = "20003";
			retmes = ex.getMessage();
			LogWritter.sysError(" QuartzJob  getGUID *********严重错误 获得guid失败 ",ex);
		}finally{
			try{
				DbConnectionUtil.singleton().closeConnection(con);			
			}catch(Exception ex){
				LogWritter.sysError(" QuartzJob  getGUID *********严重错误 关闭数据库连接失败  ",ex);
			}
		}
		// baseResEvent is still null only when an exception came before it was built, for example
		// when opening the connection fails; rebuilding it lets the 20003 code be returned.
		if(null == baseResEvent){
			HashMap reqMap = req.getReqMapParam();
			baseResEvent = new ESBResponseEvent(
					req.getSessionID(),
					null == reqMap ? null : (String)reqMap.get("QDLX"));
		}
		baseResEvent.setRepCode(retCode);
		baseResEvent.setReponseMesg(retmes);
		LogWritter.sysDebug("[5]  SchedulerBLH 启动数据库job P_JOB_CB_XXXX  end  ********retCode="+retCode+";retmes="+retmes);
		return baseResEvent;
	}
	/**
	 * 功能说明：获得交易流水号guid
	 * @throws SQLException
	 * 返回guid,数据库连接为空时先以java 毫秒数做流水号
	 */
	public String getGUID(Connection conn)throws SQLException{
		String guid = "";
		// With no connection the serial falls back to the current epoch milliseconds as a decimal
		// string.
		if(null == conn){
			LogWritter.sysDebug("数据库连接为空！创建交易流水号失败");
			Calendar now = Calendar.getInstance();
			guid = String.valueOf(now.getTimeInMillis()) ;
		}
		CachedRowSet rowset = 
			QueryCssBPO.findAll(conn,"select F_XT_GET_GUID() as uuid from dual", null);
		if(null != rowset){
			// The loop keeps the last row's value; a query against dual yields one row.
			while(rowset.next()){
				guid = rowset.getString("uuid");
			}
		}	
		return guid;
	}
	/**
	 * Opens its own connection, delegates to getGUID(Connection), and on any exception logs it and
	 * returns whatever guid holds, possibly "".
	 */
	public String getGUID()throws SQLException{
		Connection con = null;
		String guid = "";
		try{
			con = DbConnectionUtil.singleton().createDefConnection();
			guid = getGUID(con);
			DbConnectionUtil.singleton().closeConnection(con);
		}catch(Exception ex){
			LogWritter.sysError(" QuartzJob  getGUID *********严重错误 获得guid失败 ",ex);
		}finally{
			try{
				DbConnectionUtil.singleton().closeConnection(con);
			}catch(Exception ex){
				LogWritter.sysError(" QuartzJob  getGUID *********严重错误 关闭数据库连接失败  ",ex);
			}
		}
		return guid;
	}
	/**
	 * 功能说明：根据服务id获得注册的blhname
	 * @throws SQLException
	 * 返回blhname,
	 */
	public String getfwBLH(String fw_id)throws SQLException{
		// Returns "" when no row matches or on any failure; if several rows share the id, the last
		// one read wins.
		Connection con = null;
		String blhname = "";
		LogWritter.sysDebug("getfwBLH  准备获取 BLHname fw_id="+fw_id);
		try{
			con = DbConnectionUtil.singleton().createDefConnection();
			ArrayList paramList = new ArrayList();
			paramList.add(fw_id);
			CachedRowSet rowset = QueryCssBPO.findAll(con,"select BLH_NAME from t_dsrw_fwzc where ID_FW=? ",paramList);
			if(null != rowset){
				while(rowset.next()){
					blhname = rowset.getString("BLH_NAME");
				}
			}else{
				LogWritter.sysDebug("getfwBLH  准备获取 BLHname fw_id="+fw_id+"失败 没有找到定义BLH！！！ ");
			}
			DbConnectionUtil.singleton().closeConnection(con);
		}catch(Exception ex){
			LogWritter.sysError(" QuartzJob  getfwBLH  *********严重错误 获得blhname失败 ",ex);
		}finally{
			try{
				DbConnectionUtil.singleton().closeConnection(con);
			}catch(Exception ex){
				LogWritter.sysError(" QuartzJob getfwBLH blhname *********严重错误 关闭数据库连接失败  ",ex);
			}
		}
		return blhname;
	}
	/**
	 * 功能说明：保存定时任务执行结果日志
	 */
	private void  writeDsrwYwRz(String errorCode,
								String reMess,
									Calendar begintime,
									Calendar endtime,
									JobVO vo,
									String jylsh
									){
			LogWritter.sysDebug("[20] ############ 【定时任务引擎Quartz】 调用业务服务 writeDsrwYwRz  #######   计划信息 计划id"+vo.getJhid()+";写结果日志表");
			// Any failure while inserting is logged and not rethrown, so execute never fails
			// because of the result log.
			Connection con = null;
			try{
				con = DbConnectionUtil.singleton().createDefConnection();
				DsrwZyjkVO jkvo = new DsrwZyjkVO();
				//定时任务ID
				jkvo.setIdjh(vo.getJhid());
				//资源交易号
				jkvo.setIdzy(jylsh);
				//资源开始时间
				jkvo.setZykssj(begintime);
				//资源结束时间
				jkvo.setZyjssj(endtime);
				//资源任务描述[返回信息]
				jkvo.setZtms("[定时任务引擎]返回码["+errorCode+"] 业务返回信息["+reMess+"]");
				//执行机构
				jkvo.setZyzxjg(vo.getSwjgdm());
				//资源状态
				if(null != errorCode){
					// Status "0" is set only for the exact code "0"; null, empty, "900000" or any
					// other code gives "1".
					if("0".equals(errorCode)){
						jkvo.setZyzt("0");
					}else{
						jkvo.setZyzt("1");
					}
				}else{
					jkvo.setZyzt("1");
				}
				DsrwZyjkBPO.insert(con,jkvo);
				DbConnectionUtil.singleton().closeConnection(con);
			}catch(Exception ex){
				LogWritter.sysError("[21] ############ 【定时任务引擎Quartz】 调用业务服务 writeDsrwYwRz   #######   计划信息 计划id"+vo.getJhid()+";写结果日志表 错误",ex);
			}finally{
				try{
					DbConnectionUtil.singleton().closeConnection(con);
				}catch(Exception ex){
					LogWritter.sysError("[22] ############ 【定时任务引擎Quartz】 调用业务服务 writeDsrwYwRz   #######   计划信息 计划id"+vo.getJhid()+";写结果日志表 数据库链接关闭错误",ex);
				}
			}
			LogWritter.sysDebug("[23] ############ 【定时任务引擎Quartz】 调用业务服务 writeDsrwYwRz  #######   计划信息 计划id"+vo.getJhid()+";写结果日志表结束");
	}
	/**
	 * 
	 * 功能说明：测试类加载问题
	 */
	public void testClassLoad(){
		LogWritter.sysDebug(" QuartzJob testClassLoad 系统环境变量：");
		// Logs every JVM system property, one line per key.
		Properties props = System.getProperties();
		Iterator iter = props.keySet().iterator();
		while((iter != null) && (iter.hasNext())){
			String key = (String)iter.next();
			String value = props.getProperty(key);
			LogWritter.sysDebug("QuartzJob  testClassLoad 系统环境变量 "+key+" = "+value);
		}
		LogWritter.sysDebug(" QuartzJob  testClassLoad 测试类装载。。。。。");
		String clsName = "gov.jslt.taxcore.taxblh.wsbs.wbsjtb.WBsbqkDstbBLH";
		try{
			// Instantiates the named class reflectively; any failure is logged and not rethrown,
			// so execute carries on.
			Class.forName(clsName).newInstance();
		}catch(Exception ex){
			LogWritter.sysError(" QuartzJob testClassLoad 类装载clsName "+clsName,ex);
		}
	}

}
