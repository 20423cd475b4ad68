/*
 * Base Struts action for reports shown in the F1 viewer applet and exported as spreadsheets. init
 * builds one empty F1PrintData and one null formatter slot per sheet, stores both lists as user
 * attributes under userIndr and then calls the subclass f1Init. Subclasses fill sheets through the
 * setters, whose sheetNo indexes those lists and defaults to 0. beforeRedirect must run after the
 * data is set: it turns each sheet into generated source data and puts the resulting F1SysData,
 * plus a JBook built from it, into the session, where DataProviderServlet and DataExportServlet
 * read them.
 */
package com.valvolia.web.f1print;

import com.valvolia.core.event.ResponseEvent;
import com.valvolia.web.GeneralAction;
import com.valvolia.web.f1print.objects.F1PrintData;
import com.valvolia.web.f1print.objects.F1SysData;
import com.valvolia.web.f1print.params.ReportConfigurationParameters;
import com.valvolia.web.f1print.utils.BookGenerator;
import com.valvolia.web.f1print.utils.F1Formatter;
import com.valvolia.web.f1print.utils.SourceGenerator;
import com.f1j.swing.JBook;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;

/**
 * 报表输出Action基类
 * 
 */
public abstract class F1ReportAction extends GeneralAction {
    
    /**
     * User-attribute key for the per-sheet list of raw F1PrintData that the setters fill and
     * beforeRedirect consumes.
     */
    private static String F1_PRINT_DATAS_KEY = "f1.print.data.key";

    /**
     * User-attribute key for the per-sheet F1Formatter list; init gives it the same length as the
     * print-data list, and its slots stay null unless setFormatter fills them.
     */
    private static String F1_FORMATTER_KEY = "f1.formatter.key";
    
    /**
     * Must run before any setter or beforeRedirect, since they look up the lists stored here; a
     * second call stores new lists under the same keys for that userIndr.
     */
    protected void init(String userIndr) throws Exception {
        int sheetNum = getSheetNum();
        // With getSheetNum() returning 3 this gives print data [d0, d1, d2] and formatters [null,
        // null, null]; the list index is the sheet number used everywhere else.
        ArrayList printDatas = new ArrayList(sheetNum);
        ArrayList formatters = new ArrayList(sheetNum);
        F1PrintData printData = null;
        for (int i = 0; i < sheetNum; i++) {
            printData = new F1PrintData();
            printDatas.add(printData);
            formatters.add(null);
        }
        this.setUserAttribute(F1_PRINT_DATAS_KEY, printDatas, userIndr);
        this.setUserAttribute(F1_FORMATTER_KEY, formatters, userIndr);

        String targetPage = "f1viewer";
        this.setRedirectPage(targetPage, userIndr);
        // Subclass setup runs last, so it can already call the setters on the lists stored above.
        f1Init(userIndr);
    }
    
    /**
     * 本地初始化
     * @param userIndr
     * @throws Exception
     */
    protected abstract void f1Init(String userIndr) throws Exception;
    
    /**
     * Number of sheets; it fixes the size of both per-sheet lists, so every sheetNo passed later
     * must be in 0 to getSheetNum()-1.
     */
    protected abstract int getSheetNum();
    
    /**
     * 获得报表文件路径
     * @param userIndr
     * @return 报表文件路径
     */
    protected abstract String getFilePath(String userIndr);
    
    /**
     * 设置数据对象集合
     * @param collSources
     * @param sheetNo
     * @param userIndr
     */
    protected void setCollectionSources(Collection collSources, int sheetNo,
            String userIndr) {
        // A sheetNo outside the list makes ArrayList.get throw IndexOutOfBoundsException; when the
        // list attribute is missing nothing is changed and null is stored back under the key.
        Object objPrintDatas = this.getUserAttribute(F1_PRINT_DATAS_KEY,
                userIndr);
        ArrayList printDatas = null;
        if (objPrintDatas != null) {
            printDatas = (ArrayList) objPrintDatas;
            F1PrintData printData = null;
            Object objPrintData = printDatas.get(sheetNo);
            if (objPrintData != null) {
                printData = (F1PrintData) objPrintData;
                printData.setCollectionSources(collSources);
                printDatas.set(sheetNo, printData);
            }
        }
        this.setUserAttribute(F1_PRINT_DATAS_KEY, printDatas, userIndr);
    }
    
