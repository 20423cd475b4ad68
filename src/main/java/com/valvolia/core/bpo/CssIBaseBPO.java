package com.valvolia.core.bpo;

/**
 * <p>
 * Description : 单表操作接口, 由 CssBaseBPO 实现
 * </p>
 */
public interface CssIBaseBPO {
}
