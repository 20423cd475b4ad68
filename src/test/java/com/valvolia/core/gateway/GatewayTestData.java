package com.valvolia.core.gateway;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.blh.BaseBizLogicNoConnHandler;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.config.ConfigContext;
import com.valvolia.core.config.ConfigProperties;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.taxevent.test.RouterTestReqEvent;
import com.valvolia.core.taxevent.test.RouterTestResEvent;
import com.valvolia.test.TestServer;

/**
 * The application of the gateway tests: its BLHs, registered beside the program's
 * (config/handler/gateway-test-handler.xml), the table T_GW_CALL they write, and the switch of
 * ctp.mode.ejb.
 */
public class GatewayTestData {

	/**
	 * Writes the message into T_GW_CALL on the call's connection, opens its second data source
	 * (found by its BLH name) and echoes the message. Deal method "fail" throws 09901 after the
	 * write, "bare" throws without a code, "null" returns no response.
	 */
	public static class CallBLH extends BaseBizLogicHandler {
		protected ResponseEvent validateData(RequestEvent req, Connection conn) {
			return null;
		}

		protected ResponseEvent performTask(RequestEvent req, Connection conn) throws SQLException, TaxBaseBizException {
			if ("null".equals(req.getDealMethod())) {
				return null;
			}
			PreparedStatement ps = conn.prepareStatement("insert into T_GW_CALL (MSG, TX_TYPE) values (?, ?)");
			ps.setString(1, ((RouterTestReqEvent) req).getMsg());
			ps.setString(2, req.getTxType());
			ps.executeUpdate();
			ps.close();
			getSecondConnect(req);
			closeConnection();
			if ("fail".equals(req.getDealMethod())) {
				throw new TaxBaseBizException("09901");
			}
			if ("bare".equals(req.getDealMethod())) {
				throw new TaxBaseBizException();
			}
			RouterTestResEvent res = new RouterTestResEvent(req.getSessionID(), req.getChannelType());
			res.setRetMsg(((RouterTestReqEvent) req).getMsg());
			return res;
		}
	}

	/**
	 * First calls GwCallBLH through BizDelegate with the message and " nested" (mode "2": the local
	 * facade, on this call's connection), then does as CallBLH.
	 */
	public static class NestBLH extends CallBLH {
		protected ResponseEvent performTask(RequestEvent req, Connection conn) throws SQLException, TaxBaseBizException {
			BizDelegate.delegate(req("GwCallBLH", ((RouterTestReqEvent) req).getMsg() + " nested", null));
			return super.performTask(req, conn);
		}
	}

	/** Answers "noconn " and the message, without a connection. */
	public static class NoConnBLH extends BaseBizLogicNoConnHandler {
		protected ResponseEvent validateData(RequestEvent req) {
			return null;
		}

		protected ResponseEvent performTask(RequestEvent req) {
			RouterTestResEvent res = new RouterTestResEvent(req.getSessionID(), req.getChannelType());
			res.setRetMsg("noconn " + ((RouterTestReqEvent) req).getMsg());
			return res;
		}
	}

	/** Starts the program, makes the table and registers the test BLHs (again after a reload). */
	public static synchronized void make() throws Exception {
		TestServer.start();
		exec("create table if not exists T_GW_CALL (MSG VARCHAR2(100), TX_TYPE VARCHAR2(2))");
		if (ApplicationContext.singleton().getBizLogicHandler("GwCallBLH") == null) {
			String files = (String) ConfigProperties.getInstance().getValue(ApplicationContext.BLH_FILE);
			pool().put(ApplicationContext.BLH_FILE,
					new ConfigContext().loadConfigData((files + ",gateway-test-handler.xml").split(" *, *")));
		}
	}

	/** A request of TestClient's kind to the BLH. */
	public static RouterTestReqEvent req(String blh, String msg, String dealMethod) {
		RouterTestReqEvent req = new RouterTestReqEvent(blh, "GUI", "sessionID");
		req.setMsg(msg);
		req.setDealMethod(dealMethod);
		return req;
	}

	/** Sets a bootstrap key (null: removes it); returns its former value. */
	public static Object setKey(String key, Object value) throws Exception {
		return value == null ? pool().remove(key) : pool().put(key, value);
	}

	/** Rows of T_GW_CALL with this message. */
	public static int rows(String msg) throws Exception {
		Connection con = connection();
		try {
			PreparedStatement ps = con.prepareStatement("select count(*) from T_GW_CALL where MSG = ?");
			ps.setString(1, msg);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}

	public static void exec(String sql) throws Exception {
		Connection con = connection();
		try {
			con.createStatement().executeUpdate(sql);
		} finally {
			con.close();
		}
	}

	static Connection connection() throws Exception {
		return ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
	}

	private static Map pool() throws Exception {
		Field f = ApplicationContext.class.getDeclaredField("contextPool");
		f.setAccessible(true);
		return (Map) f.get(null);
	}
}
