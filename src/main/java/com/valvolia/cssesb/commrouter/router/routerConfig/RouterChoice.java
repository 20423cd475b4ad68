/*
 * Finds the next exchange hop for an ESB request and loads that hop's connection parameters,
 * putting a static in-memory map in front of every database lookup. getRouterInfo is the main
 * path. It resolves the target organ to a routing node through querySwjgJD, reads the route row
 * through queryRouter, then reads the next node's service row through queryServerInfo, and records
 * per-day success and failure counts. queryFwxhXXByJgXyjyhdlJydm follows the same
 * route-then-service path but takes the next point from the caller. renderReplyRouterERE builds a
 * request for a trade's reply trade, and getAuthorizationIP reads the IP allowed for a caller's
 * exchange point. Lookup caches keep their entries until the matching clear method removes one
 * key.
 */
package com.valvolia.cssesb.commrouter.router.routerConfig;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.JhjkVO;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBRouterException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sun.jdbc.rowset.CachedRowSet;

/**
 * ESB系统实现路由定位服务功能类。 主要功能： 1. 根据ESB请求中的交易、目标机关代码、本次交换代理点 定位下一个节点。
 * 
 */
public class RouterChoice {

	/**
	 * Per-day traffic counters. The key is trade code, target organ code and date string joined by
	 * dots, and each value is a JhjkVO whose counts are held as strings. Only getRouterInfo writes
	 * this map, inside a block synchronized on it, and no method of this class removes entries.
	 */
	private static Map jyjlMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Caches the node found by querySwjgJD under "organCode.tradeCode". A lookup that finds no
	 * node is not stored, so it runs against the database on every call.
	 */
	private static Map lyjgMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Route rows, keyed "tradeCode.node.currentPoint" by queryRouter and
	 * "tradeCode.node.currentPoint.nextPoint" by queryFwxhXXByJgXyjyhdlJydm. A query that returned
	 * no rows is still cached as an empty RouterInfoVO.
	 */
	private static Map lyxxMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Reply-trade request events keyed "tradeCode.node". Each cache hit returns the same
	 * ESBRequestEvent instance.
	 */
	private static Map fhjyESBReqMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Next-node service rows keyed "nextPoint.serviceId", filled by queryServerInfo.
	 */
	private static Map fwxxMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Allowed caller IP per exchange point, filled by getAuthorizationIP.
	 */
	private static Map authorizeMap = Collections.synchronizedMap(new HashMap(4));

