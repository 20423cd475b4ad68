/*
 * Copies tax staff and tax organisation rows from the relational database into LDAP, and can also
 * remove, rebuild or regroup those entries. Each operation opens a connection from the configured
 * data source, reads one table into a CachedRowSet and walks it row by row. For each row it drives
 * JSLTLDAPUser or JSLTLDAPGroup objects, looking an entry up by uid or cn before adding or
 * deleting it. The swjgdm and password fields are shared state: the setters fill them before
 * addUsers, addGroups, deleteUsers or deleteGroups, and main clears them after each command. Each
 * organisation maps to four groups named G<code>_SLR, _FBR, _JBR and _SPR, and the group and
 * membership methods all rebuild those names from the code.
 */
package com.valvolia.core.utility;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxLDAPException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.servicelocator.DSLocator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 将oracle数据库中的用户数据同步到LDAP中
 */
public class Oracle2LDAP {
	/**
	 * Data source name read once, when the class loads, from the configuration key
	 * ctp.default.dsname; every method except changePwd connects through it.
	 */
	private static final String DS_NAME = ApplicationContext.singleton().getValueAsString("ctp.default.dsname");
	/**
	 * Holds the SHA hex digest made by setPassword, never the plain text; addUsers writes it to
	 * each new user, and it is null until set.
	 */
	private String password ;
	/**
	 * Organisation code prefix that narrows the staff and organisation queries to codes starting
	 * with it; null means the whole table is read.
	 */
	private String swjgdm;
	public Oracle2LDAP() {

	}

	private Connection getConnection(String dsName) throws TaxLookupException {

		  return DSLocator.singleton().getInstance(dsName);
	}



	/**
	 * 将oracle数据库中用户信息添加到LDAP中
	 *
	 * @throws Exception
	 */
	public void addUsers() throws Exception {

		String sql = null;
		// With a prefix such as swjgdm "244" the query becomes select * from T_DM_GY_SWRY where
		// SWJG_DM like '244%', so only staff whose organisation code begins with it are read.
		if(swjgdm!=null){
			sql = new StringBuffer().append("select * from T_DM_GY_SWRY")
							.append(" where SWJG_DM like '").append(swjgdm)
							.append("%'").toString();
		}else{
			sql = "select * from T_DM_GY_SWRY ";
		}

		Connection con = null;
		CachedRowSet users = QueryCssBPO.findAll(con = this.getConnection(DS_NAME), sql, null);
		// One user object is reused for every row; each attribute written below is set again
		// before addEntry, so no value carries over from the previous row.
		JSLTLDAPUser user = new JSLTLDAPUser();
		JSLTLDAPUser searchUser = new JSLTLDAPUser();
		int i = 0;
		String filter = null;
		while (users.next()) {
			// Looks the staff code up as an LDAP uid; a row whose uid already exists is skipped,
			// so rerunning addUsers adds only the missing users.
			filter = new StringBuffer().append("(uid=").append(
					users.getString("swry_dm")).append(")").toString();
			ArrayList al = searchUser.findEntries(filter);
			if (al != null && al.size() != 0) {
				continue;
			}
			// sn gets the fixed value "xx" for every user.
			user.setSn("xx");
			user.setEmployeeType(users.getString("ZW"));
			user.setInternationalISDNNumber(users.getString("sfzhm"));
			// Every added user gets the same digest from setPassword; if setPassword was never
			// called, this value is null.
			user.setUserPassword(password);
			user.setCn(users.getString("mc"));
			user.setL(users.getString("xb"));
			user.setTitle(users.getString("zc_dm"));
			user.setUid(users.getString("swry_dm"));
			user.setBusinessCategory(users.getString("swjg_dm"));
			user.addEntry();
			System.out.println(new StringBuffer().append("数据人员:").append(
					users.getString("mc")).toString());
			// Only a mask is printed in place of the password.
			System.out.println(new StringBuffer()
					.append("税务人员代码(").append(users.getString("swry_dm"))
					.append(")对应的密码为(").append("******").append(")").toString());
		}
		con.close();
	}

