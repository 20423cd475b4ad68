package com.valvolia.web.pager;

import com.valvolia.core.exception.ActionException;

/**
 * <pre>
 * 
 * 					pager 跳转异常
 * 
 * </pre>
 */
public class PageExceedException extends ActionException {

	/**
	 * Constructor for PageExceedException.
	 */
	public PageExceedException() {
		// Thrown when a page move falls outside 0 to pageCount-1.
		super();
	}

	/**
	 * Constructor for PageExceedException.
	 * @param msg
	 */
	public PageExceedException(String msg) {
		super(msg);
	}

}