	/**
	 * 
	 * 根据ESB请求中的交易、目标机关代码、本次交换代理点 定位下一路由交换节点。 1.先根据交易、目标税务机关和本次交换代理点找到其对应的路由信息。
	 * 2.再根据下一路由交换节点服务ID找到其服务信息。
	 * 3.记录交易流量（当前交易代码、目标机关代码、交易日期、是否成功）
	 * 4.写入路由定位的性能日志
	 * 
	 * @param reqEvent
	 *            交易请求
	 * @return RouterInfoVO 路由信息
	 */
	public static RouterInfoVO getRouterInfo(ESBRequestEvent reqEvent)
			throws ESBRouterException, ESBApplicationException {
		LogWritter.sysInfo("----------------------- 进入 RouterChoice;开始路由、服务查询 -----------------------");

		// The start time is reused for the date part of the traffic key, the JhjkVO date and the
		// performance log.
		Calendar beginCal = Calendar.getInstance();
		String jydm = StringUtils.strObjTrim(reqEvent.getJydm()); // 交易代码
		String mbswjgdm = StringUtils.strObjTrim(reqEvent.getMbswjgdm()); // 目标税务机关代码
		// The current exchange point comes from application configuration rather than from the
		// request, so routes are always looked up from this instance's own point.
		String bcjhdld = ApplicationContext.singleton().getValueAsString("ctp.esb.bcjydld"); // 本次交换代理点
		LogWritter.sysDebug("交易代码:" + jydm + " 目标机关代码:" + mbswjgdm + " 本次交换代理点:"
				+ bcjhdld + "\n");
		String currentDate = DateUtils.toDateStr(beginCal); // 当前日期
		RouterInfoVO routerVo = new RouterInfoVO();
		JhjkVO jhjkvo = null;
		// "0" means success and "1" means failure. Only the two catch blocks set "1", and they do
		// so before the finally block reads the flag.
		String isSuccessForJy = "0"; // 交易是否成功
		// 确认交易是否为空，如果是空的，则抛出异常
		if ("".equals(jydm) || "".equals(mbswjgdm) || "".equals(bcjhdld)) {
			LogWritter.sysError("交易代码、目标机关代码、本次交换代理点为空！");
			throw new ESBRouterException("E20001");
		}
		// For example, trade J1, organ A and date string D give the key "J1.A.D". The date part
		// starts the counters under a new key each day.
		String key = new StringBuffer().append(jydm).append(".").append(
				mbswjgdm).append(".").append(currentDate).toString();

		try {
			// 查找交换路由信息
			routerVo = queryRouter(jydm, mbswjgdm, bcjhdld);
			String xyjhdld = StringUtils.strObjTrim(routerVo.getXyjhdld());
			String fwID = StringUtils.strObjTrim(routerVo.getXydldfw());
			LogWritter.sysDebug("[1]下一交换代理点:" + xyjhdld + " 下一代理点服务ID:" + fwID +"\n");

			// 获取资格预审、核心交易通道
			routerVo.getJyqywcl();
			routerVo.getJyhywcl();
			
			// queryRouter caches even an empty route, so the entry is removed here. The key is
			// rebuilt in the same shape it was stored with, using the node resolved by
			// querySwjgJD, and the next request reads the database again instead of reusing the
			// empty entry. When both values are empty, an empty next point takes precedence,
			// giving E20008 rather than E20002.
			if ("".equals(xyjhdld) || "".equals(fwID)) {
				// 清空路由信息缓存
				clearLyxxCache(new StringBuffer().append(jydm)
						.append(".").append(
								querySwjgJD(mbswjgdm, jydm))
						.append(".").append(bcjhdld).toString());
				if("".equals(xyjhdld)){
					LogWritter.sysError(bcjhdld + ":下一交换代理点空!" +"\n");
					throw new ESBRouterException("E20008");
				}else{
					LogWritter.sysError(bcjhdld + ":下一代理点服务ID为空!" +"\n");
					throw new ESBRouterException("E20002");
				}
				
			}

			// The request is rewritten to carry the next point only after both checks pass, so
			// callers see the hop the request is forwarded to.
			reqEvent.setBcjhdld(xyjhdld);
			// 查找下一交换代理点的服务信息
			routerVo.setNextRouterInfoVO(queryServerInfo(xyjhdld, fwID));

			
		} catch (ESBApplicationException ex) {
			// Both catch branches mark failure and rethrow as ESBRouterException with the original
			// error code; the finally block then counts a failure. E20008 and E20002, thrown
			// above, land in the second branch.
			isSuccessForJy = "1";
			throw new ESBRouterException(ex, ex.getErrorCode());
		} catch (ESBRouterException ex) {
			isSuccessForJy = "1";
			throw new ESBRouterException(ex, ex.getErrorCode());
		} finally {
			// 将交易流量信息加入到JhjkVO
			synchronized (jyjlMap) {
				if (jyjlMap.containsKey(key)) {
					jhjkvo = (JhjkVO) jyjlMap.get(key);
					// Each count string is trimmed, passed through trim4Number, parsed,
					// incremented and written back; for example jyjls "4" becomes "5". Exactly one
					// of cgs or sbs grows per call.
					jhjkvo.setJyjls(String.valueOf(Integer.parseInt(StringUtils
							.trim4Number(StringUtils.strObjTrim(jhjkvo
									.getJyjls()))) + 1));
					if ("0".equals(isSuccessForJy)) {
						jhjkvo
								.setCgs(String.valueOf(Integer
										.parseInt(StringUtils
												.trim4Number(StringUtils
														.strObjTrim(jhjkvo
																.getCgs()))) + 1));
					} else {
						jhjkvo
								.setSbs(String.valueOf(Integer
										.parseInt(StringUtils
												.trim4Number(StringUtils
														.strObjTrim(jhjkvo
																.getSbs()))) + 1));
					}
				} else {
					// First record for this key: the total is 1, and the success and failure
					// counts are 1/0 or 0/1 depending on the flag.
					jhjkvo = new JhjkVO();
					jhjkvo.setXh("");
					jhjkvo.setJydm(jydm);
					jhjkvo.setSwjgdm(mbswjgdm);
					jhjkvo.setJyjls("1");
					jhjkvo.setStr_jyrq(DateUtils.toDateStrByFormatIndex(
							beginCal, 3));
					// The data length is taken only from the first request under the key; later
					// requests do not update it.
					jhjkvo.setSjcd(String.valueOf(StringUtils.strObjTrim(
							reqEvent.getSjb()).length()));
					if ("0".equals(isSuccessForJy)) {
						jhjkvo.setCgs("1");
						jhjkvo.setSbs("0");
					} else {
						jhjkvo.setCgs("0");
						jhjkvo.setSbs("1");
					}
				}
				LogWritter.sysDebug("[3].交易流量记录为" + key + "的交易记录数：" + jhjkvo.getJyjls()
						+ ";成功记录数：" + jhjkvo.getCgs() + ";失败记录数：" + jhjkvo.getSbs()
						+ "\n");
				jyjlMap.put(key, jhjkvo);
			}
		}

		// This is reached only when no exception escaped, so the performance log covers successful
		// lookups only.
		ESBUtil
				.writePerformance("RouterChoice 路由、服务查找所用总共时间", beginCal,
						reqEvent);
		LogWritter.sysInfo("----------------------- 路由、服务查询查询完毕！-----------------------\n");
		return routerVo;
	}

