package com.valvolia.eai.client.pool;

/**
 * 通道对象的接口定义. 详细描述: 具体通道一般都没有规范的接口定义，但是为了使用的一致性，通过接口来将这一特性重新包装。
 */
public interface IConnectionObject {
}
