/*
 * Integration tests against the data source "ctpds", looked up after TestServer.start; each test
 * takes one connection and closes it in finally. queriesBatchesAndProcedures inserts rows under
 * parameter code J09CS, reads them back several ways and deletes them at the end; queryErrors
 * checks the exception types and message codes that failures produce; statementsAreClosed wraps
 * the connection in a proxy that records each statement made, then checks every one is closed.
 */
package com.valvolia.core.bpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.jdbc.rowset.CachedRowSet;

import com.valvolia.core.event.BaseValueObject;
import com.valvolia.cssesb.commrouter.router.bpo.JydmBPO;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.utility.beantool.DBRowsetUtils;
import com.valvolia.core.utility.beantool.TabDataToVO;
import com.valvolia.test.TestServer;

/**
 * Queries into CachedRowSet (QueryCssBPO), rows into maps and VOs (DBRowsetUtils, TabDataToVO),
 * batches (BatchBPO) and stored procedures (StoredProcManager) on the replacement database.
 */
public class QueryBpoTest {

	/**
	 * Shared by all tests and set once in start.
	 */
	private static DataSource ds;

	/** A value object as the application writes them: setters named after the columns. */
	public static class XtcsVO extends BaseValueObject {
		/**
		 * Package-visible so tests read the fields directly; the class has only setters.
		 */
		String csbm;
		String csz;
		String swjgDm;
		/**
		 * An int, so a text mkflDm must fail conversion, which queryErrors relies on.
		 */
		int mkflDm;

		public void setCsbm(String csbm) {
			this.csbm = csbm;
		}

		public void setCsz(String csz) {
			this.csz = csz;
		}

		public void setSwjgDm(String swjgDm) {
			this.swjgDm = swjgDm;
		}

		public void setMkflDm(int mkflDm) {
			this.mkflDm = mkflDm;
		}
	}

	/** A value object whose mkflDm is text. */
	public static class TextMkflVO extends BaseValueObject {
		/**
		 * Only a getter; queryErrors expects copying this text into the int mkflDm of XtcsVO to
		 * fail.
		 */
		public String getMkflDm() {
			return "not a number";
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		ds = (DataSource) new InitialContext().lookup("ctpds");
	}

	/**
	 * A mutable one-element list, the parameter-list form the query and procedure calls take.
	 */
	private static ArrayList list(Object value) {
		return new ArrayList(Arrays.asList(new Object[] { value }));
	}

	/** Batch inserts, plain/keyed/'#' queries into rowsets, rows into maps and VOs, a procedure with IN, IN-OUT and OUT. */
	@Test
	public void queriesBatchesAndProcedures() throws Exception {
		Connection con = ds.getConnection();
		try {
			List groups = new ArrayList();
			for (int i = 1; i <= 3; i++) {
				// Three parameter groups, offices J0901 to J0903, so the batch must report three
				// results.
				groups.add(Arrays.asList(new Object[] { "J09CS", "J090" + i, "value " + i }));
			}
			int[] done = new BatchBPO("INSERT INTO T_XT_XTCS (CSBM, SWJG_DM, CSZ) VALUES (?, ?, ?)", groups).execute(con);
			assertTrue(BatchBPO.judgeAllResult(done));
			assertEquals(3, done.length);
			new BatchBPO(Arrays.asList(new String[] {
					"INSERT INTO T_CS_DSDKSXFBL (SWJG_DM, ZSXM_DM, SXF_BL) VALUES ('J0901', 'J09ZS', 0.0125)" })).execute(con);

			CachedRowSet keyed = QueryCssBPO.findAll("ctp.xtcs.findByCsbm", con, list("J09CS"));
			assertEquals(3, keyed.size());
			List vos = DBRowsetUtils.rowset2VOList(XtcsVO.class, keyed);
			XtcsVO first = (XtcsVO) vos.get(0);
			assertEquals("J0901", first.swjgDm);
			assertEquals("value 1", first.csz);

			CachedRowSet plain = QueryCssBPO.findAll(con, "SELECT * FROM T_CS_DSDKSXFBL WHERE SWJG_DM = ?", list("J0901"));
			Map rate = DBRowsetUtils.getFirstRow(plain);
			// The assertions expect column names in camel case (SXF_BL as sxfBl) and the decimal
			// as a Double.
			assertEquals(new Double(0.0125), rate.get("sxfBl"));
			assertEquals("J09ZS", rate.get("zsxmDm"));

			// The '#' is expected to become the column SWJG_DM, leaving the single cell of row
			// J0902.
			CachedRowSet col = QueryCssBPO.findAllBydjColname("SELECT CSZ FROM T_XT_XTCS WHERE # = ?", "SWJG_DM", con, list("J0902"));
			assertEquals("value 2", DBRowsetUtils.getOnlyCell(col));

			XtcsVO fromRequest = new XtcsVO();
			Map request = new HashMap();
			// csbm comes as a String array and mkflDm as a plain String; both are expected in the
			// VO, the second converted to the int 12.
			request.put("csbm", new String[] { "J09CS" });
			request.put("mkflDm", "12");
			TabDataToVO.mapToVO(fromRequest, request);
			assertEquals("J09CS", fromRequest.csbm);
			assertEquals(12, fromRequest.mkflDm);

			ArrayList params = new ArrayList();
			// A job name matching nothing; the test expects the IN-OUT value back unchanged, the
			// first OUT as "1", and three values, none for the IN parameter.
			params.add(new StoredProcParamObj(1, "J09_NO_SUCH_JOB", "In", Types.VARCHAR));
			params.add(new StoredProcParamObj(2, "J09PCH", "InAndOut", Types.VARCHAR));
			params.add(new StoredProcParamObj(3, null, "Out", Types.VARCHAR));
			params.add(new StoredProcParamObj(4, null, "Out", Types.VARCHAR));
			List out = (List) StoredProcManager.callStoreProcess(con, "{call P_XT_RUNJOB(?,?,?,?)}", params);
			assertEquals("J09PCH", out.get(0));
			assertEquals("1", out.get(1));
			assertEquals(3, out.size());

			// Cleanup is inside the try, so it runs only when every step above passed.
			new BatchBPO(Arrays.asList(new String[] { "DELETE FROM T_XT_XTCS WHERE CSBM = 'J09CS'",
					"DELETE FROM T_CS_DSDKSXFBL WHERE ZSXM_DM = 'J09ZS'" })).execute(con);
		} finally {
			con.close();
		}
	}