	/**
	 * 根据 交易、目标机关代码、本次交换代理点查询交易应该走的下一交汇点信息, 查询结果存入RouterInfoVO中。
	 * 
	 * @param jydm
	 *            交易代码
	 * @param swjg
	 *            目标机关代码
	 * @param bcjhdld
	 *            本次交换代理点
	 * @return RouterInfoVO 路由信息
	 * @throws ESBApplicationException
	 */
	private static RouterInfoVO queryRouter(String jydm, String swjg,
			String bcjhdld) throws ESBApplicationException {
		LogWritter.sysInfo("--------------------------- 开始路由查询 ---------------------------");
		// The target organ is replaced by its resolved routing node, so both the cache key and the
		// query use the node rather than the caller's organ code.
		swjg = querySwjgJD(swjg, jydm);
		String jyxxkey = new StringBuffer().append(jydm).append(".").append(swjg)
				.append(".").append(bcjhdld).toString();

		RouterInfoVO routerVo = null;
		LogWritter.sysDebug("交换路由缓存Key：" + jyxxkey);
		// The get here and the put below are separate synchronized calls. Concurrent misses may
		// each query the database, and the last put wins.
		routerVo = (RouterInfoVO) lyxxMap.get(jyxxkey);
		if (routerVo != null) {
			LogWritter.sysDebug("[2].从缓存中查找路由信息");
		} else {
			LogWritter.sysDebug("[2].从数据库中查找路由信息");
			String sql = "select jhlu.jy_dm as jydm,jhlu.swjg_dm as mbjgdm,jhlu.jhdld as bcjhdld,jhlu.xyjhdld ,"
					+ "jhlu.JYQYWCL as JYQYWCL, jhlu.JYHYWCL as JYHYWCL, jhlu.fwxh as xydldfw from t_jh_tx_jhlu jhlu where "
					+ "jhlu.jy_dm = ? and jhlu.swjg_dm = ? and jhlu.jhdld = ?";

			Connection conn = null;
			ArrayList sqlParams = new ArrayList(3);
			sqlParams.add(jydm);
			sqlParams.add(swjg);
			sqlParams.add(bcjhdld);
			CachedRowSet rs = null;
			try {
				// The connection is closed in the finally block whether the query succeeds or
				// fails.
				conn = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
				rs = QueryCssBPO.findAll(conn, sql, sqlParams);
				routerVo = new RouterInfoVO();
				try {
					if (rs == null) {
						throw new ESBApplicationException("E10001");
					} else {
						// Each row overwrites the same fields, so with several matching rows the
						// last one is kept. With no rows the VO stays empty but is still cached
						// below.
						while (rs.next()) {
							routerVo.setJydm(StringUtils.strObjTrim(rs
									.getString("jydm")));
							routerVo.setMbjgdm(StringUtils.strObjTrim(rs
									.getString("mbjgdm")));
							routerVo.setBcjhdld(StringUtils.strObjTrim(rs
									.getString("bcjhdld")));
							routerVo.setXyjhdld(StringUtils.strObjTrim(rs
									.getString("xyjhdld")));
							routerVo.setXydldfw(StringUtils.strObjTrim(rs
									.getString("xydldfw")));
							routerVo.setJyqywcl(StringUtils.strObjTrim(rs
									.getString("JYQYWCL")));
							routerVo.setJyhywcl(StringUtils.strObjTrim(rs
									.getString("JYHYWCL")));
						}
						lyxxMap.put(jyxxkey, routerVo);
					}

				} catch (ESBApplicationException eApp) {
					// Whatever this inner block throws, including the E10005 wrap, is caught again
					// by the outer catch and rewrapped under E10001.
					throw new ESBApplicationException(eApp, eApp.getErrorCode());
				} catch (Exception e) {
					LogWritter.sysError("结果集包装RouterInfoVO异常", e);
					throw new ESBApplicationException(e, "E10005");
				}

			} catch (Exception e) {
				LogWritter.sysError("查找路由异常：", e);
				throw new ESBApplicationException(e, "E10001");
			} finally {
				ESBQueryTxFacadeGateWay.singleton().closeConnection(conn);
			}
		}
		LogWritter.sysInfo(new StringBuffer()
				.append("--------------------------- 查找路由信息完毕! ---------------------------\nrouterVo=")
				.append(routerVo).toString());
		return routerVo;
	}

