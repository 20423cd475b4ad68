/*
 * Holds the string names used as keys for the pager configuration, the session object and the user
 * context object.
 */
package com.valvolia.web;

public final class WebConstants {

    // -------------------------------------------------------------------系统资源
    static public String PAGER_CONFIGURATION_NAME = "web.pager.configuration.global.name";

    /**
     * session对象的全局名
     */
    static public String GENERAL_ACTION_GLOBAL_SESSION_NAME = "general.action.global.session.name";

    /**
     * user上下文对象的全局名
     */
    static public String GENERAL_ACTION_USER_CTX_GLOBAL_NAME = "general.action.user.ctx.global.name";
}
