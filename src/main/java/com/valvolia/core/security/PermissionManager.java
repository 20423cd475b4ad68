/*
 * Loads a tax staff member's details, permissions, data-access scope and menu entries through
 * QueryCssBPO, and turns the menu rows into ordered lists or an XML tree. getMenuTree4Web,
 * getMenuTreeWeb and getMenuTree each read rows into MenuNode objects and take the row whose
 * parent id is "0" as the root. buildMenuTree then walks down from that root with getSonMenuList
 * and keeps only leaves, plus folders that hold at least one leaf, in child-before-parent order;
 * the root is appended last. getMenuTreeXMLGUI can then render that list depth first, removing
 * each node from it once written. On SQLException every method logs the error and returns whatever
 * it collected so far.
 */
package com.valvolia.core.security;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import sun.jdbc.rowset.CachedRowSet;

public class PermissionManager {
	/**
	 * Keys of the user-info map filled by getUserInfo and getMenuTree4Web.
	 */
	public final static String CZRYDM = "czrydm";

	public final static String CZRYMC = "czrymc";

	public final static String SWBMDM = "swbmdm";

	public final static String SWJGDM = "swjgdm";

	public final static String SWJGMC = "swjgmc";

	/**
	 * Key under which the user-info map is nested inside the map those methods return.
	 */
	public final static String CZRYDM_INFO = "czrydmInfo";

	/**
	 * Key for the menu result: either the node list or a one-element list holding the XML string.
	 */
	public final static String MENU_TREE_LIST = "menutreeList";

	/**
	 * 查询用户拥有的权限列表
	 * 
	 * @param userid
	 *            String
	 * @param con
	 *            Connection
	 * @return ArrayList
	 */
	public ArrayList getUserPermission(String userid, Connection con)
			throws TaxBPOException {
		ArrayList permissionList = new ArrayList();
		String sqlStr = "select b.LM from V_XT_SWRY_QX a, T_XT_QX b where a.swry_dm = ? and a.QX_DM = b.QX_DM ";

		ArrayList sqlParams = new ArrayList();
		sqlParams.add(userid);
		try {
			// Only SQLException is caught here, so a failed query gives an empty or partial list
			// rather than a TaxBPOException.
			CachedRowSet crs = QueryCssBPO.findAll(con, sqlStr, sqlParams);

			while (crs.next()) {
				permissionList.add(crs.getString("LM"));
			}
		} catch (SQLException ex1) {
			LogWritter.sysError("在验证用户权限时发生SQL异常：" + ex1.getMessage());
		}
		return permissionList;
	}

	/**
	 * 添加数据访问范围控制
	 * 
	 * @param userid
	 *            String
	 * @param znid
	 *            String
	 * @param con
	 *            Connection
	 * @return ArrayList
	 */
	public ArrayList getUserDataACLTree(String userid, String znid,
			Connection con) {
		ArrayList dataACLTreeList = new ArrayList();
		// Hierarchical query: it starts at the user's organization row for function znid and walks
		// down to child organizations whose SJZNJG_DM points at the previous level.
		String sqlStr = "select swjg_dm, level from T_XT_SWJG_ZN start with SWJG_DM = ? and ZN_DM = ? ";
		sqlStr += "connect by prior SWJG_DM = SJZNJG_DM and ZN_DM = ?";

		ArrayList sqlParams = new ArrayList();
		String jgdm = "";
		// The organization code comes from getUserInfo. If the user is not found, CZRYDM_INFO is
		// absent, userInfo is null and jgdm stays "".
		HashMap userInfo = (HashMap) getUserInfo(userid, con).get(CZRYDM_INFO);
		if (userInfo != null && userInfo.get(SWJGDM) != null) {
			jgdm = (String) userInfo.get(SWJGDM);
		}
		sqlParams.add(jgdm);
		sqlParams.add(znid);
		// znid is bound twice: once for the start row and once in the connect-by condition, so
		// every level keeps the same function code.
		sqlParams.add(znid);
		try {
			CachedRowSet crs = QueryCssBPO.findAll(con, sqlStr, sqlParams);

			while (crs.next()) {
				dataACLTreeList.add(crs.getString("SWJG_DM"));
			}
		} catch (SQLException ex1) {
			LogWritter.sysError("在验证用户数据范围时发生SQL异常：" + ex1.getMessage());
		}
		return dataACLTreeList;
	}

