/*
 * Looks up staff names, the tax authority that owns a department, parent and child authorities for
 * a given function, fee ratios and VAT collection details by scanning cached code tables. The
 * tables are staff, authorities (with department flag SWBM_BJ and parent SJSWJG_DM),
 * authority-function (hierarchy code CC, function code, parent SJZNJG_DM), fee ratios and VAT
 * collection authorities. Most queries come in variants that differ only in where rows come from:
 * the GUI cache (often with a filter string), the web session cache, the server cache, or SQL run
 * on a passed Connection. Each variant feeds a shared private helper. Hierarchy searches either
 * climb parent links one step at a time or collect rows whose CC starts with a given prefix.
 * Several helpers rewind the rowsets they receive, so a rowset passed between calls has its cursor
 * moved.
 */
package com.valvolia.core.security;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.codecache.CacheManager;
import com.valvolia.core.codecache.GUICodeCache;
import com.valvolia.core.codecache.WEBCodeCache;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import sun.jdbc.rowset.CachedRowSet;

/**
 * Every member is static. The only mutable state is the public counter swjgCount, which the
 * authority resolver increments for each row it examines and which nothing here resets.
 */
public class CreateLoginInfo {

	/**
	 * 税务机关代码，用作KEY值
	 */
	public static final String SWJGDM = "swjgdm";

	/**
	 * 操作人员名称，用作KEY值
	 */
	public static final String CZRYMC = "czrymc";

	/**
	 * 税务机关名称，用作KEY值
	 */
	public static final String SWJGMC = "swjgmc";

	/**
	 * 税务部门代码，用作KEY值
	 */
	public static final String SWBMDM = "swbmdm";

	/**
	 * 核算机构代码，用作KEY值
	 */
	public static final String HSJGDM = "hsjgdm";

	/**
	 * 管理职能代码
	 */
	public static final String GLZN = "1";

	/**
	 * 征收职能代码
	 */
	public static final String ZSZN = "2";

	/**
	 * 核算职能代码
	 */
	public static final String HSZN = "4";

	/**
	 * 税务人员代码表名称（T_DM_SWRY）
	 */
	private static final String T_DM_SWRY = "T_DM_GY_SWRY";

	/**
	 * 税务人员代码，字段名（SWRY_DM）
	 */
	private static final String SWRY_DM = "SWRY_DM";

	/**
	 * 税务人员名称，字段名（MC）
	 */
	private static final String SWRY_MC = "MC";

	/**
	 * 税务人员代码表税务机关代码字段名（SWRY_SWJG_DM）
	 */
	private static final String SWRY_SWJG_DM = "SWJG_DM";

	/**
	 * 税务机关代码表名称（T_DM_SWJG）
	 */
	private static final String T_DM_SWJG = "T_DM_GY_SWJG";

	/**
	 * 核算机构代码字段名（HSJG_DM）
	 */
	private static final String HSJG_DM = "HSJG_DM";

	/**
	 * 税务部门标记字段名（SWBM_BJ）
	 */
	private static final String SWBM_BJ = "SWBM_BJ";

	/**
	 * 税务机关代码表中税务机关代码字段名（SWJG_DM）
	 */
	private static final String SWJG_SWJG_DM = "SWJG_DM";

	/**
	 * 税务机关代码表中机构名称字段名（MC）
	 */
	private static final String SWJG_MC = "MC";

	/**
	 * 上级税务机关代码（SJSWJG_DM）
	 */
	private static final String SJSWJG_DM = "SJSWJG_DM";

	/**
	 * 税务机关-职能表名称（T_XT_SWJG_ZN）
	 */
	private static final String T_XT_SWJG_ZN = "T_XT_SWJG_ZN";

	/**
	 * 税务机关-职能表上级征收机关代码的字段名（SJZNJG_DM）
	 */
	private static final String SWJG_ZN_SJZNJG_DM = "SJZNJG_DM";

	/**
	 * 税务机关-职能表职能代码的字段名（ZN_DM）
	 */
	private static final String SWJG_ZN_ZN_DM = "ZN_DM";

	/**
	 * 税务机关-职能表层次代码的字段名（CC）
	 */
	private static final String SWJG_ZN_CC = "CC";

	/**
	 * 税务机关-职能表税务机关代码的字段名（SWJG_DM）
	 */
	private static final String SWJG_ZN_SWJG_DM = "SWJG_DM";

	/**
	 * 上级征收机关代码（SJZNJG_DM）
	 */
	private static final String SJZNJG_DM = "SJZNJG_DM";

	/**
	 * 税务机关的累计次数 for performance
	 */
	public static long swjgCount = 0L;

	/**
	 * 代收代扣手续费表（T_CS_DSDKSXFBL）
	 */
	private static final String T_CS_DSDKSXFBL = "T_CS_DSDKSXFBL";

	/**
	 * 代收代扣手续费表中税务机关代码的字段名（SWJG_DM）
	 */
	private static final String C_DSDKSXFBL_SWJG_DM = "SWJG_DM";

	/**
	 * 代收代扣手续费表中征收项目代码的字段名（ZSXM_DM）
	 */
	private static final String C_DSDKSXFBL_ZSXM_DM = "ZSXM_DM";

	/**
	 * 代收代扣手续费表中的手续费比例字段名（SXF_BL）
	 */
	private static final String C_DSDKSXFBL_SXF_BL = "SXF_BL";
	/**
	 * 增值税入库的征收机关对应表(T_CS_ETSZSJG)
	 */
	private static final String T_CS_ETSZSJG = "T_CS_ETSZSJG";
	/**
	 * 征收机关代码的字段名（ZSJG_DM）
	 */
	private static final String C_ETSZSJG_ZSJG_DM = "ZSJG_DM";
	/**
	 * ETSZSJG_DM字段名
	 */
	private static final String C_ETSZSJG_DM = "ETSZSJG_DM";
	/**
	 * SKGK_DM字段名
	 */
	private static final String C_ETSZSJG_SKGK_DM = "SKGK_DM";
	/**
	 * <p>功能描述：根据操作人员代码获取登录信息，方法只对GUI程序使用</p>
	 * @param czrydm 操作人员代码
	 * @return Map 登录信息
	 * @throws SQLException
	 */
	public static Map getSwjgdm4GUI(String czrydm) throws SQLException {
		// The staff lookup supplies the department code stored under SWBMDM. The staff name is
		// dropped, because only the authority map from the second step is returned.
		Map info = getCzrymc4GUI(czrydm);
		String bmdm = (String) info.get(CreateLoginInfo.SWBMDM);

		// A staff code with no matching row leaves the map empty, so the department code is null
		// and no authority search is attempted.
		if (bmdm == null) {
			LogWritter.sysDebug("没有查询得到该操作人员的税务部门代码，方法无法继续执行");
			return null;
		}
		// Climbs from the department to the nearest row flagged as an authority. The map holds the
		// SWJGDM and SWJGMC keys, or is null when no authority is reached.
		Map temp = getSwjgmc4GUI(bmdm);
		return temp;
	}

	/**
	 * <p>功能描述：根据操作人员代码获取该人员的名称及所在税务机关的代码。
	 *            查询结果以HashMap数据结构返回</p>
	 * @param czrydm 操作人员代码
	 * @throws SQLException
	 * @return Map
	 */
	public static Map getCzrymc4WEB(String czrydm, HttpServletRequest request) throws SQLException {
		// Reads the whole staff table from the session cache, creating a session if none exists,
		// and scans it row by row. An empty map means the code was not found; null means the table
		// itself was unavailable.
		Map result = new HashMap();
		CachedRowSet swry = WEBCodeCache.getCachedRowSet(T_DM_SWRY, request.getSession(true));

		if (swry == null) {
			LogWritter.sysInfo("无法得到“税务人员代码表”中的信息");
			return null;
		}
		while (swry.next()) {
			// Stored codes are trimmed but czrydm is compared as given, so padded input finds
			// nothing. The first matching row wins.
			if (swry.getString(SWRY_DM) != null && swry.getString(SWRY_DM).trim().equals(czrydm)) {
				result.put(CreateLoginInfo.CZRYMC, swry.getString(SWRY_MC));
				result.put(CreateLoginInfo.SWBMDM, swry.getString(SWRY_SWJG_DM));
				break;
			}
		}
		return result;
	}

