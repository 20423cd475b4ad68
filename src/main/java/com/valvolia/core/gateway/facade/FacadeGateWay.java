/*
 * Contract for gateway services: invokeTask turns a request event into a response event, and
 * getVersion reports a version string.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

/* 本接口指定了EJB GateWay 控制层提供的服务接口,客户可通过该接口或EJB符号直接
   访问EJB，也可以通过虚拟服务代理访问
 */
public interface FacadeGateWay {

    /*  invokeTask()指定了调用的平台方法
        getVersion()客户端版本信息
     */
    public ResponseEvent invokeTask(RequestEvent event);
    public String getVersion();

}
