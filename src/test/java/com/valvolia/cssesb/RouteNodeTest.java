package com.valvolia.cssesb;

import static org.junit.Assert.assertEquals;

import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.router.routerConfig.RouterChoice;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.test.TestServer;

import java.sql.Connection;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

/** ESB routing through RouterChoice on rows made here (codes RN*). */
public class RouteNodeTest {

	/**
	 * The route of a target unit is the one of its nearest ancestor (itself included) that is a
	 * node of the transaction: RN11 for RN1111, not the root RN1, nor the deeper RN112 off the path.
	 */
	@Test
	public void routeOfNearestNode() throws Exception {
		TestServer.start();
		Connection con = ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
		Statement st = con.createStatement();
		st.executeUpdate("insert into t_dm_gy_swjg (swjg_dm, sjswjg_dm, jgjc) values ('RN1', null, 1), ('RN11', 'RN1', 2), "
				+ "('RN111', 'RN11', 3), ('RN112', 'RN11', 3), ('RN1111', 'RN111', 4)");
		st.executeUpdate("insert into t_jh_tx_lu_jg (jydm, swjg_dm) values ('RNJ', 'RN1'), ('RNJ', 'RN11'), ('RNJ', 'RN112')");
		st.executeUpdate("insert into t_jh_tx_jhlu (jy_dm, swjg_dm, jhdld, xyjhdld, fwxh) values "
				+ "('RNJ', 'RN1', 'ESB.LOCAL', 'RNN1', 'RNF'), ('RNJ', 'RN11', 'ESB.LOCAL', 'RNN11', 'RNF'), ('RNJ', 'RN112', 'ESB.LOCAL', 'RNN112', 'RNF')");
		st.executeUpdate("insert into t_jh_tx_jydlcs (jhdld, fwxh, ip, port) values ('RNN11', 'RNF', '127.0.0.11', 7011)");
		st.close();
		con.close();

		ESBRequestEvent req = new ESBRequestEvent("", "", "");
		req.setJydm("RNJ");
		req.setMbswjgdm("RN1111");
		RouterInfoVO route = RouterChoice.getRouterInfo(req);
		assertEquals("RN11", route.getMbjgdm());
		assertEquals("RNN11", req.getBcjhdld());
		assertEquals("127.0.0.11", route.getNextRouterInfoVO().getIp());
	}
}
