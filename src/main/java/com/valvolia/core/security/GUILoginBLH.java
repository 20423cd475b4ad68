/*
 * Answers a GUI login by fetching the user's menu tree from PermissionManager with the argument
 * "0". The first element of that tree is returned as XML in a UserGUILoginResEvent, and
 * validateData performs no checks.
 */
package com.valvolia.core.security;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class GUILoginBLH extends BaseBizLogicHandler {
    public ResponseEvent validateData(RequestEvent req, Connection conn) {
        return null;
    }

    public ResponseEvent performTask(RequestEvent req, Connection conn) throws
            TaxBaseBizException, SQLException {
        // The request must be a UserGUILoginReqEvent, otherwise the cast throws
        // ClassCastException.
        UserGUILoginReqEvent loginReq = (UserGUILoginReqEvent) req;
        UserGUILoginResEvent loginRes = new UserGUILoginResEvent(
                "GUI_LOGIN_BLH", "GUI", "");

        PermissionManager pm = new PermissionManager();

        ArrayList al = pm.getMenuTree(loginReq.getUserid(), "0", conn);

        String xml = null;
        
        // A null list leaves the response XML null.
        if ( al != null){
        	xml = (String)al.get(0);
        }
        
        loginRes.setXml(xml);

        return loginRes;
    }

}
