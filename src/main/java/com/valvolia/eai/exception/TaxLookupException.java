/*
 * Lookup failure subtype of TaxBaseSystemException; its message goes to the parent.
 */
package com.valvolia.eai.exception;

public class TaxLookupException extends TaxBaseSystemException {
	public TaxLookupException() {
		super();
	}
	
	public TaxLookupException(String message) {
		super(message);
	}

}
