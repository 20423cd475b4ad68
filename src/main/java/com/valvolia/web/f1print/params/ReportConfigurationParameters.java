/*
 * Holds MIME type strings for output, key names for shared system parameters and a default DBF
 * download file name. The fields are public static but not final, so any code may reassign them
 * and every later reader sees the new value.
 */
package com.valvolia.web.f1print.params;

public class ReportConfigurationParameters
{
    //页面输出内容类型
    public static String PDF_CONTENT_TYPE = "application/pdf";
    public static String DBF_CONTENT_TYPE = "application/vnd.ms-dbf";
    public static String CSV_CONTENT_TYPE = "application/csv";

    public static String HTML_CONTENT_TYPE = "text/html";
    public static String PLAN_CONTENT_TYPE = "text/plan";
    public static String XLS_CONTENT_TYPE = "application/vnd.ms-excel";
    public static String XML_CONTENT_TYPE = "application/xml";
    public static String OBJECT_CONTENT_TYPE = "application/octet-stream";
    //系统参数全局常量标识定义
    public static String REPORT_CONTEXT_SYS_PARAM_GLOBAL_ID = "taxReportSysParamGlobalId";
    public static String REPORT_OBJECT_SYS_PARAM_GLOBAL_ID = "taxReportBookParamGlobalId";
    public static String REPORT_DBF_SYS_PARAM_GLOBAL_ID = "taxReportDBFParamGlobalId";
    public static String DBF_FILE_NAME = "download.dbf";

}
