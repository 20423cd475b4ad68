package com.valvolia.core.utility.dbtime;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

public class DBTimeBLH extends BaseBizLogicHandler{

	public DBTimeBLH() {
		super();
	}


	/** <p>
	 * Description: 业务验证
	 * </p>
	 * 
	 * @param req
	 *            RequestEvent
	 * @param con
	 *            Connection
	 * @return ResponseEvent
	 */
	public ResponseEvent validateData(RequestEvent req, Connection con) {
		// Returns null because this handler performs no validation.
		return null;
	}

	/** <p>
	 * Description: 执行业务逻辑
	 * </p>
	 * 
	 * @param req
	 *            RequestEvent
	 * @param con
	 *            Connection
	 * @throws TaxBaseBizException
	 * @throws SQLException
	 * @return ResponseEvent
	 */
	public ResponseEvent performTask(RequestEvent req, Connection con)
			throws TaxBaseBizException, SQLException {
		// DBTimeClient treats "0" as success. It is set before the query, so a database error
		// propagates as an exception rather than as another code.
		DBTimeResEvent resEvent = new DBTimeResEvent();

		java.util.Calendar dbtime = null;
		resEvent.setRepCode("0");

		LogWritter.sysDebug("DBTimeBLH.java:performTask:Begin...");
		dbtime = DBTimeServer.getDBTime(con);
		// The response carries epoch milliseconds, not a Calendar. The client rebuilds the
		// Calendar in its own default time zone.
		long ltime = dbtime.getTime().getTime();
		resEvent.setDbtime(ltime);

		LogWritter.sysDebug("DBTimeBLH.java:performTask:End.");
		return resEvent;
	}
}