	/**
	 * <p>功能描述：根据操作人员代码获取该人员的名称及所在税务机关的代码。
	 *            查询结果以HashMap数据结构返回</p>
	 * @param czrydm 操作人员代码
	 * @throws SQLException
	 * @return Map
	 */
	public static Map getCzrymc4GUI(String czrydm) throws SQLException {
		Map result = new HashMap();

		// The GUI cache is asked for pre-filtered rows, with single quotes doubled so a code such
		// as O'K yields SWRY_DM = 'O''K'. The filter uses the trimmed code, while the loop below
		// compares against the untrimmed argument.
		String filter = "SWRY_DM = '" + escapeLiteral(czrydm.trim()) + "'";
		LogWritter.sysDebug("从“税务人员”代码表中取得信息时的过滤条件是：" + filter);
		CachedRowSet swry = GUICodeCache.singleton().getCachedCode(T_DM_SWRY, filter);

		if (swry == null) {
			LogWritter.sysInfo("无法得到“税务人员代码表”中的信息");
			return null;
		}
		// Even though the filter has narrowed the rows, the code is checked again and the loop
		// stops at the first match.
		while (swry.next()) {
			if (swry.getString(SWRY_DM) != null && swry.getString(SWRY_DM).trim().equals(czrydm)) {
				result.put(CreateLoginInfo.CZRYMC, swry.getString(SWRY_MC));
				result.put(CreateLoginInfo.SWBMDM, swry.getString(SWRY_SWJG_DM));
				break;
			}
		}
		return result;
	}

	/**
	 * <p>功能描述：根据税务部门代码取得该部门的上级税务机关代码、名称，仅用于WEB程序</p>
	 * @param swbmdm 税务部门代码
	 * @throws SQLException
	 * @return Map  结果集使用Map的形式返回
	 */
	public static Map getSwjgmc4WEB(String swbmdm, HttpServletRequest request) throws SQLException {
		// The full authority table from the session cache goes straight to the shared resolver,
		// which handles a null rowset itself.
		CachedRowSet swjg = WEBCodeCache.getCachedRowSet(T_DM_SWJG, request.getSession(true));
		return getSwjgmc(swbmdm, swjg);
	}

	/**
	 * <p>功能描述：根据税务部门代码取得该部门的上级税务机关代码、名称，仅用于GUI程序</p>
	 * @param swbmdm 税务部门代码
	 * @throws SQLException
	 * @return Map  结果集使用Map的形式返回
	 */
	public static Map getSwjgmc4GUI(String swbmdm) throws SQLException {

		String filter = new StringBuffer().append(SWJG_SWJG_DM).append(
				" = '").append(escapeLiteral(swbmdm)).append("' AND ").append(SWBM_BJ).
				append(" = '0' ").toString();
		// The whole authority table is fetched, since the resolver may have to follow parent links
		// to rows other than swbmdm's own.
		CachedRowSet swjg = GUICodeCache.singleton().getCachedCode(
				T_DM_SWJG);

		return getSwjgmc(swbmdm, swjg);

	}

	/**
	 * <p>功能描述：根据税务部门代码取得该部门的上级税务机关代码、名称</p>
	 * @param swbmdm 税务部门代码
	 * @throws SQLException
	 * @return Map  结果集使用Map的形式返回
	 */
	private static Map getSwjgmc(String swbmdm, CachedRowSet swjg) throws
			SQLException {

		// Resolves a department to its owning authority by recursion. A matching row with SWBM_BJ
		// 0 is an authority and ends the search. Any other flag marks a department, and the search
		// restarts with its SJSWJG_DM over the same rowset. Example: row 0101 with flag 1 and
		// parent 01, and row 01 with flag 0, gives {swjgdm=01, swjgmc=name of 01}.
		Map result = null;

		if (swjg == null) {
			LogWritter.sysInfo("无法得到“税务机关代码表”中的信息");
			return null;
		}
		// Rewinding is required because each recursive call reuses this rowset. Without it, a
		// parent row lying above the current cursor would never be seen.
		swjg.beforeFirst();

		while (swjg.next()) {
			//performance
			swjgCount++;
			// Rows with a null flag or null code are skipped even if they would match. The stored
			// code is trimmed before comparison, but swbmdm is not.
			if (swjg.getString(SWBM_BJ) != null &&
					swjg.getString(SWJG_SWJG_DM) != null &&
					swjg.getString(SWJG_SWJG_DM).trim().equals(swbmdm)) {
				//如果是税务机关节点，则直接返回该机关的代码名称
				if(swjg.getString(SWBM_BJ).trim().equals("0")){
					// The map is created only on success, so scanning to the end without a match
					// returns null rather than an empty map.
					result = new HashMap();

					LogWritter.sysDebug("取得该税务部门的上级税务机关为" + swbmdm);

					result.put(CreateLoginInfo.SWJGDM, swjg.getString(SWJG_SWJG_DM));
					result.put(CreateLoginInfo.SWJGMC, swjg.getString(SWJG_MC));
					break;
				//如果是税务部门节点，则将上级节点滴代码作为参数传入，递归调用方法
				}else{
					// A department without a parent code ends the climb with null. If parent codes
					// formed a loop, the recursion would continue until the stack ran out.
					if(swjg.getString(SJSWJG_DM)!=null){
					  return getSwjgmc(swjg.getString(SJSWJG_DM),swjg);
					}else{
						LogWritter.sysDebug("无法得到该税务部门"+swbmdm+"的上级机关！");
						return null;
					}
				}
			}
		}
		return result;
	}

	/**
	 * <p>功能描述：根据税务机关代码和职能代码，查询该机关在该阶段中所对应的核算机构，仅用于GUI程序</p>
	 * @param swjgdm 税务机关代码
	 * @param zn 职能代码
	 * @throws SQLException
	 * @return Map  结果集使用Map的形式返回
	 */
	public static Map getAllHsjgdm4GUI(String swjgdm, String zn) throws SQLException {

		// Runs in two passes. The first finds the hierarchy code CC of the authority for function
		// zn. The second collects every authority with that function whose CC starts with it,
		// including the authority itself. Those codes are then named from the authority table.
		// Example: if 0102 has CC 0104, rows with CC 0104, 010401 and 010402 all qualify.
		Map result = new HashMap();
		String zndm = null;
		String cc = null;

		// The first filter narrows the rows to this authority and function pair, with single
		// quotes doubled in both values.
		String swjgznFilter = new StringBuffer().append(SWJG_SWJG_DM).append(" = '").
				append(escapeLiteral(swjgdm)).append("' AND ").append(SWJG_ZN_ZN_DM).append(
						" = '")
				.append(escapeLiteral(zn)).append("'").toString();
		LogWritter.sysDebug(
				"查询“税务机关-职能”代码缓存的过滤条件为：" + swjgznFilter);
		CachedRowSet swjgzn = GUICodeCache.singleton().getCachedCode(
				T_XT_SWJG_ZN, swjgznFilter);

		if (swjgzn == null) {
			LogWritter.sysInfo("无法得到“税务机关-职能”中的信息");
			return null;
		}

		// Only the first matching row supplies CC. When no row matches, cc stays null.
		while (swjgzn.next()) {

			if (swjgzn.getString(SWJG_SWJG_DM) != null &&
					swjgzn.getString(SWJG_ZN_ZN_DM) != null &&
					swjgzn.getString(SWJG_SWJG_DM).trim().equals(swjgdm) &&
					swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
				cc = swjgzn.getString(SWJG_ZN_CC);
				break;
			}
		}
		ArrayList temp = new ArrayList();

		// The second filter uses a LIKE prefix on CC, so the cache returns the authority together
		// with everything beneath it in the hierarchy.
		swjgznFilter = new StringBuffer().append(SWJG_ZN_CC).append(
				" like '").append(escapeLiteral(cc)).append("%' AND ").append(
				SWJG_ZN_ZN_DM).append(" = '").append(escapeLiteral(zn)).append("'").toString();
		LogWritter.sysDebug(
				"查询“税务机关-职能”代码缓存的过滤条件为：" + swjgznFilter);
		swjgzn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN,
				swjgznFilter);

		while (swjgzn.next()) {

			// Because of the cc null test, an authority with no function row adds no codes, and
			// the result ends up empty.
			if (swjgzn.getString(SWJG_ZN_CC) != null &&
					swjgzn.getString(SWJG_ZN_ZN_DM) != null && cc != null &&
					swjgzn.getString(SWJG_ZN_CC).trim().startsWith(cc) &&
					swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
				temp.add(swjgzn.getString(SWJG_ZN_SWJG_DM));
			}
		}

		CachedRowSet swjg = GUICodeCache.singleton().getCachedCode(
				T_DM_SWJG);

