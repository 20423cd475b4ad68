/*
 * Exception type for the compression package, built with no arguments or with a code passed to
 * TaxBaseException.
 */
package com.valvolia.core.zip;

import com.valvolia.core.exception.TaxBaseException;

public class TaxCompressExceptioin extends TaxBaseException {
	public TaxCompressExceptioin() {
		super();
	}

	public TaxCompressExceptioin(String repcode) {
		super(repcode);
	}
}
