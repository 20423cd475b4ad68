/*
 * Browser applet that shows a prepared report and lets the user preview, print or save it. init
 * reads the REPORT_URL parameter, readExcel fetches one serialized F1SysData from that address, as
 * served by DataProviderServlet, and BookGenerator turns it into the JBook placed in the content
 * pane. previewReport, printReport and exportExcel then act on that book on the client side.
 * Failures are reported through the browser status line and printed stack traces rather than
 * thrown.
 */
package com.valvolia.web.f1print;

import com.valvolia.web.f1print.objects.F1SysData;
import com.valvolia.web.f1print.params.ReportConfigurationParameters;
import com.valvolia.web.f1print.utils.BookGenerator;
import com.valvolia.web.utils.LookAndFeelUtils;
import com.valvolia.web.utils.TaxFileFilter;
import com.f1j.ss.WriteParams;
import com.f1j.swing.JBook;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 报表查看器Applet
 * 
 */
public class ReportViewer extends JApplet {
    
    /**
     * Book shown in the applet; set in initComponents and used by the preview, print and export
     * methods.
     */
    private JBook tBook = null;

    /**
     * Relative address of the report data, taken from the REPORT_URL parameter and resolved
     * against the code base.
     */
    private String strInputUrl;

    private String strOutputUrl;

    /**
     * Only ever assigned false here, so getParameter(key, def) reads applet parameters.
     */
    private boolean isStandalone = false;

    /**
     * With isStandalone the value comes from system properties, otherwise from the applet
     * parameter; def stands in when it is absent.
     */
    public String getParameter(String key, String def) {
        return isStandalone ? System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
    }

    public String getAppletInfo() {
        return "f1 报表展示Applet";
    }

    public String[][] getParameterInfo() {
        return null;
    }

    /**
     * Exceptions from building the UI are printed and not rethrown.
     */
    public void init() {
        strInputUrl = this.getParameter("REPORT_URL");
        strOutputUrl = this.getParameter("EXPORT_URL");
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponents() throws Exception {
        // On loading failures readExcel still returns the empty JBook it created, so the calls
        // below run on an empty book.
        tBook = readExcel();
        // Read-only view with the first sheet and its top-left cell active.
        tBook.setAllowInCellEditing(false);
        tBook.setSheet(0);
        tBook.setActiveCell(0, 0);
        this.setSize(new Dimension(900, 550));
        getContentPane().add(tBook, BorderLayout.CENTER);
        
        ArrayList comps = new ArrayList();
        comps.add(this);
        LookAndFeelUtils.setLookAndFeel(comps, LookAndFeelUtils.WINDOW_CLASS_NAME);
    }
 
    /**
     * 读取Excel流
     * @return JBook
     */
    private JBook readExcel() {
        JBook retBook = new JBook();
        InputStream is = null;
        ObjectInputStream ois = null;
        try {
            is = this.getInputStream();
            ois = new ObjectInputStream(is);
            Object objData = ois.readObject();
            // A null object means the server had no report data for this session.
            if (objData != null) {
            	F1SysData sysData = (F1SysData) objData;
                BookGenerator generator = new BookGenerator();
                retBook = generator.generateSysBook(sysData, retBook);
            } else {
                showStatus("错误:后台数据对象传递为空..");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showStatus("读取Excel流错误");
        } finally {
            // Closing the ObjectInputStream also closes the stream beneath it, so the raw stream
            // is closed only when the object stream was never created.
            try {
                if (ois != null) {
                    ois.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retBook;
    }
    
    /**
     * Resolves msgURL relative to the applet's code base and disables caching so each call fetches
     * current data; the object content type is set only for writable connections. Returns null if
     * setup fails.
     */
    public synchronized URLConnection getURLConnection(String msgURL,
            boolean readable, boolean writable) {
        URLConnection connect = null;
        try {
            URL msgServer = new URL(getCodeBase(), msgURL);
            connect = msgServer.openConnection();
            connect.setDoInput(readable);
            connect.setDoOutput(writable);
            connect.setUseCaches(false);
            if (writable) {
                connect.setRequestProperty("Content-Type",
                    ReportConfigurationParameters.OBJECT_CONTENT_TYPE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showStatus("连接错误");
        }
        return connect;
    }

    /**
     * 预览报表
     */
    public void previewReport() {
        try {            
            // Scales the print to fit the page before opening the preview.
            tBook.setPrintScaleFitToPage(true);
            tBook.filePrintPreview();
        } catch (Exception ex) {
            showStatus("打印预览错误！");
            ex.printStackTrace();
        }
    }

    /**
     * 报表导出函数，取得用户选择路径
     * @return 导出文件路径
     * @throws Exception
     */
    private String getFilePath() throws Exception {
        // Returns the absolute path of the chosen file, or null when the dialog is cancelled or
        // closed.
        String filePath = null;
        TaxFileFilter fileFilter = new TaxFileFilter();
        JFileChooser fileChooser = new JFileChooser();
        ArrayList comps = new ArrayList();
        comps.add(fileChooser);
        LookAndFeelUtils.setLookAndFeel(comps, LookAndFeelUtils.WINDOW_CLASS_NAME);
        fileChooser = new JFileChooser();
        fileFilter.addExtension("xls");
        fileFilter.setDescription("Excel 文件");
        fileChooser.setFileFilter(fileFilter);
        fileChooser.setDialogTitle("导出Excel文件");
        int returnVal = fileChooser.showDialog(this.getContentPane(), 
                "导 出");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            filePath = fileChooser.getSelectedFile().getAbsolutePath();
        }
        return filePath;
    }

    /**
     * 打印报表
     * 
     */
    public void printReport() {
        try {
            tBook.filePrint(false);
        } catch (Exception ex) {
            showStatus("打印错误！");
            ex.printStackTrace();
        }
    }

    /**
     * excel导出函数
     */
    public void exportExcel() {
        try {
            String filePath = this.getFilePath();
            // Writes only when a path came back from the dialog; a cancelled dialog gives null and
            // skips the export.
            if ((filePath != null) && !filePath.trim().equals(".null")) {
                tBook.write(filePath, new WriteParams((short) 11));
            }
        } catch (Exception ex) {
            showStatus("文件导出错误！");
            // Any failure in this method, including one from the chooser, shows this message about
            // the target file possibly being open.
            JOptionPane.showMessageDialog(this, "您要覆盖的文件可能已经打开,请关闭后重试.",
                "Excel导出错误", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }

    /**
     * 获取报表数据输入流
     * 
     */
    private InputStream getInputStream() {
        // Returns null when connecting fails; readExcel then fails on the null stream and reports
        // it through the status line.
        InputStream is = null;
        try {
            URLConnection URLConn = this.getURLConnection(strInputUrl, true,
                false);
            URLConn.connect();
            is = URLConn.getInputStream();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return is;
    }

    /**
     * 上传excel流
     * 
     */
    private OutputStream getOutputStream() {
        // Opens a write-only connection to the EXPORT_URL address and returns its stream, or null
        // on failure.
        OutputStream os = null;
        try {
            URLConnection URLConn = this.getURLConnection(strOutputUrl, false,
                true);
            URLConn.connect();
            os = URLConn.getOutputStream();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return os;
    }
}
