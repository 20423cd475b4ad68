/*
 * Static helpers over the T_EAI_EAIBIZLOG transaction log: saveLog writes one LogObject through
 * EAIBizLogBPO on the caller's connection, and queryDefaultLog lists that caller's entries whose
 * result is not 0.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.utility.beantool.DBRowsetUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class LogManager {
	public static void saveLog(Connection con, LogObject log) throws SQLException{
		EAIBizLogBPO bpo = new EAIBizLogBPO();
		bpo.setJyxh(log.getJyxh());
		bpo.setFqf(log.getFqf());
		// Both Calendar fields must be set, since they are converted to timestamps through their
		// milliseconds.
		bpo.setFqsj(new Timestamp(log.getFqsj().getTimeInMillis()));
		bpo.setJssj(new Timestamp(log.getJssj().getTimeInMillis()));
		bpo.setJyjg(log.getJyjg());
		bpo.setJymc(log.getJymc());
		bpo.setJhbs(log.getJhbs());
		bpo.save(con);
	}
	//查询本端系统异常日志
	public static ArrayList queryDefaultLog(Connection con, String fqf) throws SQLException{
		ArrayList al = new ArrayList();
		// Under SQL null comparison, rows whose jyjg is null do not match <> and are left out.
		String sql = "select * from T_EAI_EAIBIZLOG where jyjg<>? and fqf_dm=?";
		ArrayList alParam = new ArrayList();
		alParam.add("0");
		alParam.add(fqf);
		try {
			al = (ArrayList) DBRowsetUtils.rowset2List(QueryCssBPO.findAll(con, sql, alParam));
		} catch (TaxBaseBizException e) {
			// Only the message is carried over into the SQLException.
			throw new SQLException(e.getMessage());
		}
		return al;
	}
}
