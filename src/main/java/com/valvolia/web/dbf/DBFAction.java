/*
 * Base class for Struts actions that produce a DBF export. It fixes the redirect target to the
 * "dbfengine" page and hands the generic init, task, form-filling and pre-redirect hooks to
 * abstract DBF-specific counterparts. Subclasses store field definitions and record rows as
 * per-user attributes. beforeRedirect then bundles the two into a DbfSysData in the HTTP session
 * under a report key, where DataExportServlet reads it to build the file.
 */
package com.valvolia.web.dbf;

import com.valvolia.core.dbf.JDBField;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.web.GeneralAction;
import com.valvolia.web.f1print.params.ReportConfigurationParameters;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;

public abstract class DBFAction extends GeneralAction {
    
    private static String DBF_FIELD_KEY="dbf.field.key";
    private static String DBF_RECORDS_KEY="dbf.records.key";
    
    /**
     * The redirect page is set before dbfInit runs, so subclass initialisation already has the
     * "dbfengine" target in place.
     */
    protected void init(String userIndr) throws Exception {
        String targetPage="dbfengine";
        setRedirectPage(targetPage,userIndr);
        dbfInit(userIndr);
    }

    protected abstract void dbfInit(String userIndr)  throws Exception;
    
    protected ResponseEvent performTask(ActionForm actionForm,HttpServletRequest request,HttpServletResponse response,String userIndr) 
    throws Exception{
        return performDbfTask(actionForm,request,response,userIndr);
    }
    
    /**
     * 设置报表字段信息.
     * @param fields
     * @param userIndr
     */
    protected void setDbfFields(JDBField[] fields,String userIndr){
        // The fields are kept as a per-user attribute rather than in the session directly;
        // beforeRedirect reads this same key back.
        setUserAttribute(DBF_FIELD_KEY,fields,userIndr);
    }
    
    /**
     * 设置报表数据信息.
     * @param records
     * @param userIndr
     */
    protected void setDbfRecords(ArrayList records,String userIndr){
        setUserAttribute(DBF_RECORDS_KEY,records,userIndr);
    }
    
    protected abstract ResponseEvent performDbfTask(ActionForm actionForm,HttpServletRequest request,HttpServletResponse response,String userIndr) 
    throws Exception;

    protected void doFormFillment(ActionForm actionForm, ResponseEvent resEvn,String userIndr)
            throws Exception {
        doDbfFormFillment(actionForm, resEvn,userIndr);
    }
    
    protected abstract void doDbfFormFillment(ActionForm actionForm,
            ResponseEvent resEvn,String userIndr) throws Exception;

    /**
     * 将报表数据封装入session.
     */
    protected void beforeRedirect(String userIndr) throws Exception {
        Object objFlds=getUserAttribute(DBF_FIELD_KEY,userIndr);
        Object objRecs=getUserAttribute(DBF_RECORDS_KEY,userIndr);
        DbfSysData sysData=null;
        // Both parts are required. If either was never set, sysData stays null, and writing null
        // to the session removes the attribute, so DataExportServlet answers 404.
        if(objFlds!=null&&objRecs!=null){
            JDBField[] dbFlds=(JDBField[])objFlds;
            ArrayList recs=(ArrayList)objRecs;
            sysData=new DbfSysData(dbFlds,recs);
        }
        HttpSession session=getSession(userIndr);
        LogWritter.bizDetailInfo("设置系统数据到session...");
        session.setAttribute(ReportConfigurationParameters.REPORT_DBF_SYS_PARAM_GLOBAL_ID,sysData);
        // The subclass hook runs only after the session attribute has been written.
        beforeDbfRedirect(userIndr);
    }
    
    protected abstract void beforeDbfRedirect(String userIndr) throws Exception;
}
