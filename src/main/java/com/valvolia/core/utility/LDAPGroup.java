/*
 * Attribute names used for LDAP group entries: common name, members, description and business
 * category.
 */
package com.valvolia.core.utility;

public interface LDAPGroup
{
	public static final String CN = "cn";

	public static final String UNIQUE_MEMBER = "uniquemember";
	
	public static final String DESCRIPTION = "description";
	
	public static final String BUSINESSCATEGORY = "businesscategory";
}
