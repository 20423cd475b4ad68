/*
 * LDAP attribute names for user entries, used by JSLTLDAPUser as keys for its attribute sets,
 * change map and read list. All are lower case except businessCategory; LDAP attribute IDs are
 * case-insensitive.
 */
package com.valvolia.core.utility;

public interface LDAPUser
{
	
	public static final String CN = "cn";

	public static final String DN = "dn";

	public static final String L = "l";

	public static final String INTERNATIONAL_ISDN_NUMBER = "internationalisdnnumber";

	public static final String EMPLOYEE_TYPE = "employeetype";

	public static final String TITLE = "title";

	public static final String CREATETIMESTAMP = "createtimestamp";
	
	public static final String ACCOUNT_UNLOCK_TIME = "accountunlocktime";

	public static final String MODIFYTIMESTAMP = "modifytimestamp";

	public static final String UID = "uid";

	public static final String USER_PASSWORD = "userpassword";
	
	public static final String SN = "sn";
	
	public static final String BUSINESS_CATEGORY = "businessCategory";	

}