	/**
	 * 获取功能菜单树
	 * 
	 * @param userid
	 *            String
	 * @param functionType
	 *            String
	 * @param con
	 *            Connection
	 * @return HashMap
	 */
	public HashMap getMenuTree4Web(String userid, String functionType,
			Connection con) {

		LogWritter.sysDebug("************ userid：" + userid);

		HashMap czrydmInfoMap = new HashMap();
		HashMap tempMap = new HashMap();

		String userName = null;
		ArrayList userParams = new ArrayList();
		userParams.add(userid);
		// Reads the staff member's own unit as swbmdm. When that unit has swbm_bj '1', the inner
		// query climbs the sjswjg_dm parent chain and reports the first ancestor flagged '0' as
		// swjgdm; otherwise the unit itself is swjgdm. The outer join adds that organization's
		// name.
		String userSql = "select t.*, t1.mc swjgmc from "
				+ "(select ry.swry_dm,ry.mc,ry.swjg_dm swbmdm,case swbm_bj when '1' then(select swjg_dm from t_dm_gy_swjg jg2 where swbm_bj = '0' and rownum = 1 start with jg2.swjg_dm = jg.swjg_dm connect by prior sjswjg_dm = jg2.swjg_dm) "
				+ "else jg.swjg_dm end swjgdm "
				+ "from t_dm_gy_swjg jg, t_dm_gy_swry ry where ry.swry_dm = ? and ry.swjg_dm = jg.swjg_dm) t,t_dm_gy_swjg t1 where t.swjgdm = t1.swjg_dm";

		try {
			CachedRowSet userCrs = QueryCssBPO.findAll(con, userSql, userParams);
			// Only the first row is used. With no row, userName stays null, the root menu gets a
			// null name, and CZRYDM_INFO is never put.
			if (userCrs.next()) {
				userName = userCrs.getString("mc");
				tempMap.put(CZRYDM, userCrs.getString("swry_dm"));
				tempMap.put(CZRYMC, userCrs.getString("mc"));
				tempMap.put(SWBMDM, userCrs.getString("swbmdm"));
				tempMap.put(SWJGDM, userCrs.getString("swjgdm"));
				tempMap.put(SWJGMC, userCrs.getString("swjgmc"));
				czrydmInfoMap.put(CZRYDM_INFO, tempMap);
			}
		} catch (SQLException e) {
			LogWritter.sysError("取得税务人员名称发生错误！");
			LogWritter.sysError(e.getMessage());
		}
		ArrayList menuTreeList = new ArrayList(); // temp list
		ArrayList returnList = new ArrayList();
		MenuNode oMenuNode;
		MenuNode rootMenuNode = null;
		ArrayList sqlParams = new ArrayList();
		String sqlStr = "";
		// Folder rows (cd_lx '0') are always returned, whatever the user's grants, and
		// buildMenuTree later drops the empty ones. Type "1" accepts every granted leaf; any other
		// type also requires gns_lx '0'.
		if ("1".equals(functionType)) {
			sqlStr = "select gn_dm, mc_j, sjgn_dm, zn_dm, cd_an_dm, gns_lx, cd_lx, cd_xh, target from t_xt_gns ";
			sqlStr += "where cd_lx = '0' or (cd_lx = '1' ";
			sqlStr += "and exists (select null from v_xt_swry_gn a where a.gn_dm = t_xt_gns.gn_dm and a.swry_dm=?))";
			sqlParams.add(userid);
		} else {
			sqlStr = "select gn_dm, mc_j, sjgn_dm, zn_dm, cd_an_dm, gns_lx, cd_lx, cd_xh, target from t_xt_gns ";
			sqlStr += "where cd_lx = '0' or (cd_lx = '1' and gns_lx = '0' ";
			sqlStr += "and exists (select null from v_xt_swry_gn a where a.gn_dm = t_xt_gns.gn_dm and a.swry_dm=?))";
			sqlParams.add(userid);
		}

		try {
			CachedRowSet crs = QueryCssBPO.findAll(con, sqlStr, sqlParams);
			while (crs.next()) {
				oMenuNode = new MenuNode();
				// Ids are read as int and stored as strings, so parent matching in getSonMenuList
				// is string equality. getInt returns 0 for a NULL sjgn_dm, which makes such a row
				// a root.
				oMenuNode.setMenuID("" + crs.getInt("gn_dm"));
				oMenuNode.setMenuName(crs.getString("mc_j"));
				oMenuNode.setFatherMenuID("" + crs.getInt("sjgn_dm"));
				oMenuNode.setFuntionType(crs.getString("zn_dm"));
				oMenuNode.setUrl(crs.getString("cd_an_dm"));
				oMenuNode.setChannelType(crs.getString("gns_lx"));
				oMenuNode.setMenuType(crs.getString("cd_lx"));
				oMenuNode.setMenuIndex(crs.getInt("cd_xh"));
				oMenuNode.setTarget(crs.getString("target"));
				// If several rows qualify as root, each is added to the list, but only the last
				// one read becomes rootMenuNode. The root's display name is replaced by the user's
				// name.
				if ("0".equals(oMenuNode.getFatherMenuID())) {
					rootMenuNode = oMenuNode;
					rootMenuNode.setMenuName(userName);
					rootMenuNode.setIsRootMenu(true);
					menuTreeList.add(rootMenuNode);
				} else {
					menuTreeList.add(oMenuNode);
				}
			}
		} catch (SQLException ex1) {
			LogWritter.sysError("在获取用户功能菜单时发生SQL异常：" + ex1.getMessage());
		}
		// When no root was read, rootMenuNode is null, getSonMenuList returns nothing and the list
		// ends up holding only null.
		buildMenuTree(rootMenuNode, menuTreeList, returnList);
		// The root must be in the list: getMenuTreeXMLGUI looks each finished node up with indexOf
		// before removing it.
		returnList.add(rootMenuNode);

		if ("1".equals(functionType)) {
			czrydmInfoMap.put(MENU_TREE_LIST, returnList);
		} else {
			// getMenuTreeXMLGUI empties returnList as it goes, so only the XML string survives.
			String xml = getMenuTreeXMLGUI(rootMenuNode, returnList);
			ArrayList temp = new ArrayList();
			temp.add(xml);
			czrydmInfoMap.put(MENU_TREE_LIST, temp);
		}
		return czrydmInfoMap;
	}
	
	
	/**
	 * Runs the same user query as getMenuTree4Web. It returns an empty map and logs the SQL and id
	 * when no row matches.
	 */
	public HashMap getUserInfo(String userid, Connection con) {

		LogWritter.sysDebug("************ userid：" + userid);

		HashMap czrydmInfoMap = new HashMap();
		HashMap tempMap = new HashMap();

		ArrayList userParams = new ArrayList();
		userParams.add(userid);
		String userSql = "select t.*, t1.mc swjgmc from "
				+ "(select ry.swry_dm,ry.mc,ry.swjg_dm swbmdm,case swbm_bj when '1' then(select swjg_dm from t_dm_gy_swjg jg2 where swbm_bj = '0' and rownum = 1 start with jg2.swjg_dm = jg.swjg_dm connect by prior sjswjg_dm = jg2.swjg_dm) "
				+ "else jg.swjg_dm end swjgdm "
				+ "from t_dm_gy_swjg jg, t_dm_gy_swry ry where ry.swry_dm = ? and ry.swjg_dm = jg.swjg_dm) t,t_dm_gy_swjg t1 where t.swjgdm = t1.swjg_dm";
		try {
			CachedRowSet userCrs = QueryCssBPO.findAll(con, userSql, userParams);
			if (userCrs.next()) {
				tempMap.put(CZRYDM, userCrs.getString("swry_dm"));
				tempMap.put(CZRYMC, userCrs.getString("mc"));
				tempMap.put(SWBMDM, userCrs.getString("swbmdm"));
				tempMap.put(SWJGDM, userCrs.getString("swjgdm"));
				tempMap.put(SWJGMC, userCrs.getString("swjgmc"));
				czrydmInfoMap.put(CZRYDM_INFO, tempMap);
			} else {
				LogWritter.sysError("!!!!!!!取得税务人员名称发生错误！userSql="+userSql+";userid="+userid);
			}
		} catch (SQLException e) {
			LogWritter.sysError("取得税务人员名称发生错误！");
			LogWritter.sysError(e.getMessage());
		}
		return czrydmInfoMap;
	}
	
	
	