	/**
	 * 根据下一交换代理点和服务ID，在t_Jh_Tx_Jydlcs中查询下一交换节点的服务信息
	 * 
	 * @param xyjhdld
	 *            下一交换代理点
	 * @param fwid
	 *            下一代理点服务ID
	 * @return RouterInfoVO 下一交换节点的服务信息
	 * @throws ESBApplicationException
	 */
	public static RouterInfoVO queryServerInfo(String xyjhdld, String fwid)
			throws ESBApplicationException {
		LogWritter.sysInfo("--------------------------- 开始服务查询 ---------------------------");
		// The key is the next point and service ID joined by a dot, for example "P2.S1".
		String fwxxKey = new StringBuffer().append(xyjhdld).append(".").append(fwid).toString();
		RouterInfoVO routerVo = null;
		
		routerVo = (RouterInfoVO)fwxxMap.get(fwxxKey);
		if(routerVo != null){
			LogWritter.sysDebug("queryServerInfo [3].从缓存中查找下一交换代理点信息");
		}else{
			LogWritter.sysDebug("queryServerInfo [3].从数据库中查找下一交换代理点信息");
			String sql = "select jhdlcs.xy_dm as xydm,jhdlcs.ip,jhdlcs.port,jhdlcs.jndi,jhdlcs.xxdlm,jhdlcs.xxtd,"
					+ "jhdlcs.dlyh as username,jhdlcs.dlmm as pwd,jhdlcs.zdcssj,jhdlcs.zxcssj,jhdlcs.zdljs,"
					+ "jhdlcs.zxljs,jhdlcs.ejblx,jhdlcs.mqdlglq,jhdlcs.mqfhdl,jhdlcs.fwxh as xydldfw,"
					+ "jhdlcs.jmbz,jhdlcs.sfjq from t_jh_tx_jydlcs jhdlcs where jhdlcs.jhdld = ? and jhdlcs.fwxh = ?";
					
			ArrayList sqlParams = new ArrayList(2);
			sqlParams.add(xyjhdld);
			sqlParams.add(fwid);
			CachedRowSet rs = null;
			Connection conn = null;
			try {
				conn = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
				rs = QueryCssBPO.findAll(conn, sql, sqlParams);
				LogWritter
						.sysDebug("queryServerInfo [4].从数据库中查找下一交换代理点信息 sql="
								+ sql + ";sqlParams=" + sqlParams);
				// As in queryRouter, an empty result still produces an empty VO that is cached
				// under fwxxKey.
				routerVo = new RouterInfoVO();
				try {
					if (rs == null) {
						throw new ESBApplicationException("E10001");
					} else {
						while (rs.next()) {
							routerVo.setXydm(StringUtils.strObjTrim(rs
									.getString("xydm")));
							routerVo.setIp(StringUtils.strObjTrim(rs
									.getString("ip")));
							routerVo.setPort(StringUtils.strObjTrim(rs
									.getString("port")));
							routerVo.setJndi(StringUtils.strObjTrim(rs
									.getString("jndi")));
							routerVo.setXxdlm(StringUtils.strObjTrim(rs
									.getString("xxdlm")));
							routerVo.setXxtd(StringUtils.strObjTrim(rs
									.getString("xxtd")));
							routerVo.setUsername(StringUtils.strObjTrim(rs
									.getString("username")));
							routerVo.setPwd(StringUtils.strObjTrim(rs
									.getString("pwd")));
							routerVo.setZdcssj(StringUtils.strObjTrim(rs
									.getString("zdcssj")));
							routerVo.setZxcssj(StringUtils.strObjTrim(rs
									.getString("zxcssj")));
							routerVo.setZdljs(StringUtils.strObjTrim(rs
									.getString("zdljs")));
							routerVo.setZxljs(StringUtils.strObjTrim(rs
									.getString("zxljs")));
							routerVo.setEjblx(StringUtils.strObjTrim(rs
									.getString("ejblx")));
							routerVo.setMqdlglq(StringUtils.strObjTrim(rs
									.getString("mqdlglq")));
							routerVo.setMqfhdl(StringUtils.strObjTrim(rs
									.getString("mqfhdl")));
							routerVo.setXydldfw(StringUtils.strObjTrim(rs
									.getString("xydldfw")));
							routerVo.setJmbz(StringUtils.strObjTrim(rs
									.getString("jmbz")));
							routerVo.setCluster(StringUtils.strObjTrim(rs
									.getString("sfjq")));
						}
						fwxxMap.put(fwxxKey, routerVo);
					}
				} catch (ESBApplicationException eApp) {
					throw new ESBApplicationException(eApp, eApp.getErrorCode());
				} catch (Exception e) {
					LogWritter.sysError("结果集包装RouterInfoVO异常", e);
					throw new ESBApplicationException(e, "E10005");
				}

			} catch (Exception e) {
				LogWritter.sysError("查找服务信息异常：", e);
				throw new ESBApplicationException(e, "E10001");
			} finally {
				ESBQueryTxFacadeGateWay.singleton().closeConnection(conn);
			}
		}
		LogWritter.sysInfo("--------------------------- 服务查询完毕！ ---------------------------");
		return routerVo;

	}