	/** Errors: a bad query, a failing batch, values a setter refuses (also from another VO), an unknown procedure; an empty batch runs nothing. */
	@Test
	public void queryErrors() throws Exception {
		Connection con = ds.getConnection();
		try {
			try {
				QueryCssBPO.findAll(con, "SELECT * FROM T_J09_NO_SUCH_TABLE", null);
				fail("no such table");
			} catch (SQLException e) {
			}
			try {
				new BatchBPO(Arrays.asList(new String[] { "DELETE FROM T_J09_NO_SUCH_TABLE" })).execute(con);
				fail("no such table");
			} catch (SQLException e) {
			}
			// An empty batch is expected to return null, not an empty array.
			assertNull(new BatchBPO(new ArrayList()).execute(con));

			Map bad = new HashMap();
			bad.put("mkflDm", "not a number");
			try {
				DBRowsetUtils.mapToVO(XtcsVO.class, bad);
				fail("not a number");
			} catch (TaxBaseBizException e) {
				// DBRowsetUtils reports the failed conversion with code 10100101, TabDataToVO with
				// 30100105, both as the exception message.
				assertEquals("10100101", e.getMessage());
			}
			try {
				TabDataToVO.mapToVO(new XtcsVO(), bad);
				fail("not a number");
			} catch (TaxBaseBizException e) {
				assertEquals("30100105", e.getMessage());
			}
			try {
				TabDataToVO.VoValueCopy(new XtcsVO(), new TextMkflVO());
				fail("text into a number");
			} catch (TaxBaseBizException e) {
				assertEquals("30100105", e.getMessage());
			}

			ArrayList params = list(new StoredProcParamObj(1, "x", "In", Types.VARCHAR));
			try {
				StoredProcManager.callStoreProcess(con, "{call P_J09_NO_SUCH_PROC(?)}", params);
				fail("no such procedure");
			} catch (SQLException e) {
			}
			try {
				// The four-argument form is expected to turn the failure into TaxBPOException with
				// a non-zero SQL code.
				StoredProcManager.callStoreProcess(con, "{call P_J09_NO_SUCH_PROC(?)}", params, null);
				fail("no such procedure");
			} catch (TaxBPOException e) {
				assertTrue(e.getSqlCode() != 0);
			}
		} finally {
			con.close();
		}
	}

	/** Statements are closed after a query that fails on execution and after a router BPO's find. */
	@Test
	public void statementsAreClosed() throws Exception {
		final Connection con = ds.getConnection();
		final List made = new ArrayList();
		// Each call goes through to the real connection; any Statement returned, prepared and
		// callable ones included, is recorded.
		Connection recording = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class[] { Connection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						Object result = m.invoke(con, args);
						if (result instanceof Statement) {
							made.add(result);
						}
						return result;
					}
				});
		try {
			try {
				// Fails at execution by dividing by the parameter 0, after the statement exists;
				// it must still end up closed.
				QueryCssBPO.findAll(recording, "SELECT 1 / ? FROM DUAL", list(new Integer(0)));
				fail("division by zero");
			} catch (SQLException e) {
			}
			// A key matching no row, for which the router BPO is expected to return null.
			assertNull(JydmBPO.queryByPK(recording, "J09 NONE"));
			// Exactly two: one statement per call above.
			assertEquals(2, made.size());
			for (int i = 0; i < made.size(); i++) {
				assertTrue(((Statement) made.get(i)).isClosed());
			}
		} finally {
			// Closes the real connection; the proxy holds nothing of its own.
			con.close();
		}
	}
}
