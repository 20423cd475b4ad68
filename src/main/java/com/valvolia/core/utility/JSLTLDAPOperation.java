/*
 * Contract for an LDAP entry object that adds, deletes, modifies, reloads itself by identity, and
 * searches entries by filter into a list.
 */
package com.valvolia.core.utility;

import com.valvolia.core.exception.TaxLDAPException;

import java.util.ArrayList;

public interface JSLTLDAPOperation
{
	void addEntry() throws TaxLDAPException;

	void deleteEntry() throws TaxLDAPException;
	
	void modifyEntry(int mod_op) throws TaxLDAPException;

	void modifyEntry() throws TaxLDAPException;

	void findByDN() throws TaxLDAPException;

	ArrayList findEntries(String filter) throws TaxLDAPException;
}