	/**
	 * 
	 * 根据交易代码、税务机关代码、本次交换代理点和下一交换代理点查找路由，再查询下一交换节点的服务信息
	 * 
	 * @param jydm
	 *            交易代码
	 * @param swjg
	 *            税务机关代码
	 * @param bcjhdld
	 *            本次交换代理点
	 * @param xyjhdld
	 *            下一交换代理点
	 * @return RouterInfoVO 下一交换节点的服务信息
	 * @throws ESBApplicationException
	 */
	public static RouterInfoVO queryFwxhXXByJgXyjyhdlJydm(String jydm, String swjg,
			String bcjhdld, String xyjhdld) throws ESBApplicationException {
		
		LogWritter.sysDebug("-----------------1.queryFwxhXXByJgXyjyhdlJydm --------------------------");
		LogWritter.sysDebug("-----------------2.根据交易码、税务机关代码、下一交换代理节点查找服务信息----------");
		
		RouterInfoVO routerVo = null;
		// The organ is resolved to its routing node first, as in queryRouter, so the keys of both
		// methods share the same node part.
		swjg = querySwjgJD(swjg, jydm);
		
		// This four-part key never collides with queryRouter's three-part key in lyxxMap, so
		// clearing one entry leaves the other in place.
		String jyxxkey = new StringBuffer().append(jydm).append(".").append(swjg)
				.append(".").append(bcjhdld).append(".").append(xyjhdld).toString();
		
		LogWritter.sysDebug("交换路由缓存Key：" + jyxxkey);
		
		// 判断缓存中，有没有这条路由信息
		routerVo = (RouterInfoVO) lyxxMap.get(jyxxkey);
		if (routerVo != null) {
			LogWritter.sysDebug("[2].从缓存中查找路由信息");
		} else {
			LogWritter.sysDebug("[2].从数据库中查找路由信息");
			
			String sql = "select jhlu.jy_dm as jydm,jhlu.swjg_dm as mbjgdm,jhlu.jhdld as bcjhdld,jhlu.xyjhdld,"
					+ "jhlu.JYQYWCL, jhlu.JYHYWCL, jhlu.fwxh as xydldfw from t_jh_tx_jhlu jhlu where "
					+ "jhlu.jy_dm = ? and jhlu.swjg_dm = ? and jhlu.jhdld = ?"
					+ "and jhlu.xyjhdld = ?";
			Connection conn = null;
			ArrayList sqlParams = new ArrayList(3);
			sqlParams.add(jydm);
			sqlParams.add(swjg);
			sqlParams.add(bcjhdld);
			sqlParams.add(xyjhdld);
			CachedRowSet rs = null;
			try {
				LogWritter.sysDebug("[2].从数据库中查找路由信息 sql=" + sql + ";sqlParams="
						+ sqlParams);
				conn = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
				rs = QueryCssBPO.findAll(conn, sql, sqlParams);
				routerVo = new RouterInfoVO();
				try {
					if (rs == null) {
						throw new ESBApplicationException("E10001");
					} else {
						// With several matching rows the last one is kept; with none the empty VO
						// is still cached.
						while (rs.next()) {
							routerVo.setJydm(StringUtils.strObjTrim(rs
									.getString("jydm")));
							routerVo.setMbjgdm(StringUtils.strObjTrim(rs
									.getString("mbjgdm")));
							routerVo.setBcjhdld(StringUtils.strObjTrim(rs
									.getString("bcjhdld")));
							routerVo.setXyjhdld(StringUtils.strObjTrim(rs
									.getString("xyjhdld")));
							routerVo.setXydldfw(StringUtils.strObjTrim(rs
									.getString("xydldfw")));
							routerVo.setJyqywcl(StringUtils.strObjTrim(rs
									.getString("JYQYWCL")));
							routerVo.setJyhywcl(StringUtils.strObjTrim(rs
									.getString("JYHYWCL")));
						}
						lyxxMap.put(jyxxkey, routerVo);
					}

				} catch (ESBApplicationException eApp) {
					throw new ESBApplicationException(eApp, eApp.getErrorCode());
				} catch (Exception e) {
					LogWritter.sysError("结果集包装RouterInfoVO异常", e);
					throw new ESBApplicationException(e, "E10005");
				}

			} catch (Exception e) {
				LogWritter.sysError("查找路由异常：", e);
				throw new ESBApplicationException(e, "E10001");
			} finally {
				ESBQueryTxFacadeGateWay.singleton().closeConnection(conn);
			}
		}//路由信息查找完毕
		
		RouterInfoVO routerFwVo = null;
		LogWritter.sysDebug(" queryFwxhXXByJgXyjyhdlJydm " + routerVo);
		
		// The next point comes from the caller, and the service ID comes from the route just read.
		// When the route query returned no rows, the service ID is whatever an empty RouterInfoVO
		// holds.
		routerFwVo = queryServerInfo(xyjhdld, routerVo.getXydldfw());
		
		LogWritter.sysDebug(" queryFwxhXXByJgXyjyhdlJydm " + routerFwVo);
		LogWritter.sysInfo("--------------------------- 查找路由信息完毕! ---------------------------\n");
		return routerFwVo;
	}
	
