/*
 * Handles user login and function-tree requests. performTask picks the path: it checks the deal
 * method first, then the handle code. loginSystem decides the user id in one of three ways: a
 * remote user id, the password check in login (LDAP or a database match), or an unchecked back-end
 * login. It then adds a session entry, loads the user's info through PermissionManager and stamps
 * the response with the database time. getDbFunctionTree passes request parameters to
 * PermissionManager to build the menu tree. The static getConnection, testGns and main methods
 * build that tree over a directly opened JDBC connection, outside the request flow.
 */
package com.valvolia.core.security;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.LDAPUtils;
import com.valvolia.core.utility.dbtime.DBTimeServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import sun.jdbc.rowset.CachedRowSet;

public class LoginBLH extends BaseBizLogicHandler {

    public static final String MENU_TREE_LIST = "menutreeList";
    public static final String CZRYDM_INFO = "czrydmInfo";

    public LoginBLH() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valvolia.core.blh.BaseBizLogicHandler#validateData(com.valvolia.core.event.RequestEvent, java.sql.Connection)
     */
    public ResponseEvent validateData(RequestEvent req, Connection conn) {
        // Performs no checks and always returns null.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valvolia.core.blh.BaseBizLogicHandler#performTask(com.valvolia.core.event.RequestEvent, java.sql.Connection)
     */
    public ResponseEvent performTask(RequestEvent req, Connection conn) throws TaxBaseBizException,
            SQLException {
        UserLoginReqEvent ure = (UserLoginReqEvent) req;
        String handleCode = ure.getHandleCode();
        UserLoginResEvent userLoginResEvent = null;

        // This deal method is tested before the handle code, so it wins over "login" or
        // "getGnTree" and the whole request goes to CleanSessionIDBLH.
        if ("CLEAN_SESSIONID".equals(req.getDealMethod())) {
            return new CleanSessionIDBLH().performTask(req, conn);
        }
        if ("login".equals(handleCode)) {
            userLoginResEvent = loginSystem(req, conn);

            return userLoginResEvent;
        } else if ("getGnTree".equals(handleCode)) {
            userLoginResEvent = getDbFunctionTree(req, conn);

            return userLoginResEvent;
        }

        // Any other handle code ends here with userLoginResEvent still null, so the caller gets
        // null.
        return userLoginResEvent;
    }

    private UserLoginResEvent getDbFunctionTree(RequestEvent req, Connection conn) {
        UserLoginReqEvent ure = (UserLoginReqEvent) req;
        HashMap paraMap = ure.getReqMapParam();
        String userid = (String) paraMap.get("userid");
        String userName = (String) paraMap.get("userName");
        String swjg_dm = (String) paraMap.get("swjg_dm");
        String gnxt_lx = (String) paraMap.get("gnxt_lx");

        PermissionManager pm = new PermissionManager();
        HashMap tempMap = pm.getMenuTreeWeb(userid, userName, swjg_dm, gnxt_lx, conn);
        UserLoginResEvent userLoginResEvent = new UserLoginResEvent();

        // The map returned by getMenuTreeWeb must hold a list under MENU_TREE_LIST, because size()
        // is called on it with no null check.
        ArrayList menuTreeList = (ArrayList) tempMap.get(MENU_TREE_LIST);
        LogWritter.sysDebug("功能树节点数:" + menuTreeList.size());
        userLoginResEvent.setMenuTreeList(menuTreeList);

        return userLoginResEvent;
    }

    private UserLoginResEvent loginSystem(RequestEvent req, Connection conn)
        throws TaxBaseBizException, SQLException {
        UserLoginReqEvent ure = (UserLoginReqEvent) req;
        // 用户名
        String remoteUserid = ure.getRemoteUserid();
        String userid = ure.getUserid();
        // 密码
        String userpwd = ure.getUserpwd();
        // 前台界面登录/后台测试页面登录
        String loginType = ure.getLoginType();
        HashMap result = null;
        boolean verified = false;

        //单点登录，结合起来老的密码登录
        if (remoteUserid != null && !"".equals(remoteUserid)){
        	userid = remoteUserid;
        	verified = true;
        }else{
        	//LDAP认证
            if ("frontLogin".equals(loginType)) {
                result = login(userid, userpwd, conn);
            } else if ("backLogin".equals(loginType)) {
                verified = true;
            }

            // login always stores a "swrydm" key, using "" when the check fails, so rejection in
            // practice comes from the empty-string test. For example, a failed LDAP check gives
            // "", which sets verified to false and returns repCode 00200.
            if (null != result) {
                if (null != result.get("swrydm")) {
                    userid = (String) result.get("swrydm");

                    if (null == userid || "".equals(userid.trim())) {
                        verified = false;
                    } else {
                        LogWritter.sysDebug("税务人员工号" + userid + ";登录成功");
                        verified = true;
                        LogWritter.sysDebug("税务人员代码" + userid);
                    }
                } else {
                    verified = false;
                }
            }

            if (verified == false) {
                // The failure response carries a null session id and only the 00200 code.
                UserLoginResEvent res = new UserLoginResEvent(null, req.getChannelType(), null);
                res.setRepCode("00200");

                return res;
            }
        
        }

        // The session entry takes the user id first and the channel type second.
        String[] entryargs = new String[2];
        entryargs[0] = userid;
        entryargs[1] = req.getChannelType();

        String sessionid = SessionManager.singleton().addSessionEntry(conn, entryargs, req);
        LogWritter.sysDebug("************session created");

        // 根据人员代码查找操作人员代码
        PermissionManager pm = new PermissionManager();
        HashMap tempMap = pm.getUserInfo(userid, conn);
        HashMap czrydmInfoMap = (HashMap) tempMap.get(CZRYDM_INFO);
        LogWritter.sysDebug("登陆人员信息:" + czrydmInfoMap);

        // 设置返回信息
        UserLoginResEvent userLoginResEvent = new UserLoginResEvent(sessionid, req.getChannelType());
        // currentTime stays null if reading the database time throws. The error is only logged and
        // the login still succeeds.
        Calendar currentTime = null;

        try {
            currentTime = DBTimeServer.getDBTime(conn);
        } catch (Exception ex) {
            LogWritter.sysDebug(ex.getMessage());
        }

        userLoginResEvent.setUserid(userid);
        userLoginResEvent.setCzrydmInfoMap(czrydmInfoMap);
        userLoginResEvent.setCurrentTime(currentTime);

        return userLoginResEvent;
    }

    /**
     * 校验用户名密码，返回税务人员代码及校验标志
     */
    private HashMap login(String username, String password, Connection conn)
        throws TaxBaseBizException {
        // "validate" becomes "1" only on a database match. An LDAP success leaves it "0", and
        // loginSystem reads only "swrydm".
        HashMap result = new HashMap();

        boolean authenticated = false;
        String validate = "0";
        String swrydm = "";
        String isLdapExisted = ApplicationContext.singleton().getValueAsString("ctp.ldap.exists");

        // Only the configured value "1" selects LDAP. Any other value falls through to the
        // database query.
        if ("1".equals(isLdapExisted)) {
            authenticated = LDAPUtils.getInstance().AuthenticateLDAPUser(username, password);
            // On LDAP success the user name itself serves as swrydm.
            swrydm = authenticated ? username : "";
        } else {
           // The parameters are bound in the order user name, then password. Only the first
           // matching row is read.
           String sql = "Select SWRY_DM From t_dm_gy_swry ry Where ry.swry_gh=?  And ry.userpassword=?";
            ArrayList sqlParams = new ArrayList();
            sqlParams.add(username);
            sqlParams.add(password);

            try {
                CachedRowSet rowset=QueryCssBPO.findAll(conn,sql, sqlParams);
                if(rowset.next())
                {
                    swrydm=rowset.getString("SWRY_DM");
                    authenticated=true;
                    validate = "1";}
            } catch (SQLException e) {
                LogWritter.sysError(e.getMessage(),e);
                throw new TaxBaseBizException("00201");
            }
        }

        result.put("swrydm", swrydm);
        result.put("validate", validate);

        return result;
    }

    /**
     * Returns null after printing the stack trace if loading the driver or connecting fails.
     */
    public static Connection getConnection() {
        try {
            String sDBDriver = "oracle.jdbc.driver.OracleDriver";
            Class.forName(sDBDriver);

            String sConnStr = "jdbc:oracle:thin:@203.0.113.10:1521:jccs";
            String sUser = "<db_user>";
            String sPass = "<db_password>";

            // 通过DriverManager获取数据库链接
            Connection conn = DriverManager.getConnection(sConnStr, sUser, sPass);

            return conn;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("获得数据库连接失败！");

            return null;
        }
    }

    public static void testGns(Connection con) {
        String userid = "10000000001";
        String userName = "10000000001";
        String swjg_dm = "23201211700";
        String gnxt_lx = "02";
        PermissionManager pm = new PermissionManager();
        pm.getMenuTreeWeb(userid, userName, swjg_dm, gnxt_lx, con);
    }

    /**
     * If getConnection returns null, that null connection is still handed to testGns.
     */
    public static void main(String[] args) {
        try {
            Connection con = getConnection();
            testGns(con);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("获得数据库连接失败！");
        }
    }
}