    /**
     * Single-sheet form; the collection goes to sheet 0.
     */
    protected void setCollectionSources(Collection collSources, String userIndr) {
        this.setCollectionSources(collSources, 0, userIndr);
    }

    /**
     * 设置转换器
     * @param formatter
     * @param sheetNo
     * @param userIndr
     */
    protected void setFormatter (F1Formatter formatter, int sheetNo, String userIndr) {
        // Same rules as the print-data setters: the index must exist, and a missing list leaves
        // null stored under the key.
        Object objFormatters = this.getUserAttribute(F1_FORMATTER_KEY, userIndr);
        ArrayList formatters = null;
        if (objFormatters != null) {
            formatters = (ArrayList) objFormatters;
            formatters.set(sheetNo, formatter);
        }
        this.setUserAttribute(F1_FORMATTER_KEY, formatters, userIndr);
    }
    protected void setFormatter (F1Formatter formatter, String userIndr) {
        this.setFormatter(formatter, 0, userIndr);
    }
    /**
     * 设置主对象
     * @param mainSource
     * @param sheetNo
     * @param userIndr
     */
    protected void setMainSource(Object mainSource, int sheetNo, String userIndr) {
        // Changes only the main source of that sheet's F1PrintData; collection and parameter
        // sources already set on it are kept.
        Object objPrintDatas = this.getUserAttribute(F1_PRINT_DATAS_KEY,
                userIndr);
        ArrayList printDatas = null;
        if (objPrintDatas != null) {
            printDatas = (ArrayList) objPrintDatas;
            F1PrintData printData = null;
            Object objPrintData = printDatas.get(sheetNo);
            if (objPrintData != null) {
                printData = (F1PrintData) objPrintData;
                printData.setMainSource(mainSource);
                printDatas.set(sheetNo, printData);
            }
        }
        this.setUserAttribute(F1_PRINT_DATAS_KEY, printDatas, userIndr);
    }

    protected void setMainSource(Object mainSource, String userIndr) {
        this.setMainSource(mainSource, 0, userIndr);
    }
    
    /**
     * 设置参数对象集合
     * @param paramSources
     * @param sheetNo
     * @param userIndr
     */
    protected void setParamSources(Collection paramSources, int sheetNo, String userIndr) {
        // Parameter sources are not given to SourceGenerator; beforeRedirect copies them onto the
        // generated sheet data as they are.
        Object objPrintDatas = this.getUserAttribute(F1_PRINT_DATAS_KEY,
                userIndr);
        ArrayList printDatas = null;
        if (objPrintDatas != null) {
            printDatas = (ArrayList) objPrintDatas;
            F1PrintData printData = null;
            Object objPrintData = printDatas.get(sheetNo);
            if (objPrintData != null) {
                printData = (F1PrintData) objPrintData;
                printData.setParamSources(paramSources);
                printDatas.set(sheetNo, printData);
            }
        }
        this.setUserAttribute(F1_PRINT_DATAS_KEY, printDatas, userIndr);
    }
    
    protected void setParamSources(Collection paramSources, String userIndr) {
        this.setParamSources(paramSources, 0, userIndr);
    }
    