	/**
	 * 
	 * @param userid String   用户
	 * @param userName String 用户姓名
	 * @param swjg_dm String  当前机构代码
	 * @param gnxt_lx String  当前功能系统类型
	 * @param con Connection  连接
	 * @return HashMap  czrydmInfoMap
	 */
	public HashMap getMenuTreeWeb(String userid,String userName, String swjg_dm,
			String gnxt_lx, Connection con) {

		// Grants come from staff → post in an organization (jggw) → role (jsgw) → functions
		// (jsgns), filtered by system type and joined to the subsystem table for its server
		// address. distinct collapses a function granted through several posts or roles. Unlike
		// the other builders, folders appear only if granted, so an ungranted root leaves
		// rootMenuNode null. The caller supplies the root's name.
		HashMap czrydmInfoMap = new HashMap();

		ArrayList menuTreeList = new ArrayList(); // temp list
		ArrayList returnList = new ArrayList();
		MenuNode oMenuNode;
		MenuNode rootMenuNode = null;
		ArrayList sqlParams = new ArrayList();
		String sqlStr = "";
		sqlStr = "    select distinct gns.gn_dm,gns.mc_j," +
				"gns.sjgn_dm," +
				"gns.zn_dm," +
				"gns.cd_an_dm," +
				"gns.gns_lx," +
				"gns.cd_lx," +
				"gns.cd_xh," +
				"gns.target,gns.zxt_dm,zxt.yyfwqdz " +
				"from " +
				"t_xt_swry_jggw jggw ,t_xt_js_gns jsgns," +
				"t_Xt_Js_Gw jsgw,t_xt_gns gns ," +
				"t_dm_gy_zxtdm zxt " +
				"where " +
				"jggw.gw_dm = jsgw.gw_dm    " +
				"and jsgw.js_dm = jsgns.js_dm      " +
				"and gns.gn_dm = jsgns.gn_dm   " +
				"and jggw.swry_dm = ? and jggw.swjg_dm=? and gns.xt_lx=? and gns.zxt_dm=zxt.zxt_dm";
		sqlParams.add(userid);
		sqlParams.add(swjg_dm);
		sqlParams.add(gnxt_lx);
		LogWritter.sysDebug("获取功能树条件:userid=" + userid + ";swjg_dm="
				+ swjg_dm + ";gnxt_lx=" + gnxt_lx);
		LogWritter.sysDebug(sqlStr);
		try {
			CachedRowSet crs = QueryCssBPO.findAll(con, sqlStr, sqlParams);
			while (crs.next()) {
				oMenuNode = new MenuNode();
				oMenuNode.setMenuID("" + crs.getInt("gn_dm"));
				oMenuNode.setMenuName(crs.getString("mc_j"));
				oMenuNode.setFatherMenuID("" + crs.getInt("sjgn_dm"));
				oMenuNode.setFuntionType(crs.getString("zn_dm"));
				oMenuNode.setUrl(crs.getString("cd_an_dm"));
				oMenuNode.setChannelType(crs.getString("gns_lx"));
				oMenuNode.setMenuType(crs.getString("cd_lx"));
				oMenuNode.setMenuIndex(crs.getInt("cd_xh"));
				oMenuNode.setTarget(crs.getString("target"));
				oMenuNode.setZxtdm(crs.getString("zxt_dm"));
				oMenuNode.setZxtpath(crs.getString("yyfwqdz"));
				if ("0".equals(oMenuNode.getFatherMenuID())) {
					rootMenuNode = oMenuNode;
					rootMenuNode.setMenuName(userName);
					rootMenuNode.setIsRootMenu(true);
					menuTreeList.add(rootMenuNode);
				} else {
					menuTreeList.add(oMenuNode);
				}
			}
		} catch (SQLException ex1) {	
			LogWritter.sysError("在获取用户功能菜单时发生SQL异常：" + ex1.getMessage());
		}
		buildMenuTree(rootMenuNode, menuTreeList, returnList);
		returnList.add(rootMenuNode);

		// The list is returned as built, with no XML conversion.
		czrydmInfoMap.put(MENU_TREE_LIST, returnList);
		return czrydmInfoMap;
	}