		if (swjg == null) {
			LogWritter.sysInfo("无法得到“税务机关代码表”中的信息");
			return null;
		}

		// size counts the codes still waiting for a name, so the scan stops once all are found.
		// Example: with temp {0104, 010401}, the loop ends right after the second match instead of
		// reading the whole table.
		int size = temp.size();
		String swbmdm = null;
		while (swjg.next() && size > 0) {
			swbmdm = swjg.getString(SWJG_SWJG_DM);
			if (swbmdm != null && temp.contains(swbmdm)) {
				// The key is the authority code and the value its name. A code missing from the
				// authority table is simply left out.
				result.put(swbmdm, swjg.getString(SWJG_MC));
				size--;
			}
		}

		return result;
	}

	/**
	 * <p>功能描述：根据税务机关代码和职能代码，查询该机关在该阶段中所对应的下级征收机关（所有的机关），用于WEB程序</p>
	 * @param swjgdm 税务机关代码
	 * @param zn 职能代码
	 * @throws SQLException
	 * @return Map  结果集使用Map的形式返回
	 */
	public static Map getXjznjg4WEB(String swjgdm, String zn, HttpServletRequest request) throws SQLException {

		// Uses the same prefix technique as getAllHsjgdm4GUI, but works on the unfiltered session
		// table and leaves out the authority itself.
		Map result = new HashMap();
		String zndm = null;
		String cc = null;
		CachedRowSet swjgzn = WEBCodeCache.getCachedRowSet(T_XT_SWJG_ZN, request.getSession(true));

		if (swjgzn == null) {
			LogWritter.sysInfo("无法得到“税务机关-职能”中的信息");
			return null;
		}
		while (swjgzn.next()) {
			// Stops at the first row for this authority and function. Its CC becomes the prefix
			// used to find descendants.
			if (swjgzn.getString(SWJG_SWJG_DM)
			    .trim().equals(swjgdm) &&
					swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
				cc = swjgzn.getString(SWJG_ZN_CC);
				break;
			}
		}
		ArrayList temp = new ArrayList();
		// first() returns to the opening row so the do-while checks it too. The search above may
		// have stopped partway through the table or run past its end.
		swjgzn.first();
		do {// 求出该税务机关的下级机关

			if (swjgzn.getString(SWJG_ZN_CC) != null &&
					swjgzn.getString(SWJG_ZN_ZN_DM) != null && cc != null) {
				String zncc = swjgzn.getString(SWJG_ZN_CC).trim();
				// Keeps strict descendants only. With cc 0104, rows 010401 and 01040102 qualify,
				// while 0104 itself and 0105 do not.
				if (zncc.startsWith(cc) && !zncc.equals(cc) &&
						swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
					temp.add(swjgzn.getString(SWJG_SWJG_DM));
				}
			}
		} while (swjgzn.next());

		CachedRowSet swjg = WEBCodeCache.getCachedRowSet(T_DM_SWJG,request.getSession(true));

		if (swjg == null) {
			//用来调试程序
			System.out.println("无法得到“税务机关-职能”中的信息");
			LogWritter.sysInfo("无法得到“税务机关代码表”中的信息");
			return null;
		}

		// Codes that are blank after trimming are ignored, as are null codes, before the
		// membership test.
		int size = temp.size();
		String swbmdm = null;
		while (swjg.next() && size > 0) {
			swbmdm = swjg.getString(SWJG_SWJG_DM);
			if (swbmdm != null && !swbmdm.trim().equals("") && temp.contains(swbmdm)) {
				result.put(swbmdm, swjg.getString(SWJG_MC));
				size--;
			}
		}

		return result;
	}

	/**
	 * <p>功能描述：查询指定税务机关及其某种职能的层次代码</p>
	 * @param swjgdm String 机关代码
	 * @param zn String 职能代码
	 * @throws SQLException 查询过程中所有产生的异常
	 * @return String 指定机关及指定职能的层次代码
	 */
	public static String getSwjgzncc(String swjgdm, String zn) throws SQLException {
		// Scans the server cache for the first row with this authority and function. The CC is
		// passed through StringUtils.stringTrim, which is why getXjznjg4Server tests the result
		// against the empty string rather than null.
		String zncc = null;
		CachedRowSet swjgzn = CacheManager.getInstance().getCacheData(T_XT_SWJG_ZN);
		if (swjgzn == null) {
			LogWritter.sysError("无法得到“税务机关-职能”中的信息");
			return null;
		}
		while (swjgzn.next()) { // 获取该税务机关和职能代码所对应的层次代码
			if (swjgzn.getString(SWJG_SWJG_DM).trim().equals(swjgdm) && swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
				zncc = swjgzn.getString(SWJG_ZN_CC);
				break;
			}
		}
		return StringUtils.stringTrim(zncc);
	}

	/**
	 * <p>功能描述：根据税务机关代码和职能代码，查询该机关在该阶段中所对应的下级征收机关（所有的机关）</p>
	 * @param swjgdm 税务机关代码
	 * @param zn 征收/核算/管理职能代码
	 * @throws SQLException 查询过程中所有产生的异常
	 * @return Map key:征收机关代码; Value:征收机关名称
	 */
	public static Map getXjznjg4Server(String swjgdm, String zn) throws SQLException {
		// Takes the authority's CC from getSwjgzncc, then reads the function table again to
		// collect strict descendants with the same function, and names them from the authority
		// table.
		Map result = new HashMap();
		String cc = getSwjgzncc(swjgdm, zn);

		// The function table is fetched again here for the descendant scan. A null cache ends the
		// method with null, just as in getSwjgzncc.
		CachedRowSet swjgzn = CacheManager.getInstance().getCacheData(T_XT_SWJG_ZN);
		if (swjgzn == null) {
			LogWritter.sysError("无法得到“税务机关-职能”中的信息");
			return null;
		}
		ArrayList temp = new ArrayList();
		while (swjgzn.next()) { // 求出该税务机关的下级机关

			String zncc = StringUtils.stringTrim(swjgzn.getString(SWJG_ZN_CC));
			String zndm = StringUtils.stringTrim(swjgzn.getString(SWJG_ZN_ZN_DM));
			//判断该机关下的节点是否符合条件
			if ((!"".equals(zncc)&&!"".equals(zndm))&&(!"".equals(cc)) && zncc.startsWith(cc) && !zncc.equals(cc) && zndm.equals(zn)) {
				// Collected codes are trimmed so they can match the trimmed codes read in the
				// naming loop below.
				String tempSwjgdm = StringUtils.stringTrim(swjgzn.getString(SWJG_ZN_SWJG_DM));
				temp.add(tempSwjgdm);
			}
		}

		CachedRowSet swjg = CacheManager.getInstance().getCacheData(T_DM_SWJG);
		if (swjg == null) {
			LogWritter.sysError("无法得到“税务机关代码表”中的信息");
			return null;
		}

		int size = temp.size();
		String swbmdm = null;
		while (swjg.next() && size > 0) {
			swbmdm = StringUtils.stringTrim(swjg.getString(SWJG_SWJG_DM));
			if (!"".equals(swbmdm) && temp.contains(swbmdm)) {
				result.put(swbmdm, swjg.getString(SWJG_MC));
				size--;
			}
		}

		return result;
	}

	/**
	 * <p>功能描述：根据税务机关代码和职能代码，查询该机关在该阶段中所对应的下级征收机关（所有的机关）</p>
	 * @param swjgdm 税务机关代码
	 * @param zn 征收/核算/管理职能代码
	 * @throws SQLException 查询过程中所有产生的异常
	 * @return Map key:征收机关代码; Value:征收机关名称
	 */
	public static Map getXjznjg4GUI(String swjgdm, String zn) throws SQLException {
		// Follows the same steps as getXjznjg4WEB, but takes the whole function and authority
		// tables from the GUI cache without a filter.
		Map result = new HashMap();
		String zndm = null;
		String cc = null;
		CachedRowSet swjgzn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN);

		if (swjgzn == null) {
			LogWritter.sysInfo("无法得到“税务机关-职能”中的信息");
			return null;
		}
		while (swjgzn.next()) {
			if (swjgzn.getString(SWJG_SWJG_DM)
			    .trim().equals(swjgdm) &&
					swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
				cc = swjgzn.getString(SWJG_ZN_CC);
				break;
			}
		}
		ArrayList temp = new ArrayList();
		swjgzn.first();
		do {// 求出该税务机关的下级机关

			if (swjgzn.getString(SWJG_ZN_CC) != null &&
					swjgzn.getString(SWJG_ZN_ZN_DM) != null && cc != null) {
				String zncc = swjgzn.getString(SWJG_ZN_CC).trim();
				if (zncc.startsWith(cc) && !zncc.equals(cc) &&
						swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
					temp.add(swjgzn.getString(SWJG_SWJG_DM));
				}
			}
		} while (swjgzn.next());

		CachedRowSet swjg = GUICodeCache.singleton().getCachedCode(T_DM_SWJG);

		if (swjg == null) {
			//用来调试程序
			System.out.println("无法得到“税务机关-职能”中的信息");
			LogWritter.sysInfo("无法得到“税务机关代码表”中的信息");
			return null;
		}

		int size = temp.size();
		String swbmdm = null;
		while (swjg.next() && size > 0) {
			swbmdm = swjg.getString(SWJG_SWJG_DM);
			if (swbmdm != null && !swbmdm.trim().equals("") && temp.contains(swbmdm)) {
				result.put(swbmdm, swjg.getString(SWJG_MC));
				size--;
			}
		}

		return result;
	}

	/**
	 * <p>功能描述：根据职能机关代码，查询其上一级职能机关，构造Map</p>
	 * @param swjgdm 税务机关
	 * @param zn 机关职能
	 * @param swjgZn 税务机关-职能代码缓存
	 * @param swjg 税务机关代码缓存
	 * @return Map
	 */
	private static Map getSjznjg(String swjgdm, String zn, CachedRowSet swjgZn, CachedRowSet swjg) throws SQLException {

		// Takes the SJZNJG_DM of the row for this authority and function and returns a one-entry
		// map from that parent code to its name. Null means there is no such row or no parent; an
		// empty map means the parent has no name in the authority table.
		Map result = new HashMap();
		String sjznjgdm = null;
		String jgmc = null;

		if (swjgZn == null) {
			LogWritter.sysInfo("无法得到“税务机关-职能”中的信息");
			return null;
		}
		// Rewound because the ancestor walks pass the same rowset on every step. Without it, the
		// next search would begin where the previous one stopped.
		swjgZn.beforeFirst();
		while (swjgZn.next()) {
			if (swjgZn.getString(SWJG_ZN_SWJG_DM).trim().equals(swjgdm) && swjgZn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
				sjznjgdm = swjgZn.getString(SJZNJG_DM);
				break;
			}
		}

		if (sjznjgdm == null) {
			return null;
		}
		// getJgmcByJgdm rewinds the authority rowset on its own, and it returns null for a blank
		// parent code, which leaves the map empty.
		jgmc = getJgmcByJgdm(sjznjgdm, swjg);
		if (jgmc != null) {
			result.put(sjznjgdm, jgmc);
		}

		return result;
	}

	/**
	 * <p>功能描述：根据机关代码查询相应的机关名称</p>
	 * @param jgdm 机关代码
	 * @param rowset 包含机关信息的结果集
	 * @throws SQLException 操作过程中所有发生的异常
	 * @return String 机关名称（如果返回NULL代表查询不到）
	 */
	private static String getJgmcByJgdm(String jgdm, CachedRowSet rowset) throws SQLException {
		// Null or blank codes and a null rowset are all rejected before scanning, so the caller
		// gets null for these as well as for a code that is not found.
		String result = null;
		if (rowset == null || jgdm == null || jgdm.trim().equals("")) {
			LogWritter.sysInfo("无法得到“税务机关”中的信息");
			return null;
		}

		// Rewinding lets the same authority rowset serve repeated lookups during an ancestor walk.
		rowset.beforeFirst();
		while (rowset.next()) {
			if (rowset.getString(SWJG_SWJG_DM) != null && rowset.getString(SWJG_SWJG_DM).trim().equals(jgdm)) {
				// The first matching row wins, and its name is trimmed before being returned.
				result = rowset.getString(SWJG_MC).trim();
				break;
			}
		}
		return result;
	}

	/**
	 * <p>功能描述：根据职能机关代码，构造Map，仅用于WEB查询</p>
	 * @param swjgdm 税务机关
	 * @param zn 机关职能
	 * @param request
	 * @throws SQLException
	 * @return Map
	 */
	public static Map getSjznjg4WEB(String swjgdm, String zn, HttpServletRequest request) throws SQLException {
		// Both tables come from the same session. getSjznjg checks only the function table for
		// null, and getJgmcByJgdm checks the authority table.
		CachedRowSet swjg = WEBCodeCache.getCachedRowSet(T_DM_SWJG, request.getSession(true));
		CachedRowSet swjgzn = WEBCodeCache.getCachedRowSet(T_XT_SWJG_ZN, request.getSession(true));
		return getSjznjg(swjgdm, zn, swjgzn, swjg);
	}

	/**
	 * <p>功能描述：查询某个机关上一级机关信息，并构造成Map返回</p>
	 * @param swjgdm 当前机关代码
	 * @param zn 职能代码
	 * @return Map (KEY:机关代码 VALUE:机关名称)
	 * @throws SQLException
	 */
	public static Map getSjznjg4Server(String swjgdm, String zn) throws SQLException {
		CachedRowSet swjg = CacheManager.getInstance().getCacheData(T_DM_SWJG);
		CachedRowSet swjgzn = CacheManager.getInstance().getCacheData(T_XT_SWJG_ZN);
		return getSjznjg(swjgdm, zn, swjgzn, swjg);
	}

	/**
	 * <p>功能描述：查询某个机关上一级机关信息，并构造成Map返回</p>
	 * @param swjgdm 当前机关代码
	 * @param zn 职能代码
	 * @return Map (KEY:机关代码 VALUE:机关名称)
	 */
	public static Map getSjznjg4GUI(String swjgdm, String zn) {
		// The function rows are filtered to the single authority and function pair, which is all
		// one step up needs. The authority table is fetched whole for the name lookup.
		StringBuffer filter = new StringBuffer(" SWJG_DM = '");
		filter.append(escapeLiteral(swjgdm)).append("' AND ZN_DM = '").append(escapeLiteral(zn)).append("'");

		CachedRowSet swjgzn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN, filter.toString());
		CachedRowSet swjg = GUICodeCache.singleton().getCachedCode(T_DM_SWJG);
		// SQLException is logged and turned into null, so this variant declares no checked
		// exception. Its callers cannot tell a failure from a missing parent.
		try {
			return getSjznjg(swjgdm, zn, swjgzn, swjg);
		}
		catch (SQLException ex) {
			LogWritter.sysError(ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * <p>功能描述：查询某个机关的所有上级机关</p>
	 * @param swjgdm 税务机关代码
	 * @param zn 职能
	 * @throws SQLException
	 * @return Map
	 */
	public static Map getAllSjznjg4GUI(String swjgdm, String zn) throws SQLException {
		// Walks upward one parent at a time through getSjznjg, collecting each ancestor's code and
		// name. The starting authority is never included. Example: 010401 to 0104 to 01 gives
		// {0104=…, 01=…}.
		Map result = new HashMap();
		Map temp = null;
		String filter = null;

		CachedRowSet swjg = GUICodeCache.singleton().getCachedCode(T_DM_SWJG);
		filter = new StringBuffer().append("SWJG_DM = '").append(escapeLiteral(swjgdm)).append("' AND ZN_DM = '").append(escapeLiteral(zn)).append("'").toString();
		LogWritter.sysDebug(new StringBuffer().append("读取“税务机关－职能”代码表缓存的过滤条件是：").append(filter).toString());
		// The function table is fetched unfiltered because each step of the walk looks up a
		// different authority.
		CachedRowSet swjgzn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN);
		String sjznjgdm = swjgdm;
		do {
			temp = getSjznjg(sjznjgdm, zn, swjgzn, swjg);// 根据税务部门代码和机构职能查找上级税务机关
			// The walk also ends when a parent has no name in the authority table, because
			// getSjznjg then returns an empty map rather than null.
			if (temp == null || temp.isEmpty()) {
				return result;
			}
			else {
				result.putAll(temp);
				// The parent code from the one-entry map becomes the child of the next step. Since
				// it is never null at this point, the loop actually ends through the return above.
				sjznjgdm = (String) temp.keySet().iterator().next(); // 用上一级机构的代码替换原税务机关的代码
			}
		}
		while (sjznjgdm != null);
		return result;
	}

	/**
	 * <p>功能描述：查询某个机关的所有上级机关</p>
	 * @param swjgdm 税务机关代码
	 * @param zn 职能
	 * @throws SQLException
	 * @return Map
	 */
	public static Map getAllSjznjg4Server(String swjgdm, String zn) throws SQLException {
		// Same upward walk as getAllSjznjg4GUI, with both tables taken from the server cache.
		Map result = new HashMap();
		Map temp = null;
		CachedRowSet swjg = CacheManager.getInstance().getCacheData(T_DM_SWJG);
		CachedRowSet swjgzn = CacheManager.getInstance().getCacheData(T_XT_SWJG_ZN);
		String sjznjgdm = swjgdm;
		do {
			temp = getSjznjg(sjznjgdm, zn, swjgzn, swjg);// 根据税务部门代码和机构职能查找上级税务机关
			if (temp == null || temp.isEmpty()) {
				return result;
			}
			else {
				result.putAll(temp);
				sjznjgdm = (String) temp.keySet().iterator().next(); // 用上一级机构的代码替换原税务机关的代码
			}
		}
		while (sjznjgdm != null);
		return result;
	}

	/**
	 * <p>功能描述：查询某个机关的所有上级机关</p>
	 * @param swjgdm 税务机关代码
	 * @param zn 职能
	 * @throws SQLException
	 * @return Map
	 */
	public static Map getAllSjznjg4WEB(String swjgdm, String zn, HttpServletRequest request) throws SQLException {
		// Same upward walk as getAllSjznjg4GUI, with both tables taken from the session cache.
		Map result = new HashMap();
		Map temp = null;
		CachedRowSet swjg = WEBCodeCache.getCachedRowSet(T_DM_SWJG, request.getSession(true));
		CachedRowSet swjgzn = WEBCodeCache.getCachedRowSet(T_XT_SWJG_ZN, request.getSession(true));
		String sjznjgdm = swjgdm;
		do {
			temp = getSjznjg(sjznjgdm, zn, swjgzn, swjg);// 根据税务部门代码和机构职能查找上级税务机关
			if (temp == null || temp.isEmpty()) {
				return result;
			}
			else {
				result.putAll(temp);
				sjznjgdm = (String) temp.keySet().iterator().next(); // 用上一级机构的代码替换原税务机关的代码
			}
		}
		while (sjznjgdm != null);
		return result;
	}

	/**
	 * <p>功能描述：查询某个机关下的所有相属机关信息，并构造成Map返回</p>
	 * @param swjgdm 上级机关代码
	 * @param zn 职能代码
	 * @return Map (KEY:机关代码  VALUE:机关名称)
	 * @throws java.sql.SQLException
	 */
	public static Map getXyjznjg4WEB(String swjgdm, String zn, HttpServletRequest request) throws SQLException {
		// Both session tables are checked for null here. getXyjznjg checks only the authority
		// table and scans the function table directly.
		CachedRowSet swjg = WEBCodeCache.getCachedRowSet(T_DM_SWJG, request.getSession(true));
		if (swjg == null) {
			LogWritter.sysInfo("无法得到“税务机关代码表”中的信息");
			return null;
		}

		CachedRowSet swjgzn = WEBCodeCache.getCachedRowSet(T_XT_SWJG_ZN, request.getSession(true));
		if (swjgzn == null) {
			LogWritter.sysInfo("无法得到“税务机关-职能代码表”中的信息");
			return null;
		}
		return getXyjznjg(swjgdm, zn, swjg, swjgzn);
	}

	/**
	 * <p>功能描述：查询某个机关下的所有相属机关信息，并构造成Map返回</p>
	 * @param swjgdm 上级机关代码
	 * @param zn 职能代码
	 * @return Map (KEY:机关代码  VALUE:机关名称)
	 * @throws java.sql.SQLException
	 */
	public static Map getXyjznjg4GUI(String swjgdm, String zn) throws SQLException {
		// The GUI cache supplies both tables unfiltered, since direct children cannot be chosen by
		// a simple equality filter.
		CachedRowSet swjg = GUICodeCache.singleton().getCachedCode(T_DM_SWJG);
		if (swjg == null) {
			LogWritter.sysInfo("无法得到“税务机关代码表”中的信息");
			return null;
		}
		CachedRowSet swjgzn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN);

		if (swjgzn == null) {
			LogWritter.sysInfo("无法得到“税务机关-职能代码表”中的信息");
			return null;
		}
		return getXyjznjg(swjgdm, zn, swjg, swjgzn);
	}

	/**
	 * <p>功能描述：查询某个机关下的所有相属机关信息，并构造成Map返回</p>
	 * @param swjgdm 上级机关代码
	 * @param zn 职能代码
	 * @return Map (KEY:机关代码  VALUE:机关名称)
	 * @throws SQLException
	 */
	private static Map getXyjznjg(String swjgdm, String zn, CachedRowSet swjg, CachedRowSet swjgzn) throws SQLException {
		// Returns direct children only. A child's CC must extend the parent's CC by exactly one
		// character, its function must match, and its SJZNJG_DM must be swjgdm. Example: with
		// parent CC 0104, a row with CC 01041 can qualify, but 010411 cannot.
		if (swjgdm == null || swjg == null) {
			LogWritter.sysDebug("传入的代码表参数为空，无法继续执行该操作！");
			return null;
		}
		Map result = new HashMap();
		String cc = null;
		while (swjgzn.next()) {
			if (swjgzn.getString(SWJG_SWJG_DM).trim().equals(swjgdm) && swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn)) {
				cc = swjgzn.getString(SWJG_ZN_CC);
				break;
			}
		}
		ArrayList temp = new ArrayList();
		// Moves back to the first row so the do-while also checks it after the search for cc
		// above.
		swjgzn.first();

		do {// 求出该税务机关的所有相属机关
			if (swjgzn.getString(SWJG_ZN_CC) != null && swjgzn.getString(SWJG_ZN_ZN_DM) != null && cc != null) {
				String zncc = swjgzn.getString(SWJG_ZN_CC).trim();
				// Both the length rule and the parent-code check must hold. A row with the right
				// CC length that names another parent is left out.
				if (zncc.startsWith(cc) && !zncc.equals(cc) && zncc.trim().length() == cc.trim().length() + 1 && swjgzn.getString(SWJG_ZN_ZN_DM).trim().equals(zn) && swjgzn.getString(SJZNJG_DM) != null &&
				    swjgzn.getString(SJZNJG_DM).trim().equals(swjgdm)) {
					temp.add(swjgzn.getString(SWJG_SWJG_DM));
				}
			}
		}
		while (swjgzn.next());

		// size again stops the name scan once every collected child has been named.
		int size = temp.size();
		String swbmdm = null;
		while (swjg.next() && size > 0) {
			swbmdm = swjg.getString(SWJG_SWJG_DM);
			if (swbmdm != null && !swbmdm.trim().equals("") && temp.contains(swbmdm)) {
				result.put(swbmdm, swjg.getString(SWJG_MC));
				size--;
			}
		}
		return result;
	}

	/**
	 * <p>功能描述：得到实征入库科目的手续费（DSDKSXFBL）最精确比例
	 * 规则：首先根据查询的征收项目和机关，找到包含相同征收项目、征收机关的字段；
	 *  如果找不到，则找到与查询的记录对应的,同征收项目同上级机关的,且层次代码字
	 *  段的值长度尽量大的记录；又找不到，返回null </p>
	 * @param dsdksxfbl 代收代扣手续费表
	 * @param swjgZn 税务机关编码的基本信息表
	 * @param swjgdm 税务机关代码
	 * @param zsxmdm 征收项目代码
	 * @throws SQLException 查询中产生的任何异常
	 * @return String
	 */
	private static String getDsdksxfbl(CachedRowSet dsdksxfbl, CachedRowSet swjgZn, String swjgdm, String zsxmdm) throws SQLException {

		// An exact match on authority and item returns its ratio at once. Otherwise it keeps the
		// ratio of the row with the same item whose authority CC is the longest prefix of the
		// target's CC, that is, the nearest ancestor. Example: target CC 010402 with rows at CC 01
		// (0.02) and 0104 (0.03) yields 0.03.
		String swjg = null;
		String zsxm = null;
		String sxfbl = null;
		String tempswjgcc = null;
		String tempsxfbl = null;
		ArrayList ccList = new ArrayList(1);
		ccList.add(swjgdm);
		String cc = null;
		try {
			// getJgcc returns a map, and the target's CC is read from it under the target's own
			// code. A missing function cache turns into a null result here.
			cc = (String) getJgcc(ccList, swjgZn).get(swjgdm);
		}
		catch (TaxBaseBizException ex) {
			return null;
		}
		String tempCc = null;
		// The fee table is rewound because the same rowset is scanned once for every pair the
		// public wrappers pass in.
		dsdksxfbl.beforeFirst();
		while (dsdksxfbl.next()) {
			swjg = dsdksxfbl.getString(C_DSDKSXFBL_SWJG_DM).trim();
			zsxm = dsdksxfbl.getString(C_DSDKSXFBL_ZSXM_DM).trim();
			sxfbl = dsdksxfbl.getString(C_DSDKSXFBL_SXF_BL).trim();

			// ccList is reused to find the CC of each fee row's authority, so the function table
			// is rescanned once per fee row.
			ccList.clear();
			ccList.add(swjg);

			try {
				tempCc = (String) getJgcc(ccList, swjgZn).get(swjg);
			}
			catch (TaxBaseBizException ex1) {
				return null;
			}
			// The exact test runs before the prefix test, so an exact row wins even if a prefix
			// candidate was seen earlier. Item codes are compared case-sensitively here but
			// ignoring case below.
			if (swjg.equals(swjgdm.trim()) && zsxm.equals(zsxmdm.trim())) {

				return sxfbl;
			}
			if (cc != null && tempCc != null && cc.startsWith(tempCc) && zsxm.equalsIgnoreCase( zsxmdm)) {

				// Only a strictly longer CC replaces the current candidate, so when two candidates
				// have the same length, the first one read is kept.
				if (tempswjgcc == null) {
					tempswjgcc = tempCc;
					tempsxfbl = sxfbl;

				}else if (tempCc.length()>tempswjgcc.length()) {
					tempswjgcc = tempCc;
					tempsxfbl = sxfbl;
				}
			}
		}
		// Null when no exact or ancestor row exists for the item.
		return tempsxfbl;
	}

	/**
	 * <p>功能描述：得到实征入库科目的手续费（DSDKSXFBL）最精确比例，用于SERVER端(代码表读取缓存)</p>
	 * @param swjgZsxm Map Key:swjgdm; Value:zsxmdm
	 * @throws SQLException 查询操作产生的所有异常
	 * @return Map Key:swjgdm; Value:手续费比例
	 */
	public static Map getDsdksxfbl4Server(Map swjgZsxm) throws SQLException {

		// Applies the fee-ratio rule to each authority and item pair in the input map. A missing
		// fee cache gives null, and a null or empty input gives an empty map. The function cache
		// is checked later, inside getJgcc.
		CachedRowSet dsdksxfbl = CacheManager.getInstance().getCacheData(T_CS_DSDKSXFBL);
		CachedRowSet swjgZn = CacheManager.getInstance().getCacheData(T_XT_SWJG_ZN);
		Map result = new HashMap();
		String swjg = null;
		String zsxm = null;
		String sxf = null;
		if (dsdksxfbl == null) {
			LogWritter.sysInfo("无法得到“T_CS_DSDKSXFBL”代码缓存中的信息");
			return null;
		}
		if (swjgZsxm == null || swjgZsxm.size() <= 0) {
			return result;
		}
		else {
			Set swjgSet = swjgZsxm.keySet();
			Iterator ii = swjgSet.iterator();
			while (ii.hasNext()) {
				swjg = (String) ii.next();
				zsxm = (String) swjgZsxm.get(swjg);
				// Codes and items are trimmed before the lookup, but results are stored under the
				// original key. Blank ratios are dropped.
				sxf = getDsdksxfbl(dsdksxfbl, swjgZn, swjg.trim(), zsxm.trim());
				if (sxf != null && !sxf.trim().equals("")) {
					result.put(swjg, sxf);
				}
			}
		}
		return result;
	}

	/**
	 * <p>功能描述：得到实征入库科目的手续费（DSDKSXFBL）最精确比例，用于GUI端</p>
	 * @param swjgZsxm Map Key:swjgdm; Value:zsxmdm
	 * @throws SQLException 查询操作产生的所有异常
	 * @return Map Key:swjgdm; Value:手续费比例
	 */
	public static Map getDsdksxfbl4GUI(Map swjgZsxm) throws SQLException {

		// Unlike the server variant, pairs are passed untrimmed and only null ratios are skipped,
		// so a blank ratio can appear in the result.
		CachedRowSet dsdksxfbl = GUICodeCache.singleton().getCachedCode(T_CS_DSDKSXFBL);
		CachedRowSet swjgZn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN);
		Map result = new HashMap();
		String swjg = null;
		String zsxm = null;
		String sxfbl = null;
		if (dsdksxfbl == null) {
			LogWritter.sysInfo("无法得到“T_CS_DSDKSXFBL”代码缓存中的信息");
			return null;
		}
		if (swjgZsxm == null || swjgZsxm.size() <= 0) {
			return result;
		}
		else {
			Set swjgSet = swjgZsxm.keySet();
			Iterator ii = swjgSet.iterator();
			while (ii.hasNext()) {
				swjg = (String) ii.next();
				zsxm = (String) swjgZsxm.get(swjg);
				sxfbl = getDsdksxfbl(dsdksxfbl, swjgZn, swjg, zsxm);
				if (sxfbl == null) {
					continue;
				}
				result.put(swjg, sxfbl);
			}
		}
		return result;
	}

	/**
	 * <p>功能描述：根据GUI端代码表缓存获取上级税务机关代码信息</p>
	 * @param swjgdm 税务机关代码
	 * @throws SQLException
	 * @return String 上级税务机关的代码
	 */
	private static String getSjswjgDm4GUI(String swjgdm)
			throws SQLException {
		// Climbs SJSWJG_DM links, using filtered GUI cache queries, until it reaches a row flagged
		// 0 and returns that code. A code that is already an authority comes back unchanged. A
		// missing row or missing parent ends the loop with null.
		String newswjgDm = swjgdm;
		String sjswjgDm = null;
		String swbmBj = null;
		CachedRowSet swjg = null;
		while (newswjgDm != null) {
			swjg = GUICodeCache.singleton().getCachedCode(T_DM_SWJG,
					new StringBuffer().append("SWJG_DM = '").append(escapeLiteral(newswjgDm)).
					append("'").toString());
			sjswjgDm = null;
			swbmBj = null;
			// Only the first row is read, since the filter selects a single SWJG_DM.
			if (swjg.next()) {
				sjswjgDm = swjg.getString("sjswjg_dm");
				swbmBj = swjg.getString("swbm_bj");
			}
			// Calling equals on the constant keeps a null flag from throwing. A null flag just
			// means taking the parent.
			if ("0".equals(swbmBj)) {
				return newswjgDm;
			}
			else {
				newswjgDm = sjswjgDm;
			}
		}
		return newswjgDm;
	}

	/**
	 * <p>功能描述：根据GUI端代码缓存，获取相应税务机关上级国税局对应的增值税入库信息</p>
	 * @param swjgdm 税务机关代码
	 * @throws SQLException 获取上级国税局代码时的所有异常
	 * @return EtszsjgVO 该对象中含有三个属性：zsjgdm、etszsjgdm、skgkdm
	 */
	public static EtszsjgVO getEtszsfj4GUI(String swjgdm)
			throws SQLException {
		// Finds the owning authority, then looks up its row in the VAT collection-authority table.
		// When there is no row, it recurses from higher authorities until one is found. When the
		// chain runs out, the result is an object whose three fields are null.
		String sjswjgDm = getSjswjgDm4GUI(swjgdm);

		EtszsjgVO result = new EtszsjgVO(null, null,
				null);

		//获取不到上级国税局的代码，则返回属性均为NULL的对象
		if (sjswjgDm == null) {
			return result;
		}

		CachedRowSet ets = GUICodeCache.singleton().getCachedCode(
				T_CS_ETSZSJG,
				new StringBuffer().append("ZSJG_DM = '").append(escapeLiteral(sjswjgDm)).
				append("'").toString());

		if (ets == null) {
			LogWritter.sysInfo("无法得到“T_CS_ETSZSJG”代码缓存中的信息");
			return null;
		}
		String zsjgdm = null;
		String skgkdm = null;
		// The first row supplies all three values, and each is trimmed.
		if (ets.next()) {
			zsjgdm = ets.getString(C_ETSZSJG_ZSJG_DM).trim();
			String etszsjgdm = ets.getString(C_ETSZSJG_DM).trim();
			skgkdm = ets.getString(C_ETSZSJG_SKGK_DM).trim();
			result = new EtszsjgVO(zsjgdm,etszsjgdm,skgkdm);
			return result;
		}
		else {
			// 继续向上层机关查找
			String newSjjgDm = null;
			//先根据所选的机关，找出对应的上级机关，再根据上级机关找其上级国税局
			if (sjswjgDm.equals(swjgdm)) {
				// When swjgdm is already an authority, calling again with it would repeat this
				// same lookup, so its parent is read instead. Otherwise the owning authority is
				// passed on; that call finds it equal to its own argument and then takes its
				// parent.
				CachedRowSet swjgCrs = GUICodeCache.singleton().getCachedCode(
						T_DM_SWJG,
						new StringBuffer().append("SWJG_DM = '").append(escapeLiteral(swjgdm)).
						append("'").toString());
				if (swjgCrs.next()) {
					newSjjgDm = swjgCrs.getString("sjswjg_dm");
				}
			}else {
				newSjjgDm = sjswjgDm;
			}
			return getEtszsfj4GUI(newSjjgDm);
		}
	}

	/**
	 * <p>功能描述：通过数据库查询获取上级税务机关代码信息</p>
	 * @param swjgdm 税务机关代码
	 * @param con 数据库连接
	 * @return String 上级税务机关的代码
	 */
	private static String getSjswjgDm4Server(String swjgdm, Connection con)
			throws SQLException, TaxBPOException {
		// Same climb as getSjswjgDm4GUI, but each step runs a parameterised query on the given
		// connection through QueryCssBPO.findAll.
		String newswjgDm = swjgdm;
		String sjswjgDm = null;
		String swbmBj = null;
		CachedRowSet swjg = null;
		ArrayList sqlParams = new ArrayList();
		while (newswjgDm != null) {
			sqlParams.add(newswjgDm);
			swjg = QueryCssBPO.findAll(con,
					"select * from T_DM_GY_SWJG where swjg_dm = ? ",
					sqlParams);
			// The list is cleared after each query so the next step binds exactly one parameter.
			sqlParams.clear();

			sjswjgDm = null;
			swbmBj = null;
			if (swjg.next()) {
				sjswjgDm = swjg.getString("sjswjg_dm");
				swbmBj = swjg.getString("swbm_bj");
			}
			if ("0".equals(swbmBj)) {
				return newswjgDm;
			}
			else {
				newswjgDm = sjswjgDm;
			}
		}
		return newswjgDm;
	}

	/**
	 * <p>功能描述：使用传入的数据库连接，获取相应税务机关上级国税局对应的增值税入库信息</p>
	 *
	 * @param swjgdm 税务机关代码
	 * @param con 数据库连接
	 * @throws SQLException 获取上级国税局代码时的所有异常
	 * @return EtszsjgVO 该对象中含有三个属性：zsjgdm、etszsjgdm、skgkdm
	 */
	public static EtszsjgVO getEtszsfj4Server(String swjgdm,
			Connection con) throws
			SQLException, TaxBPOException {
		// Server counterpart of getEtszsfj4GUI, running its queries on the passed connection,
		// which is neither opened nor closed here.
		String sjswjgDm = getSjswjgDm4Server(swjgdm, con);

		EtszsjgVO result = new EtszsjgVO(null, null,
				null);

		//获取不到上级国税局的代码，则返回属性均为NULL的对象
		if (sjswjgDm == null) {
			return result;
		}
		ArrayList sqlParams = new ArrayList();
		sqlParams.add(sjswjgDm);
		CachedRowSet ets = QueryCssBPO.findAll(con,
				"select * from T_CS_ETSZSJG where ZSJG_DM = ? ",
				sqlParams);
		if (ets == null) {
			LogWritter.sysInfo("无法得到“T_CS_ETSZSJG”代码缓存中的信息");
			return null;
		}
		String zsjgdm = null;
		String etszsjgdm = null;
		String skgkdm = null;
		if (ets.next()) {
			zsjgdm = ets.getString(C_ETSZSJG_ZSJG_DM).trim();
			etszsjgdm = ets.getString(C_ETSZSJG_DM).trim();
			skgkdm = ets.getString(C_ETSZSJG_SKGK_DM).trim();
			result = new EtszsjgVO(zsjgdm,etszsjgdm,skgkdm);
			return result;
		}
		else {
			// 继续向上层机关查找
			String newSjjgDm = null;
			//先根据所选的机关，找出对应的上级机关，再根据上级机关找其上级国税局
			if (sjswjgDm.equals(swjgdm)) {
				ArrayList newsqlParams = new ArrayList();
				newsqlParams.add(swjgdm);
				// sqlParams still holds sjswjgDm, which equals swjgdm in this branch, so the query
				// binds swjgdm.
				CachedRowSet swjgCrs = QueryCssBPO.findAll(con,
						"select * from T_DM_GY_SWJG where swjg_dm = ? ",
						sqlParams);
				if (swjgCrs.next()) {
					newSjjgDm = swjgCrs.getString("sjswjg_dm");
				}
			}else {
				newSjjgDm = sjswjgDm;
			}
			return getEtszsfj4Server(newSjjgDm, con);
		}
	}

	/**
	 * <p>功能描述：根据机关代码，利用机关-职能代码缓存，找到该类机关的所有层次代码</p>
	 * @param swjg 机关代码
	 * @param swjgZn 机关-职能代码缓存
	 * @throws TaxBaseBizException
	 * @return Map 结构如：key：swjgdm ;value 0104
	 */
	public static Map getJgcc(ArrayList swjg, CachedRowSet swjgZn) throws TaxBaseBizException {
		// Maps each requested code to the CC of its first row in the function table, whatever the
		// function. Codes that are not found are absent from the map. A missing cache throws
		// 01514, and an SQLException is wrapped as 01515.
		if (swjgZn == null) {
			LogWritter.sysError("没有取得表T_XT_SWRY_ZN的代码表缓存，因而无法取得机关的层次信息！");
			throw new TaxBaseBizException("01514");
		}
		Map result = new HashMap();
		try {
			swjgZn.beforeFirst();
			// Working on a clone lets found codes be removed without changing the caller's list.
			// Because of the removal, a code that appears in several rows keeps the CC of its
			// first row.
			List tempCcList = (List) swjg.clone();
			int size = tempCcList.size();
			String tempSwjg;
			while (swjgZn.next() && size > 0) {
				// Stored codes are trimmed, so requested codes must already be trimmed to match.
				tempSwjg = swjgZn.getString(SWJG_SWJG_DM).trim();
				if (tempCcList.contains(tempSwjg)) {
					tempCcList.remove(tempSwjg);
					size--;
					result.put(tempSwjg, swjgZn.getString(SWJG_ZN_CC));
				}
			}
		}
		catch (SQLException ex) {
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxBaseBizException("01515");
		}
		return result;
	}

	/**
	 * <p>功能描述：获取指定税务机关、指定职能的上级机构征收机关对应的占用征收项目信息</p>
	 * @param swjgdm 税务机关
	 * @param zn 机关职能
	 * @throws TaxBaseBizException
	 * @return String
	 */
	public static String getZscsz4GUI(String swjgdm, String zn) throws TaxBaseBizException {
		// Parameter rows are filtered to ZS0001 of module ZS. The function table is fetched whole
		// because the search may climb to parent authorities.
		CachedRowSet swjgZn = GUICodeCache.singleton().getCachedCode(T_XT_SWJG_ZN);
		CachedRowSet xtcs = GUICodeCache.singleton().getCachedCode("T_XT_XTCS", "CSBM='ZS0001' AND MKFL_DM='ZS' ");
		return getZscsz(xtcs, zn, swjgZn, swjgdm);
	}

	/**
	 * <p>功能描述：获取指定税务机关、指定职能的上级机构征收机关对应的占用征收项目信息</p>
	 * @param swjgdm 税务机关
	 * @param zn 机关职能
	 * @throws TaxBaseBizException
	 * @return String
	 */
	public static String getZscsz4Server(String swjgdm, String zn) throws TaxBaseBizException {
		CachedRowSet swjgZn = CacheManager.getInstance().getCacheData(T_XT_SWJG_ZN);
		// The server cache returns the whole parameter table, and getZscsz applies the code and
		// module tests itself.
		CachedRowSet xtcs = CacheManager.getInstance().getCacheData("T_XT_XTCS");
		return getZscsz(xtcs, zn, swjgZn, swjgdm);
	}

	/**
	 * <p>功能描述：获取指定税务机关、指定职能的上级机构征收机关对应的参数</p>
	 * @param swjgdm 税务机关
	 * @param zn 机关职能
	 * @throws TaxBaseBizException
	 * @return String (参数值)
	 */
	public static String getZscsz(CachedRowSet xtcs, String zn, CachedRowSet swjgZn, String swjgdm) throws TaxBaseBizException {
		// Looks for the ZS0001 parameter of module ZS set for swjgdm. If there is none, it moves
		// to the parent functional authority for zn and repeats, so the nearest ancestor's value
		// wins. An authority without a parent throws 01518, and SQL errors become 01519.
		if (xtcs == null) {
			LogWritter.sysError("无法取得系统参数表的代码缓存，方法无法继续执行");
			throw new TaxBaseBizException("01516");
		}
		if (swjgZn == null) {
			LogWritter.sysError("无法取得税务机关－职能代码表的代码缓存，方法无法继续执行");
			throw new TaxBaseBizException("01517");
		}
		try {
			// Both rowsets are rewound at every recursive step, since each step scans them from
			// the top.
			xtcs.beforeFirst();
			String tempSwjgdm = null;

			swjgZn.beforeFirst();
			while (xtcs.next()) {
				if (xtcs.getString("CSBM").trim().equals("ZS0001") && xtcs.getString("SWJG_DM").trim().equals(swjgdm.trim()) && xtcs.getString("MKFL_DM").trim().equals(
				    "ZS")) {
					return xtcs.getString("CSZ").trim();
				}
			}
			while (swjgZn.next()) {
				if (swjgZn.getString(SWJG_SWJG_DM).trim().equals(swjgdm.trim()) && swjgZn.getString(SWJG_ZN_ZN_DM).trim().equals(zn.trim())) {
					// A null parent code is kept as null so the test below ends the climb.
					tempSwjgdm = swjgZn.getString(SJZNJG_DM) == null ? null : swjgZn.getString(SJZNJG_DM).trim();
					LogWritter.sysDebug(new StringBuffer().append("税务机关").append(swjgdm).append("的上级税务机关是").append(tempSwjgdm).toString());
					System.out.println(new StringBuffer().append("税务机关").append(swjgdm).append("的上级税务机关是").append(tempSwjgdm).toString());
					break;
				}
			}
			if (tempSwjgdm == null) {
				LogWritter.sysDebug(new StringBuffer().append("税务机关").append(swjgdm).append("没有上级职能机关了").toString());
				throw new TaxBaseBizException("01518");
			}
			return getZscsz(xtcs, zn, swjgZn, tempSwjgdm);
		}
		catch (TaxBaseBizException ex) {
			// Business exceptions from deeper steps are rethrown unchanged so their code survives.
			// Only SQL errors are wrapped.
			throw ex;
		}
		catch (SQLException ex) {
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxBaseBizException("01519");
		}
	}

	/**
	 * <p>功能描述：找到该税务部门所属的征收或者核算机关</p>
	 * @param swjgdm 征收或者核算机关
	 * @param zn 职能
	 * @param swjgZn 机关-职能代码
	 * @param swjg 机关代码
	 * @throws java.sql.SQLException
	 * @return String
	 */
	public static String getZnjg(String swjgdm, String zn, CachedRowSet swjgZn, CachedRowSet swjg) throws SQLException {
		// Climbs SJZNJG_DM links for function zn until judgeSwjg reports an authority, and returns
		// that code. It returns null when the cache is empty or a code has no function row. Codes
		// are compared here without trimming.
		if (swjgZn == null || swjgZn.size() <= 0) {
			LogWritter.sysError(new StringBuffer().append("在查询税务机关").append(swjgdm).append("的职能机关时，无法取得代码缓存").toString());
			return null;
		}

		swjgZn.beforeFirst();
		boolean result = false;

		while (swjgZn.next()) {
			if (swjgZn.getString("swjg_dm").equals(swjgdm) && swjgZn.getString("zn_dm").equals(zn)) {
				result = judgeSwjg(swjgdm, swjg);
				if (result) {
					return swjgdm;
				}
				else {
					// The parent code is read as the argument before the recursive call rewinds
					// swjgZn and moves its cursor.
					return getZnjg(swjgZn.getString("sjznjg_dm"), zn, swjgZn, swjg);
				}
			}
		}
		return null;
	}

	/**
	 * <p>功能描述：判断该部门是税务机关还是部门</p>
	 * @param swjgdm 机关代码
	 * @param swjg 税务机关代码表
	 * @throws java.sql.SQLException
	 * @return boolean
	 */
	public static boolean judgeSwjg(String swjgdm, CachedRowSet swjg) throws SQLException {
		// Returns the flag test for the first row with this code. A code not in the table counts
		// as not being an authority.
		swjg.beforeFirst();

		while (swjg.next()) {
			if (swjg.getString("swjg_dm").trim().equals(swjgdm)) {
				if (swjg.getString("swbm_bj").trim().equals("0")) {
					return true;
				}
				else {
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * <p>功能描述：根据税务部门代码取得该部门的上级税务机关代码、名称，仅用于SERVER端程序</p>
	 * @param swbmdm 税务部门代码
	 * @throws SQLException
	 * @return Map  结果集使用Map的形式返回
	 */
	public static Map getSwjgmc4Server(String swbmdm) throws SQLException {
		// Server entry point to the same department-to-authority climb used by the GUI and web
		// variants.
		CachedRowSet swjg = CacheManager.getInstance().getCacheData(T_DM_SWJG);
		return getSwjgmc(swbmdm, swjg);
	}

	/**
	 * <p>功能描述：根据操作人员代码获取该人员所在税务机关的代码，仅用于Server端</p>
	 * @param swrydm 操作人员代码
	 * @throws SQLException
	 * @return String 税务机关代码
	 */
	public static String getSwjgdm4Server(String swrydm) throws SQLException {
		// Chains the staff lookup and the authority climb, returning only the authority code. A
		// missing cache, an unknown staff code or no authority each produce null.
		Map swrymc = getCzrymc4Server(swrydm);
		Map swjgdm = null;
		if (swrymc != null && swrymc.containsKey(CreateLoginInfo.SWBMDM) && swrymc.get(CreateLoginInfo.SWBMDM) != null) {
			swjgdm = getSwjgmc4Server((String) swrymc.get(CreateLoginInfo.SWBMDM));
		}
		if (swjgdm != null && swjgdm.containsKey(CreateLoginInfo.SWJGDM)) {
			return (String) swjgdm.get(CreateLoginInfo.SWJGDM);
		}
		else {
			return null;
		}
	}

	/**
	 * <p>功能描述：根据操作人员代码获取该人员的名称及所在税务机关的代码，仅用于SERVER端程序</p>
	 * @param czrydm 操作人员代码
	 * @throws java.sql.SQLException
	 * @return Map
	 */
	public static Map getCzrymc4Server(String czrydm) throws SQLException {
		// Reads the whole staff table from the server cache. As in the web variant, an empty map
		// means not found and null means the table was unavailable.
		Map result = new HashMap();
		CachedRowSet swry = CacheManager.getInstance().getCacheData(T_DM_SWRY);

		if (swry == null) {
			LogWritter.sysInfo("无法得到“税务人员代码表”中的信息");
			return null;
		}
		while (swry.next()) {
			if (swry.getString(SWRY_DM) != null && swry.getString(SWRY_DM).trim().equals(czrydm)) {
				result.put(CreateLoginInfo.CZRYMC, swry.getString(SWRY_MC));
				result.put(CreateLoginInfo.SWBMDM, swry.getString(SWRY_SWJG_DM));
				break;
			}
		}
		return result;
	}

	/**
	 * <p>功能描述：根据职能机关代码，构造Map，仅用于SERVER查询</p>
	 * <p>使用方法：CreateLoginInfo.getXjznjgJ4Server("0102",CreateLoginInfo.HSZN);</p>
	 * @param swjgdm 税务机关
	 * @param zn 机关职能
	 * @throws SQLException
	 * @return Map
	 */
	public static Map getXjznjgJ4Server(String swjgdm, String zn) throws SQLException {
		return getXjznjg4Server(swjgdm, zn);
	}


	/**
	 * <p>功能描述：将字符串中的单引号转义，以便放入过滤条件的字符串常量中</p>
	 * @param value 原始值
	 * @return String 转义后的值
	 */
	private static String escapeLiteral(String value) {
		// Doubling each single quote lets a value sit inside a quoted filter literal, so O'K
		// becomes O''K. A single quote has no special meaning to replaceAll's regex, and null
		// passes through.
		return value == null ? null : value.replaceAll("'", "''");
	}

	/**
	 * @param args String[]
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
	}

}