    /**
     * 要重定向之前执行，生成各页的Source数据并存储到session
     */
    protected void beforeRedirect(String userIndr) throws Exception {
        Object objPrintDatas = this.getUserAttribute(F1_PRINT_DATAS_KEY,
                userIndr);
        Object objFormatters = this.getUserAttribute(F1_FORMATTER_KEY,
                userIndr);
        F1SysData sysData = null;
        
        ArrayList printDatas = null;
        ArrayList formatters = null;
        ArrayList f1PrintDatas = null;
        // Both lists are needed; if either is missing, sysData stays null and null is what gets
        // stored under the context key.
        if (objPrintDatas != null && objFormatters != null) {
            printDatas = (ArrayList) objPrintDatas;
            formatters = (ArrayList) objFormatters;
            int len = printDatas.size();
            // Sheet i pairs printDatas[i] with formatters[i]; a null formatter slot is passed to
            // the generator as is.
            for (int i = 0; i < len; i++) {
                F1PrintData printData = (F1PrintData) printDatas.get(i);
                F1Formatter formatter = (F1Formatter) formatters.get(i);
                // Each sheet gets its own generator instance, given that sheet's collection
                // sources, formatter and main source before generateSource runs.
                SourceGenerator generator = new SourceGenerator();
                //设置数据对象集合
                generator.setCollectionSources(printData
                        .getCollectionSources());
                //设置转换器
                generator.setFomatter(formatter);
                //设置主对象
                generator.setMainSource(printData.getMainSource());
                // The generated data then receives the raw sheet's parameter sources and the loop
                // index as sheet number, and is appended in sheet order.
                F1PrintData f1PrintData = generator.generateSource();
                f1PrintData.setParamSources(printData.getParamSources());
                f1PrintData.setSheetNum(i);
                // Created lazily, so with zero sheets the list stays null and setPrintDatas
                // receives null.
                if (f1PrintDatas == null) {
                     f1PrintDatas = new ArrayList();
                }
                f1PrintDatas.add(f1PrintData);
            }
            if (sysData == null) {
                sysData = new F1SysData();
            }
            // The file path comes from the subclass and travels inside sysData to both the applet
            // and the export book.
            sysData.setFilePath(this.getFilePath(userIndr));
            sysData.setPrintDatas(f1PrintDatas);
        }
        //要重定向至F1Viewer，准备Source数据存储至session
        HttpSession session = this.getSession(userIndr);
        // Read by DataProviderServlet, which serializes it to the ReportViewer applet.
        session.setAttribute(ReportConfigurationParameters.REPORT_CONTEXT_SYS_PARAM_GLOBAL_ID,
                sysData);
        //导出Excel(DataExportServlet)用的书本
        session.setAttribute(ReportConfigurationParameters.REPORT_OBJECT_SYS_PARAM_GLOBAL_ID,
                new BookGenerator().generateSysBook(sysData, new JBook()));
        // The subclass hook runs only after both session attributes are in place.
        this.beforeF1Redirect(userIndr);
    }

    /**
     * 要重定向之前执行
     */
    protected abstract void beforeF1Redirect(String userIndr) throws Exception;
    
    /**
     * 报表的表单填充
     * @param actionForm
     * @param resEvn
     * @param userIndr
     * @throws Exception
     */
	protected void doFormFillment(final ActionForm actionForm,
			final ResponseEvent resEvn, final String userIndr) throws Exception {
        // GeneralAction's form-fill step is passed straight to doF1FormFillment with the same
        // arguments.
        doF1FormFillment(actionForm, resEvn, userIndr);
	}
	
    /**
     * 报表的表单填充
     * @param actionForm
     * @param resEvn
     * @param userIndr
     * @throws Exception
     */
	protected abstract void doF1FormFillment(final ActionForm actionForm,
			final ResponseEvent resEvn, final String userIndr) throws Exception;
	
	/**
	 * 任务执行
	 */
	protected ResponseEvent performTask(final ActionForm forms,
			final HttpServletRequest request,
			final HttpServletResponse response, final String userIndr)
			throws Exception {
        // GeneralAction's task step goes straight to performF1Task, whose ResponseEvent is
        // returned unchanged.
        return this.performF1Task(forms,
                request,
                response, userIndr);
	}
	
	/**
	 * 任务执行
	 */
	protected abstract ResponseEvent performF1Task(final ActionForm forms,
			final HttpServletRequest request,
			final HttpServletResponse response, final String userIndr)
			throws Exception;
}
