/*
 * Single-method contract that BizDelegate implements to return a ResponseEvent.
 */
package com.valvolia.core.bizdelegate;

import com.valvolia.core.event.ResponseEvent;

public interface IDelegate {

	ResponseEvent delegate();

}