	/**
	 * 将oracle数据库中组织机构信息添加到LDAP中
	 *
	 * @throws Exception
	 */
	public void addGroups() throws Exception {
		String sql = null;
		if(this.swjgdm!=null){
			sql = new StringBuffer().append("select * from T_DM_GY_SWJG")
							.append(" where SWJG_DM like '").append(this.swjgdm)
							.append("%'").toString();
		}else{
			sql = "select * from T_DM_GY_SWJG ";
		}

		Connection con = null;
		CachedRowSet groups = QueryCssBPO
				.findAll(con = this.getConnection(DS_NAME), sql, null);
		int i = 0;
		// The helper loads the whole T_DM_GY_SWJG table into its map over the same connection;
		// getSwjgDmByBmDm below depends on that map and returns null for every code while it is
		// empty.
		Oracle2LDAPHelper olh = new Oracle2LDAPHelper();
		olh.initSwjgDm(con);
		JSLTLDAPGroup group = new JSLTLDAPGroup();
		JSLTLDAPGroup searchGroup = new JSLTLDAPGroup();
		String mc = null;
		// This local variable shadows the swjgdm field, which was read above through this.swjgdm;
		// from here on the name means the current row's code.
		String swjgdm = null;
		String sjswjgdm = null;
		String filter = null;
		ArrayList al = null;
		while (groups.next()) {
			mc = groups.getString("mc");
			swjgdm = groups.getString("swjg_dm");
			// Resolves the nearest ancestor, possibly the row itself, whose swbm_bj is "0"; the
			// result can be null, and it becomes the businessCategory of all four groups.
			sjswjgdm = olh.getSwjgDmByBmDm(swjgdm);
			// Each organisation gets four groups, e.g. code 123 gives G123_SLR, G123_FBR, G123_JBR
			// and G123_SPR; each is looked up by cn and added only when the search returns
			// nothing, so existing groups are left as they are.
			filter = new StringBuffer().append("(cn=G").append(swjgdm)
					.append("_SLR)").toString();
			al = searchGroup.findEntries(filter);
			if (al == null || al.size() == 0) {
				group.setDescription(mc);
				group.setCn(new StringBuffer().append("G").append(swjgdm)
						.append("_SLR").toString());
				group.setBusinessCategory(sjswjgdm);
				group.addEntry();
			}
			filter = new StringBuffer().append("(cn=G").append(swjgdm).append(
					"_FBR)").toString();
			al = searchGroup.findEntries(filter);
			if (al == null || al.size() == 0) {
				group.setDescription(mc);
				group.setCn(new StringBuffer().append("G").append(swjgdm)
						.append("_FBR").toString());
				group.setBusinessCategory(sjswjgdm);
				group.addEntry();
			}
			filter = new StringBuffer().append("(cn=G").append(swjgdm).append(
					"_JBR)").toString();
			al = searchGroup.findEntries(filter);
			if (al == null || al.size() == 0) {
				group.setDescription(mc);
				group.setCn(new StringBuffer().append("G").append(swjgdm)
						.append("_JBR").toString());
				group.setBusinessCategory(sjswjgdm);
				group.addEntry();
			}
			filter = new StringBuffer().append("(cn=G").append(swjgdm).append(
					"_SPR)").toString();
			al = searchGroup.findEntries(filter);
			if (al == null || al.size() == 0) {
				group.setDescription(mc);
				group.setCn(new StringBuffer().append("G").append(swjgdm)
						.append("_SPR").toString());
				group.setBusinessCategory(sjswjgdm);
				group.addEntry();
				// This message is printed only when the _SPR group is added, not for the other
				// three.
				System.out.println(new StringBuffer().append("添加组：").append(mc)
						.toString());
			}
		}
		con.close();
	}
	/**
	 * Rewrites the four groups of every organisation in the table, with no prefix filter and no
	 * existence check; unlike addGroups, it sets businessCategory to the row's own code rather
	 * than the resolved ancestor.
	 */
	public void modifiedGroup() throws Exception {
		String sql = "select * from T_DM_GY_SWJG";

		Connection con = null;
		CachedRowSet groups = QueryCssBPO.findAll(con=this.getConnection(DS_NAME), sql, null);
		int i = 0;
		JSLTLDAPGroup group = new JSLTLDAPGroup();
		String mc = null;
		String swjgdm = null;
		while (groups.next()) {
			mc = groups.getString("mc");
			swjgdm = groups.getString("swjg_dm");
			// The same group object is reused; description, cn and businessCategory are all set
			// again before each modifyEntry.
			group.setDescription(mc);
			group.setCn(new StringBuffer().append("G").append(swjgdm).append(
					"_SLR").toString());
			group.setBusinessCategory(swjgdm);
			group.modifyEntry();
			group.setDescription(mc);
			group.setCn(new StringBuffer().append("G").append(swjgdm).append(
					"_FBR").toString());
			group.setBusinessCategory(swjgdm);
			group.modifyEntry();
			group.setDescription(mc);
			group.setCn(new StringBuffer().append("G").append(swjgdm).append(
					"_JBR").toString());
			group.setBusinessCategory(swjgdm);
			group.modifyEntry();
			group.setDescription(mc);
			group.setCn(new StringBuffer().append("G").append(swjgdm).append(
					"_SPR").toString());
			group.setBusinessCategory(swjgdm);
			group.modifyEntry();
			System.out.println(new StringBuffer().append("添加组：").append(mc)
					.toString());
		}
		con.close();

	}


