/*
 * A serializable job that is started by calling runJob.
 */
package com.valvolia.core.config;

import java.io.Serializable;

public interface Manager extends Serializable {
    /**
     * 启动任务
     */
    public void runJob();
}
