package com.valvolia.cssesb.commrouter.router.event.czjk;

/**
 * 业务返回信息. No envelope written in this code carries a returnState element, so the class
 * holds no fields; it is the type of Jslt3BizPackage.returnState.
 */
public class ReturnState {

}