	/**
	 * Same row selection and tree building as getMenuTree4Web, but it looks up only the user's
	 * name and returns the list itself instead of a map.
	 */
	public ArrayList getMenuTree(String userid,String functionType,Connection con) {

		LogWritter.sysDebug("************ userid：" + userid);

		String userName = null;
		ArrayList userParams = new ArrayList();
		userParams.add(userid);
		
		String userSql ="select mc from t_dm_gy_swry where swry_dm = ?";
		try {
			CachedRowSet userCrs = QueryCssBPO.findAll(con, userSql, userParams);
			if (userCrs.next()) {
				userName = userCrs.getString("mc");
			}
		} catch (SQLException e) {
			LogWritter.sysError("取得税务人员名称发生错误！");
			LogWritter.sysError(e.getMessage());
		}
		ArrayList menuTreeList = new ArrayList(); // temp list
		ArrayList returnList = new ArrayList();
		MenuNode oMenuNode;
		MenuNode rootMenuNode = null;
		ArrayList sqlParams = new ArrayList();
		String sqlStr = "";
		if ("1".equals(functionType)) {
			sqlStr = "select gn_dm, mc_j, sjgn_dm, zn_dm, cd_an_dm, gns_lx, cd_lx, cd_xh, target from t_xt_gns ";
			sqlStr += "where cd_lx = '0' or (cd_lx = '1' ";
			sqlStr += "and exists (select null from v_xt_swry_gn a where a.gn_dm = t_xt_gns.gn_dm and a.swry_dm=?))";
			sqlParams.add(userid);
		} else {
			sqlStr = "select gn_dm, mc_j, sjgn_dm, zn_dm, cd_an_dm, gns_lx, cd_lx, cd_xh, target from t_xt_gns ";
			sqlStr += "where cd_lx = '0' or (cd_lx = '1' and gns_lx = '0' ";
			sqlStr += "and exists (select null from v_xt_swry_gn a where a.gn_dm = t_xt_gns.gn_dm and a.swry_dm=?))";
			sqlParams.add(userid);
		}

		try {
			CachedRowSet crs = QueryCssBPO.findAll(con, sqlStr, sqlParams);
			while (crs.next()) {
				oMenuNode = new MenuNode();
				oMenuNode.setMenuID("" + crs.getInt("gn_dm"));
				oMenuNode.setMenuName(crs.getString("mc_j"));
				oMenuNode.setFatherMenuID("" + crs.getInt("sjgn_dm"));
				oMenuNode.setFuntionType(crs.getString("zn_dm"));
				oMenuNode.setUrl(crs.getString("cd_an_dm"));
				oMenuNode.setChannelType(crs.getString("gns_lx"));
				oMenuNode.setMenuType(crs.getString("cd_lx"));
				oMenuNode.setMenuIndex(crs.getInt("cd_xh"));
				oMenuNode.setTarget(crs.getString("target"));
				if ("0".equals(oMenuNode.getFatherMenuID())) {
					rootMenuNode = oMenuNode;
					rootMenuNode.setMenuName(userName);
					rootMenuNode.setIsRootMenu(true);
					menuTreeList.add(rootMenuNode);
				} else {
					menuTreeList.add(oMenuNode);
				}
			}
		} catch (SQLException ex1) {
			LogWritter.sysError("在获取用户功能菜单时发生SQL异常：" + ex1.getMessage());
		}
		buildMenuTree(rootMenuNode, menuTreeList, returnList);
		returnList.add(rootMenuNode);

		if ("1".equals(functionType)) {
			return returnList;
		} else {
			String xml = getMenuTreeXMLGUI(rootMenuNode, returnList);
			ArrayList temp = new ArrayList();
			temp.add(xml);
			return temp;
		}
	}