	/**
	 * 根据交易代码查找其返回交易的路由，构造返回交易的ESBRequestEvent
	 * 
	 * @param jydm
	 *            交易代码
	 * @param swjgdm
	 *            税务机关代码
	 * @return 返回交易的ESBRequestEvent，该交易没有返回交易时为null
	 * @throws ESBApplicationException
	 */
	public static ESBRequestEvent renderReplyRouterERE(String jydm, String swjgdm) throws ESBApplicationException{
		LogWritter.sysInfo("-------------------- 构造返回交易的ESBRequestEvent --------------------");
		
		ESBRequestEvent reqEvent = null;
		// The key uses the resolved node, although the query below filters only on the trade code.
		// Organs that resolve to the same node therefore share one cached reply event.
		String key = new StringBuffer().append(jydm).append(".").append(querySwjgJD(swjgdm, jydm)).toString();
		Connection conn = null;
		CachedRowSet rs = null;
		String fhjydm = "";
		String jhdld = "";
		String newSwjgdm = "";
		
		if(fhjyESBReqMap.containsKey(key)){
			LogWritter.sysInfo(new StringBuffer().append("[1].从缓存中获取交易代码为：").append(jydm).append(" 的返回交易ESBRequestEvent,Key:").append(key).toString());
			reqEvent = (ESBRequestEvent)fhjyESBReqMap.get(key);
		}else{
			LogWritter.sysInfo(new StringBuffer().append("[1].从数据库中获取交易代码为：").append(jydm).append(" 的返回交易信息").toString());
			ArrayList sqlParams = new ArrayList(1);
			sqlParams.add(jydm);
			try{
				conn = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
				
				String sql = " select jhlu.jy_dm, jhlu.jhdld, jhlu.swjg_dm from t_jh_tx_jhlu jhlu " +
						"where jhlu.jy_dm in(select fhjy_dm from t_dm_jh_jydm jydm where jy_dm = ?) and lzxh = 1";
				rs = QueryCssBPO.findAll(conn, sql, sqlParams);
				// With no row, null is returned and nothing is cached, so the query runs again on
				// the next call.
				if(rs != null && rs.next()){
					reqEvent = new ESBRequestEvent("", "", "");
					fhjydm = StringUtils.strObjTrim(rs.getString("jy_dm"));
					jhdld = StringUtils.strObjTrim(rs.getString("jhdld"));
					newSwjgdm = StringUtils.strObjTrim(rs.getString("swjg_dm"));
					reqEvent.setCallerIP(ESBUtil.getLocalHostIP());
					// The reply event's current point comes from this instance's configuration,
					// and its target organ comes from the route row, not from swjgdm.
					reqEvent.setBcjhdld(ApplicationContext.singleton().getValueAsString("ctp.esb.bcjydld"));
					reqEvent.setJydm(fhjydm);
					reqEvent.setMbswjgdm(newSwjgdm);
					fhjyESBReqMap.put(key, reqEvent);
					LogWritter.sysDebug(new StringBuffer().append("[2].重新构造的ESBRequestEvent").append(";交易代码：").append(reqEvent.getJydm()).append(";交换代理点：").append(reqEvent.getBcjhdld()).append(";目标税务机关：").append(reqEvent.getMbswjgdm()).toString());
				}else{
					LogWritter.sysDebug("[2].该交易没有返回交易代码，流程结束！");
				}
			}catch (ESBApplicationException eApp) {
				throw new ESBApplicationException(eApp, eApp.getErrorCode());
			} catch (Exception e) {
				LogWritter.sysError("结果集包装RouterInfoVO异常", e);
				throw new ESBApplicationException(e, "E10001");
			}finally {
				ESBQueryTxFacadeGateWay.singleton().closeConnection(conn);
			}
		}
		
		LogWritter.sysInfo("-------------------- 构造返回交易的ESBRequestEvent完毕！--------------------");
		return reqEvent;
	}
	
