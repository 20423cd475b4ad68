/*
 * Starts the workflow engine by calling StartWorkflow.main with a two-element array of nulls. Any
 * exception is logged rather than thrown, so runJob returns normally either way.
 */
package com.valvolia.core.config;

import com.cssnet.workflow.StartWorkflow;
import com.valvolia.core.log.LogWritter;

/**
 * 工作流服务启动任务
 */
public class WorkFlowStartManager implements Manager {

    /**
     * 启动工作流引擎
     */
    public void runJob() {

        LogWritter.sysInfo(" 准备加载工作流引擎配置 start.......");

        try {
            String args[] = new String[2];
            StartWorkflow.main(args);
            LogWritter.sysInfo(" 加载[工作流引擎]配置 成功！！.......");
            LogWritter.sysInfo(" 加载[工作流引擎]配置 end！！.......");
        } catch (Exception ex) {
            LogWritter.sysError(
                    " !!!提示信息:加载工作流引擎配置文件出错......请仔细察看下面的错误信息!!",
                    ex);
        }
    }
}