	/**
	 * Adds every staff member to the four groups of the organisation in their swjg_dm, using the
	 * same G<code>_<suffix> names that addGroups creates.
	 */
	public void addUser2Group() throws SQLException, TaxBaseBizException {
		String sql = "select * from T_DM_GY_SWRY";
		CachedRowSet users = null;
		Connection con = null;
		try {
			con = this.getConnection(DS_NAME);
			users = QueryCssBPO.findAll(con, sql, null);

		} catch (TaxLookupException tle) {

		}
		JSLTLDAPGroup group = new JSLTLDAPGroup();
		int i = 0;
		try {
			while (users.next()) {
				String swrydm = users.getString("swry_dm");
				String swjgdm = users.getString("swjg_dm");
				// The four calls share one try block: if one throws TaxLDAPException, the
				// remaining calls for this user are skipped, the stack trace is printed and no
				// success line is logged.
				try {
					group.setUser2Group(swrydm, new StringBuffer().append("G")
							.append(swjgdm).append("_SLR").toString());
					group.setUser2Group(swrydm, new StringBuffer().append("G")
							.append(swjgdm).append("_FBR").toString());
					group.setUser2Group(swrydm, new StringBuffer().append("G")
							.append(swjgdm).append("_JBR").toString());
					group.setUser2Group(swrydm, new StringBuffer().append("G")
							.append(swjgdm).append("_SPR").toString());
				} catch (TaxLDAPException e) {
					e.printStackTrace();
					continue;
				}
				System.out.println(new StringBuffer().append("将人员").append(
						swrydm).append("添加到组").append(swjgdm).toString());
			}
			con.close();
		} catch (SQLException se) {

		}

	}
	/*
	 * 根据组名，将人员加到组中
	 */
	public void addUser2GroupByGroupName() throws SQLException, TaxBaseBizException {
		// Reads pairs of staff code and group name from a temp table; GZLZ already holds the full
		// group name, so no G<code>_ name is built here.
		String sql = "select * from db_xtwh.t_xt_gzlz_ry_temp";
		CachedRowSet users = null;
		Connection con = null;
		try {
			con = this.getConnection(DS_NAME);
			users = QueryCssBPO.findAll(con, sql, null);

		} catch (TaxLookupException tle) {

		}
		JSLTLDAPGroup group = new JSLTLDAPGroup();
		int i = 0;
		int number = 0;
		try {
			while (users.next()) {
				String swrydm = users.getString("swry_dm");
				String gzlz = users.getString("GZLZ");
				try {
					// The counter is incremented before the call, so the total printed below also
					// includes users whose add failed.
					number++;
					group.setUser2Group(swrydm, gzlz);

				} catch (TaxLDAPException e) {
					e.printStackTrace();
					continue;
				}
				System.out.println(new StringBuffer().append(">>>将人员").append(
						swrydm).append("添加到组").append(gzlz).toString());
			}
			System.out.println(new StringBuffer().append(">>> 总数：").append(
					number).toString());
			con.close();
		} catch (SQLException se) {

		}
	}
	/**
	 * Calls JSLTLDAPUser.changePwd for every staff row, passing the same literal as both of its
	 * last two arguments.
	 */
	public void changePwd() throws Exception {
		String sql = "select * from T_DM_GY_SWRY";

		Connection con = null;
		// Connects to the data source named "ds" rather than DS_NAME, and applies no swjgdm
		// filter.
		CachedRowSet users = QueryCssBPO.findAll(con=this.getConnection("ds"), sql, null);
		while (users.next()) {
			JSLTLDAPUser.changePwd(users.getString("swry_dm"), "111111",
					"111111");
		}
	}

