/*
 * Holds configuration keys for the names of two LDAP roles.
 */
package com.valvolia.core.utility;

public interface JSLTLdapKey
{
	//	ldap管理人员的角色名称key
	public static String GDLT_WLI_ADMINISTRATORS  = "ctp.ldap.admin";
	
	//	ldap集成空间的角色名称key
	public static String GDLT_WLI_INTEGRATION  = "ctp.ldap.integration";
}