	/**
	 * 税务机关下，定位最近税务机关节点详细信息
	 * 
	 * @param swjg
	 *            税务机关代码
	 * @param jydm
	 *            交易代码
	 * @return 最近的税务机关节点代码，未找到时为空串
	 * @throws ESBApplicationException
	 */
	private static String querySwjgJD(String swjg, String jydm)
			throws ESBApplicationException {
		LogWritter.sysInfo("[1].查找税务机关的最近税务机关节点信息");
		// Unlike the other keys, this one puts the organ code before the trade code.
		String key = new StringBuffer().append(swjg).append(".").append(jydm).toString();
		String theSwjgdm = "";
		String cached = (String) lyjgMap.get(key);
		if (cached != null) {
			LogWritter.sysDebug(new StringBuffer().append("[1.1].从缓存中获取税务机关").append(key).append("最近税务机关节点信息").toString());
			theSwjgdm = cached;
		} else {
			LogWritter.sysDebug(new StringBuffer().append("[1.2].从数据库中获取税务机关").append(key).append("最近税务机关节点信息").toString());
			Connection conn = null;

			// 查询税务机关对应的处理税务机关
			// ------------------
			// 考虑多层转收情况
			// ------------------
			String getSwjgsql = "select lu.swjg_dm from T_JH_TX_LU_JG lu ,t_Dm_Gy_Swjg t "
					+ "where lu.jydm = ? and lu.swjg_dm=t.swjg_dm "
					+ "and  t.swjg_dm in( "
					+ " select Swjg.swjg_dm from t_Dm_Gy_Swjg   swjg Connect By Prior Swjg.Sjswjg_Dm = Swjg.Swjg_Dm "
					+ " Start With Swjg.Swjg_Dm = ? "
					+ " ) order by t.jgjc desc";
			ArrayList sqlSwjgParams = new ArrayList(2);
			CachedRowSet swjgRs = null;
			try {
				conn = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
				sqlSwjgParams.add(jydm);
				sqlSwjgParams.add(swjg);
				LogWritter.sysDebug(new StringBuffer().append("[1.3从数据库中获取税务机关] getSwjgsql=").append(getSwjgsql).append(";sqlSwjgParams=").append(sqlSwjgParams).toString());
				swjgRs = QueryCssBPO.findAll(conn, getSwjgsql, sqlSwjgParams);
				// Only the first row is used. With none, "" is returned and not cached, so callers
				// build keys with an empty node part, such as "J1..P1".
				if (swjgRs != null && swjgRs.next()) {
					theSwjgdm = swjgRs.getString("swjg_dm");
					lyjgMap.put(key, theSwjgdm);
				}

			} catch (ESBApplicationException eApp) {
				throw new ESBApplicationException(eApp, eApp.getErrorCode());
			} catch (Exception e) {
				LogWritter.sysError(new StringBuffer().append("查税务机关").append(swjg).append("的最近税务机关节点信息异常").toString(), e);
				throw new ESBApplicationException(e, "E10001");
			} finally {
				ESBQueryTxFacadeGateWay.singleton().closeConnection(conn);
			}
		}
		return theSwjgdm;
	}

