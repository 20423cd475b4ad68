package com.valvolia.core.bpo;

/**
 * <p>
 * Description : 业务对象操作接口, 由 BaseBPO 实现
 * </p>
 */
public interface IBaseBPO {
}