	/**
	 * Command-line entry point where args[0] picks the operation. Commands that add users take
	 * [prefix] password: with two arguments args[1] is the password, and with three args[1] is the
	 * prefix and args[2] the password. The other commands take an optional prefix in args[1].
	 */
	public static void main(String[] args) {
		Oracle2LDAP ldap = new Oracle2LDAP();
		if(args.length==0){
			System.out.println("please input parameters!!!");
			return;
		}
		try {
			// Fields are reset to null after each command, so no value carries into a later call
			// on this object.
			if (args[0].trim().equals("deleteGroups")) {
				if(args.length==2){
					ldap.setSwjgdm(args[1]);
				}
				ldap.deleteGroups();
				ldap.setSwjgdm(null);
				return;
			}else if (args[0].trim().equals("deleteUsers")) {
				if(args.length==2){
					ldap.setSwjgdm(args[1]);
				}
				ldap.deleteUsers();
				ldap.setSwjgdm(null);
				return;
			}else if (args[0].trim().equals("delete")) {
				if(args.length==2){
					ldap.setSwjgdm(args[1]);
				}
				// Users are deleted before groups, here and in update.
				ldap.deleteUsers();
				ldap.deleteGroups();
				ldap.setSwjgdm(null);
				return;
			}else if (args[0].trim().equals("addUsers")) {
				// Fewer than two arguments means no password was given; with more than three
				// arguments neither setter below runs and password stays null.
				if(args.length<2){
					System.out.println("please input the 'password' argument!!");
					return;
				}
				if(args.length==2){
					ldap.setPassword(args[1]);
				}
				if(args.length==3){
					ldap.setSwjgdm(args[1]);
					ldap.setPassword(args[2]);
				}
				ldap.addUsers();
				ldap.setSwjgdm(null);
				ldap.setPassword(null);
				return;
			}else if (args[0].trim().equals("addGroups")) {
				if(args.length==2){
					ldap.setSwjgdm(args[1]);
				}
				ldap.addGroups();
				ldap.setSwjgdm(null);
				return;
			}else if (args[0].trim().equals("add")) {
				if(args.length<2){
					System.out.println("please input the 'password' argument!!");
					return;
				}
				if(args.length==2){
					ldap.setPassword(args[1]);
				}
				if(args.length==3){
					ldap.setSwjgdm(args[1]);
					ldap.setPassword(args[2]);
				}
				ldap.addGroups();
				ldap.addUsers();
				ldap.setSwjgdm(null);
				ldap.setPassword(null);
				return;
			}else if (args[0].trim().equals("updateUsers")) {
				if(args.length<2){
					System.out.println("please input the 'password' argument!!");
					return;
				}
				if(args.length==2){
					ldap.setPassword(args[1]);
				}
				if(args.length==3){
					ldap.setSwjgdm(args[1]);
					ldap.setPassword(args[2]);
				}
				// Deleting every matching user first means addUsers then adds all of them again
				// with the new password, instead of skipping the existing ones.
				ldap.deleteUsers();
				ldap.addUsers();
				ldap.setSwjgdm(null);
				ldap.setPassword(null);
				return;
			}else if (args[0].trim().equals("updateGroups")) {
				if(args.length==2){
					ldap.setSwjgdm(args[1]);
				}
				ldap.deleteGroups();
				ldap.addGroups();
				ldap.setSwjgdm(null);
				return;
			}else if (args[0].trim().equals("update")) {
				if(args.length<2){
					System.out.println("please input the 'password' argument!!");
					return;
				}
				if(args.length==2){
					ldap.setPassword(args[1]);
				}
				if(args.length==3){
					ldap.setSwjgdm(args[1]);
					ldap.setPassword(args[2]);
				}
				ldap.deleteUsers();
				ldap.deleteGroups();
				// Groups are added before users, in the same order as the add command.
				ldap.addGroups();
				ldap.addUsers();
				ldap.setSwjgdm(null);
				ldap.setPassword(null);
				return;
			}else{
				// An unknown command only prints a message; exceptions thrown by any command are
				// printed, not rethrown.
				System.out.println("没有您指定的target:"+args[0]);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the SHA hex digest of the given text produced by SHAUtil.encrypt; a null argument
	 * stores null.
	 */
	public void setPassword(String password){
		this.password = SHAUtil.encrypt(password);
	}

	/**
	 * Mirror of addUsers with the same prefix query: a user is deleted only when the uid lookup
	 * finds it, so rows with no LDAP entry are passed over without a message.
	 */
	public void deleteUsers() throws Exception {

		String sql = null;
		if(swjgdm!=null){
			sql = new StringBuffer().append("select * from T_DM_GY_SWRY")
							.append(" where SWJG_DM like '").append(swjgdm)
							.append("%'").toString();
		}else{
			sql = "select * from T_DM_GY_SWRY ";
		}


		Connection con = null;
		CachedRowSet users = QueryCssBPO.findAll(con = this.getConnection(DS_NAME), sql, null);
		JSLTLDAPUser user = new JSLTLDAPUser();
		JSLTLDAPUser searchUser = new JSLTLDAPUser();
		int i = 0;
		String filter = null;
		while (users.next()) {
			filter = new StringBuffer().append("(uid=").append(
					users.getString("swry_dm")).append(")").toString();
			ArrayList al = searchUser.findEntries(filter);
			if (al != null && al.size() > 0) {
				// Only uid and businessCategory are set on this object before deleteEntry; no
				// other attribute is written.
				user.setUid(users.getString("swry_dm"));
				user.setBusinessCategory(users.getString("swjg_dm"));
				user.deleteEntry();
				System.out.println(new StringBuffer().append("删除数据人员:")
						.append(users.getString("mc")).toString());
			}
		}
		con.close();
	}

	/**
	 * Mirror of addGroups: the same four cn names are looked up, each one is deleted only if
	 * found, and every deletion is logged.
	 */
	public void deleteGroups() throws Exception {
		String sql = null;
		if(this.swjgdm!=null){
			sql = new StringBuffer().append("select * from T_DM_GY_SWJG")
							.append(" where SWJG_DM like '").append(this.swjgdm)
							.append("%'").toString();
		}else{
			sql = "select * from T_DM_GY_SWJG ";
		}

		Connection con = null;
		CachedRowSet groups = QueryCssBPO.findAll(con = this.getConnection(DS_NAME), sql, null);
		Oracle2LDAPHelper olh = new Oracle2LDAPHelper();
		olh.initSwjgDm(con);
		int i = 0;
		JSLTLDAPGroup group = new JSLTLDAPGroup();
		JSLTLDAPGroup searchGroup = new JSLTLDAPGroup();
		String mc = null;
		String swjgdm = null;
		String sjswjgdm = null;
		String filter = null;
		ArrayList al = null;
		while (groups.next()) {
			mc = groups.getString("mc");
			swjgdm = groups.getString("swjg_dm");
			sjswjgdm = olh.getSwjgDmByBmDm(swjgdm);
			filter = new StringBuffer().append("(cn=G").append(swjgdm).append(
					"_SLR)").toString();
			al = searchGroup.findEntries(filter);
			if (al != null && al.size() > 0) {
				group.setDescription(mc);
				group.setCn(new StringBuffer().append("G").append(swjgdm)
						.append("_SLR").toString());
				group.setBusinessCategory(sjswjgdm);
				group.deleteEntry();
				System.out.println(new StringBuffer().append("删除组：").append(mc)
						.toString());
			}
			filter = new StringBuffer().append("(cn=G").append(swjgdm).append(
					"_FBR)").toString();
			al = searchGroup.findEntries(filter);
			if (al != null && al.size() > 0) {
				group.setDescription(mc);
				group.setCn(new StringBuffer().append("G").append(swjgdm)
						.append("_FBR").toString());
				group.setBusinessCategory(sjswjgdm);
				group.deleteEntry();
				System.out.println(new StringBuffer().append("删除组：").append(mc)
						.toString());
			}
			filter = new StringBuffer().append("(cn=G").append(swjgdm).append(
					"_JBR)").toString();
			al = searchGroup.findEntries(filter);
			if (al != null && al.size() > 0) {
				group.setDescription(mc);
				group.setCn(new StringBuffer().append("G").append(swjgdm)
						.append("_JBR").toString());
				group.setBusinessCategory(sjswjgdm);
				group.deleteEntry();
				System.out.println(new StringBuffer().append("删除组：").append(mc)
						.toString());
			}
			filter = new StringBuffer().append("(cn=G").append(swjgdm).append(
					"_SPR)").toString();
			al = searchGroup.findEntries(filter);
			if (al != null && al.size() > 0) {
				group.setDescription(mc);
				group.setCn(new StringBuffer().append("G").append(swjgdm)
						.append("_SPR").toString());
				group.setBusinessCategory(sjswjgdm);
				group.deleteEntry();
				System.out.println(new StringBuffer().append("删除组：").append(mc)
						.toString());
			}


		}
		con.close();
	}

	/**
	 * 清空各组中的UniqueMember
	 */
	public void clearUserFromGroup(){
		// Finds every group whose cn starts with G and contains an underscore, which matches all
		// the G<code>_<suffix> names, and empties each group's member list.
		JSLTLDAPGroup ldapGroup = null;
		JSLTLDAPGroup searchGroup = new JSLTLDAPGroup();
		ArrayList al = new ArrayList();
		String filter = "(cn=G*_*)";
		try {
			al = searchGroup.findEntries(filter);
			for(int i=0 ;i<al.size();i++){
				 // The cast assumes that findEntries returns JSLTLDAPGroup objects for this
				 // search.
				 ldapGroup = (JSLTLDAPGroup)al.get(i);
				 List unique = ldapGroup.getUniqueMember();
				 System.out.println(new StringBuffer().append(">>>>List of UniqueMember:").append(unique).append("   >>>in ldapGroup:").append(ldapGroup.getCn()).toString());
				 // Groups with a null member list are left untouched; otherwise the returned list
				 // is cleared and modifyEntry is called on the same group object.
				 if(unique!=null){
				 	unique.clear();
				 	ldapGroup.modifyEntry();
				 }
			}
			System.out.println(new StringBuffer().append(">>> find ldap group's size:").append(al.size()).toString());
		} catch (TaxLDAPException tle) {

		}
	}
	/**
	 * Runs the same search as clearUserFromGroup but only reads: it prints each group's members
	 * and sums the list sizes, so a user in several groups is counted once for each group.
	 */
	public void showUserFromGroup(){
			JSLTLDAPGroup ldapGroup = null;
			JSLTLDAPGroup searchGroup = new JSLTLDAPGroup();
			ArrayList al = new ArrayList();
			String filter = "(cn=G*_*)";
			int userNumber = 0;
			try {
				al = searchGroup.findEntries(filter);
				for(int i=0 ;i<al.size();i++){
					 ldapGroup = (JSLTLDAPGroup)al.get(i);
					 List unique = ldapGroup.getUniqueMember();
					 System.out.println(new StringBuffer().append(">>>>List of UniqueMember:").append(unique).append("   >>>in ldapGroup:").append(ldapGroup.getCn()).toString());
					 if(unique!=null){
						userNumber +=unique.size();
					 }
				}
				System.out.println(new StringBuffer().append(">>> find ldap group's sum:").append(al.size()).toString());
				System.out.println(new StringBuffer().append(">>> find user's sum in ldap group :").append(userNumber).toString());
			} catch (TaxLDAPException tle) {

			}
	 }
	/**
	 * Sets the code prefix used by the next query; null removes the filter.
	 */
	public void setSwjgdm(String swjgdm) {
		this.swjgdm = swjgdm;
	}
}
