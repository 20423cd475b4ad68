package com.valvolia.eai.client.agent;

/**
 * 用来代理与DCOM服务建立一个连接对象的基类.
 */
public abstract class AbstractDCOMCltAgent implements ICltAgent {

}
