/*
 * Holds routing maps, a server list and an initialized flag in static fields. Every instance,
 * including the one singleton() lazily creates on first call, reads and writes the same data.
 * Getters return the stored references exactly as they were set.
 */
package com.valvolia.core.taxblh.routing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存路由信息
 */
public class QryRoutingInfoHelper {
	private static QryRoutingInfoHelper qryRoutingInfoHelper = null;

	private static boolean initialized;
	private static HashMap defAppInfos = null;
	private static HashMap defEnvAppInfos = null;
	private static HashMap allAppInfos = null;

	/**
	 * Each construction resets the shared initialized flag to false, including the first call to
	 * singleton() and the one in main.
	 */
	public QryRoutingInfoHelper() {
		setInitialized(false);
	}

	public static void main(String[] args) {
		new QryRoutingInfoHelper();
	}

	public static QryRoutingInfoHelper singleton() {
		if (qryRoutingInfoHelper == null) {
			qryRoutingInfoHelper = new QryRoutingInfoHelper();
		}
		return qryRoutingInfoHelper;
	}

	public boolean isInitialized() {
		return QryRoutingInfoHelper.initialized;
	}

	/**
	 * Writes the static flag, so the change is visible through every instance.
	 */
	public void setInitialized(boolean flag) {
		QryRoutingInfoHelper.initialized = flag;
	}

	public HashMap getDefAppInfos() {
		return defAppInfos;
	}

	public void setDefAppInfos(HashMap defAppInfos) {
		QryRoutingInfoHelper.defAppInfos = defAppInfos;
	}

	public HashMap getDefEnvAppInfos() {
		return defEnvAppInfos;
	}

	public void setDefEnvAppInfos(HashMap defEnvAppInfos) {
		QryRoutingInfoHelper.defEnvAppInfos = defEnvAppInfos;
	}

	public HashMap getAllAppInfos() {
		return allAppInfos;
	}

	public void setAllAppInfos(HashMap allAppInfos) {
		QryRoutingInfoHelper.allAppInfos = allAppInfos;
	}

	private static ArrayList servInfos;

    /**
     * 取得服务器信息
     */
    public ArrayList getServInfos() {
        return servInfos;
    }

    /**
     * 设置服务器信息
     */
    public void setServInfos(ArrayList servInfos) {
        QryRoutingInfoHelper.servInfos = servInfos;
    }
}