	/**
	 * Recursive post-order walk that returns the number of leaves under oMenuNode. Example: root R
	 * has folder F, holding leaf A and empty folder E, and leaf B. If the children come back
	 * ordered F, B, then F yields A (1), E yields 0 and is skipped, F is added after A, and B is
	 * added, giving [A, F, B] and a count of 2. Types other than "0" and "1" are dropped.
	 */
	private int buildMenuTree(MenuNode oMenuNode, ArrayList menuTreeList,
			ArrayList returnList) {
		int count = 0;
		MenuNode tempMenuNode;
		ArrayList sonList = getSonMenuList(oMenuNode, menuTreeList);
		for (int i = 0; i < sonList.size(); i++) {
			tempMenuNode = (MenuNode) sonList.get(i);
			if ("0".equals(tempMenuNode.getMenuType())) {
				int childnum = buildMenuTree(tempMenuNode, menuTreeList,
						returnList);
				if (childnum > 0) {
					count += childnum;
					returnList.add(tempMenuNode);
				}
			}
			if ("1".equals(tempMenuNode.getMenuType())) {
				returnList.add(tempMenuNode);
				count += 1;
			}
		}
		return count;
	}

	/**
	 * Depth-first render using tempList as a stack. Each pass peeks at the top node. If it has no
	 * remaining children, the node is finished: it is popped, removed from menuTreeList, and its
	 * closing tag is written. Otherwise its first sorted child is pushed and that child's opening
	 * tag is written. Removing finished nodes is what makes the next getSonMenuList call return
	 * the next sibling. Leaves are written whole and add nothing when popped.
	 */
	private String getMenuTreeXMLGUI(MenuNode oMenuNode, ArrayList menuTreeList) {
		MenuNode o, tempMenuNode;
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		LinkedList tempList = new LinkedList();
		int index;
		// A null root yields only the XML declaration.
		if (oMenuNode == null) {
			return xml;
		}
		tempList.addFirst(oMenuNode);
		xml += "<root name=\"" + oMenuNode.getMenuName() + "\">\n";
		while (tempList.size() > 0) {
			tempMenuNode = (MenuNode) tempList.getFirst();
			ArrayList sonList = getSonMenuList(tempMenuNode, menuTreeList);
			if (sonList.size() == 0) {
				// indexOf relies on MenuNode.equals, and remove(index) needs the node to be
				// present in the list.
				index = menuTreeList.indexOf(tempMenuNode);
				// Compares toString values only to log when the root itself is finished.
				if (oMenuNode.toString().equalsIgnoreCase(
						tempMenuNode.toString())) {
					LogWritter.sysDebug("find root node!!!!!");
				}
				menuTreeList.remove(index);
				tempList.removeFirst();
				if (tempMenuNode.getMenuType().equals("0")
						&& !tempMenuNode.getIsRootMenu()) {
					xml += "</node>\n";
				} else {
					if (tempMenuNode.getIsRootMenu()) {
						xml += "</root>\n";
					}
				}

			} else {
				o = (MenuNode) sonList.get(0);
				tempList.addFirst(o);
				if (o.getMenuType().equals("1")) {
					// A null function type is replaced on the node itself, so the attribute is
					// written as an empty value rather than "null".
					if (o.getFuntionType() == null) {
						o.setFuntionType("");
					}
					xml += "<func zndm=\"" + o.getFuntionType() + "\" "
							+ "id=\"" + o.getMenuID() + "\" classname=\""
							+ o.getUrl() + "\">" + o.getMenuName()
							+ "</func>\n";
				}
				if (o.getMenuType().equals("0")) {
					xml += "<node id=\"" + o.getMenuID() + "\" name=\""
							+ o.getMenuName() + "\">\n";
				}
			}
		}
		return xml;
	}

