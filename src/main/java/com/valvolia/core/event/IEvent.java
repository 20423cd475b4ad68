package com.valvolia.core.event;

import java.io.Serializable;

/**
 * 事件接口
 * 通过事件携带应用数据给应用服务控制层;
 * 规定:用IEvent实现类的类名(最能反映事件特征的类名)给之命名
 * 
 */
public interface IEvent extends Serializable{

}
