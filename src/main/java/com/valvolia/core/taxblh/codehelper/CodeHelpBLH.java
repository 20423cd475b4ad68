/*
 * Answers code-help queries by running the SQL string carried in the request and turning each
 * result row into a name and code option. performTask acts only when the deal method is query; any
 * other method returns a response holding just the session and channel. The request's key, filter
 * values, mode and SQL are copied back so the caller can match the options to its query.
 */
package com.valvolia.core.taxblh.codehelper;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.bpo.QueryCssBPO;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.taxevent.codehelper.CodeHelpReqEvent;
import com.valvolia.core.taxevent.codehelper.CodeHelpResEvent;
import com.valvolia.web.codehelper.CodeHelpObject;
import com.valvolia.web.codehelper.CodeHelpValueBean;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import sun.jdbc.rowset.CachedRowSet;

public class CodeHelpBLH
    extends BaseBizLogicHandler {
    protected ResponseEvent performTask(RequestEvent req, Connection conn) throws
        TaxBaseBizException, SQLException {
        CodeHelpReqEvent codehelpreq = (CodeHelpReqEvent) req;
        String sessionId = codehelpreq.getSessionID();
        String channelType = codehelpreq.getChannelType();
        String dealMethod = codehelpreq.getDealMethod();
        CodeHelpResEvent codehelpres = new CodeHelpResEvent(sessionId, channelType);
        // Exact, case-sensitive comparison; nothing else is handled.
        if (dealMethod.equals("query")) {
            CodeHelpObject confObj = codehelpreq.getConfobj();
            ArrayList list = new ArrayList();
            CodeHelpValueBean obj = null;
            String sqlstr = codehelpreq.getSqlstr();

            // Runs the request's SQL unchanged with an empty parameter list; rewinding to before
            // the first row lets the loop read every row.
            CachedRowSet rowset=QueryCssBPO.findAll(conn, sqlstr, new ArrayList());
            rowset.beforeFirst();
            
            // 按配置的名称列和代码列组装选项
            while (rowset.next()) {
                obj = new CodeHelpValueBean(rowset.getString(confObj.getNameCol()),
                                            rowset.getString(confObj.getCodeCol()));
                
                list.add(obj);
            }
            // An empty result set gives an empty list, not null.
            codehelpres.setSelectlist(list);
            codehelpres.setConfkey(codehelpreq.getConfkey());
            codehelpres.setCurentfilter(codehelpreq.getCurentfilter());
            codehelpres.setFilterCodeValue(codehelpreq.getFilterCodeValue());
            codehelpres.setFilterNameValue(codehelpreq.getFilterNameValue());
            codehelpres.setMode(codehelpreq.getMode());
            codehelpres.setSqlstr(codehelpreq.getSqlstr());
        }
        return codehelpres;
    }

    protected ResponseEvent validateData(RequestEvent req, Connection conn) throws
        TaxBPOException {
        return null;
    }
}