	/**
	 * Linear scan over the whole list per call, so building or rendering a tree is quadratic in
	 * its size. The children are sorted with MenuNodeComparator, which fixes sibling order in both
	 * outputs.
	 */
	private ArrayList getSonMenuList(MenuNode oMenuNode, ArrayList menuTreeList) {
		ArrayList sonList = new ArrayList();
		if (oMenuNode == null) {
			return sonList;
		}
		MenuNode temp;
		for (int i = 0; i < menuTreeList.size(); i++) {
			temp = (MenuNode) menuTreeList.get(i);
			if (oMenuNode.getMenuID().equals(temp.getFatherMenuID())) {
				sonList.add(temp);
			}
		}
		MenuNodeComparator mc = new MenuNodeComparator();
		Collections.sort(sonList, mc);
		return sonList;
	}

	/**
	 * 获取用户定制的权限列表
	 * 
	 * @param userid
	 *            String
	 * @return ArrayList
	 */
	public ArrayList getUserDefPermission(String userid, Connection con) {
		return new ArrayList();
	}

	/**
	 * 获取所有的功能菜单定义列表
	 * 
	 * @param con
	 *            Connection
	 * @return ArrayList
	 */
	public ArrayList getAllMenuTree(Connection con) {
		// Returns every menu row under gn_dm 1 in the order the hierarchical query yields them,
		// with no user filtering and no pruning.
		ArrayList menuTreeList = new ArrayList(); // list of MenuNode objects
		MenuNode oMenuNode; // MenuNode object temperary variant
		MenuNode rootMenuNode = new MenuNode(); // root of the menu tree

		ArrayList sqlParams = new ArrayList();

		// cd_xh is not selected, so no menu index is set on these nodes.
		String sqlStr = "select gn_dm, mc_j, sjgn_dm, zn_dm, cd_an_dm, gns_lx, cd_lx, target from t_xt_gns ";

		sqlStr += "start with gn_dm = ? ";
		sqlStr += "connect by prior gn_dm = sjgn_dm";

		sqlParams.add(new Integer(1));

		try {
			CachedRowSet crs = QueryCssBPO.findAll(con, sqlStr, sqlParams);

			while (crs.next()) {
				oMenuNode = new MenuNode();
				oMenuNode.setMenuID("" + crs.getInt("gn_dm"));
				oMenuNode.setMenuName(crs.getString("mc_j"));
				oMenuNode.setFatherMenuID("" + crs.getInt("sjgn_dm"));
				oMenuNode.setFuntionType(crs.getString("zn_dm"));
				oMenuNode.setUrl(crs.getString("cd_an_dm"));
				oMenuNode.setChannelType(crs.getString("gns_lx"));
				oMenuNode.setMenuType(crs.getString("cd_lx"));
				oMenuNode.setTarget(crs.getString("target"));
				if ("0".equals(oMenuNode.getFatherMenuID())) {
					// The root row's values are copied into the pre-created node, leaving the
					// target unset there. If no row has parent "0", the list contains no node
					// marked as root.
					rootMenuNode.setMenuID(oMenuNode.getMenuID());
					rootMenuNode.setMenuName(oMenuNode.getMenuName());
					rootMenuNode.setFatherMenuID(oMenuNode.getFatherMenuID());
					rootMenuNode.setFuntionType(oMenuNode.getFuntionType());
					rootMenuNode.setUrl(oMenuNode.getUrl());
					rootMenuNode.setChannelType(oMenuNode.getChannelType());
					rootMenuNode.setMenuType(oMenuNode.getMenuType());
					rootMenuNode.setIsRootMenu(true);
					menuTreeList.add(rootMenuNode);
				} else {
					menuTreeList.add(oMenuNode);
				}
			}
		} catch (SQLException ex1) {
			LogWritter.sysError("在获取用户功能菜单时发生SQL异常：" + ex1.getMessage());
		}

		return menuTreeList;
	}

}