	/**
	 * 
	 * 取调用者的交换代理点编号，到t_Jh_Tx_Jydl表中获取授权的IP地址，结果按交换代理点缓存。
	 * 
	 * @param reqEvent
	 *            交易请求 ESBRequestEvent
	 * @return 授权的调用端IP，未找到时为空串
	 * @throws ESBApplicationException
	 */
	public static String getAuthorizationIP(ESBRequestEvent reqEvent)
			throws ESBApplicationException {
		LogWritter.sysInfo("[3].开始查找授权的调用端IP");
		String authorizationIP = "";
		
		// The authorization cache is keyed by the exchange point the request claims as its own.
		String callerJhdld = StringUtils.strObjTrim(reqEvent
				.getBcjhdld());
		if(authorizeMap.containsKey(callerJhdld)){
			LogWritter.sysDebug(new StringBuffer().append("[3.1].从缓存中获取交换代理点为'").append(callerJhdld).append("'授权的IP信息").toString());
			authorizationIP = (String)authorizeMap.get(callerJhdld);
		}else{
			LogWritter.sysDebug(new StringBuffer().append("[3.1].从数据库获取交换代理点为'").append(callerJhdld).append("'授权的IP信息").toString());
			ArrayList sqlSwjgParams = new ArrayList(1);
			Connection conn = null;
			CachedRowSet rs = null;
			String sql = "select jydl.ip from t_jh_tx_jydl jydl where jydl.jhdld=?";
			try {
				conn = ESBQueryTxFacadeGateWay.singleton().createDefConnection();
				sqlSwjgParams.add(callerJhdld);
				LogWritter.sysDebug(new StringBuffer().append("[3.2].调用端代理点：").append(callerJhdld).toString());
				rs = QueryCssBPO.findAll(conn, sql, sqlSwjgParams);
				// Only the first row's IP is used. With no row, "" is returned and nothing is
				// cached.
				if (rs != null && rs.next()) {
					authorizationIP = StringUtils.strObjTrim(rs.getString("ip"));
					authorizeMap.put(callerJhdld, authorizationIP);
					LogWritter.sysDebug(new StringBuffer().append("[3.3].允许访问的调用端IP：").append(authorizationIP).toString());
				}
			} catch (ESBApplicationException eApp) {
				throw new ESBApplicationException(eApp, eApp.getErrorCode());
			} catch (Exception e) {
				LogWritter.sysError("查找授权的调用端IP信息异常", e);
				throw new ESBApplicationException(e, "E10001");
			} finally {
				ESBQueryTxFacadeGateWay.singleton().closeConnection(conn);
			}
		}
		
		LogWritter.sysInfo("[3].查找授权的调用端IP完毕");
		return authorizationIP;
	}

	
	
	/**
	 * The key must be "organCode.tradeCode" as built in querySwjgJD. Removing an absent key has no
	 * effect.
	 */
	public static void clearLyjgCache(String key) {
		LogWritter.sysDebug(new StringBuffer().append("待清空的路由机关信息缓存Key：").append(key).toString());
		synchronized (lyjgMap) {
			if (lyjgMap == null || lyjgMap.isEmpty()) {
			} else {
				lyjgMap.remove(key);
			}
		}
	}

	/**
	 * The key must match one of the two lyxxMap shapes. Removing a three-part route key leaves any
	 * four-part entry for the same trade in place.
	 */
	public static void clearLyxxCache(String key) {
		LogWritter.sysDebug(new StringBuffer().append("待清空的交换路由缓存Key：").append(key).toString());
		synchronized (lyxxMap) {
			if (lyxxMap == null || lyxxMap.isEmpty()) {
			} else {
				lyxxMap.remove(key);
			}
		}
	}

	/**
	 * The key must be "nextPoint.serviceId" as built in queryServerInfo.
	 */
	public static void clearFwxxCache(String key) {
		LogWritter.sysDebug(new StringBuffer().append("待清空的服务信息缓存Key：").append(key).toString());
		synchronized (fwxxMap) {
			if (fwxxMap == null || fwxxMap.isEmpty()) {
			} else {
				fwxxMap.remove(key);
			}
		}
	}
	
	/**
	 * The key is the caller's exchange point as read from the request in getAuthorizationIP.
	 */
	public static void clearAuthorizeMap(String key){
		LogWritter.sysDebug(new StringBuffer().append("清空授权IP验证缓存Key：").append(key).toString());
		synchronized (authorizeMap) {
			if(authorizeMap == null || authorizeMap.isEmpty()){
				
			}else{
				authorizeMap.remove(key);
			}
		}
	}
	
	/**
	 * The key must be "tradeCode.node", where node is the value resolved by querySwjgJD, not the
	 * raw organ code.
	 */
	public static void clearFhjyEsbReqMap(String key){
		LogWritter.sysDebug(new StringBuffer().append("清空包装返回交易ESBRequestEvent缓存Key：").append(key).toString());
		synchronized (fhjyESBReqMap) {
			if(fhjyESBReqMap == null || fhjyESBReqMap.isEmpty()){
				
			}else{
				fhjyESBReqMap.remove(key);
			}
		}
	}
}
