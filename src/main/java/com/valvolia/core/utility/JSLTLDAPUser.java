/*
 * Maps one LDAP user entry under a configured base DN to a bean and performs add, delete, modify,
 * lookup and search on it through LDAPUtils. Each tracked setter records the new value in a
 * per-object change map keyed by attribute name; modifyEntry turns that map into the attribute set
 * it sends, and every successful operation empties it. Add, delete and modify build the entry DN
 * from uid, so uid must be set before any of them or findByDN. Lookups search for the entry first,
 * then fetch the ATTRS list from the found DN and copy it in through the setters. A static helper
 * changes a password after checking the old one.
 */
package com.valvolia.core.utility;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxLDAPException;
import com.valvolia.core.log.LogWritter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

public class JSLTLDAPUser implements LDAPUser , JSLTLDAPOperation
{
	private String cn;
	private String l;
	private String internationalISDNNumber;
	private String employeeType;
	private String title;
	private Timestamp accountUnlockTime;
	private String uid;
	private String userPassword;
	private String businessCategory;
	/**
	 * Pending changes since the last successful operation: attribute name to the value last given
	 * to a tracked setter; setting the same attribute again overwrites the earlier value.
	 */
	private Map status = new HashMap(); //存放用户状态的变化；
	/**
	 * Base DN under which every user entry is created, deleted and searched; assigned once by the
	 * static block from configuration.
	 */
	public static String USER_DN = null;
	/**
	 * Attributes read back by findByDN and findEntries; userpassword is not among them, so a
	 * loaded user never carries a password.
	 */
	public static final String[] ATTRS;
	/**
	 * Object classes written on every entry that addEntry creates.
	 */
	private static final String[] OBJECT_CLASS;
	private String modifytimestamp;
	private String sn;
	private String createtimestamp;
	
	static
	{
		USER_DN = ApplicationContext.singleton().getValueAsString("ctp.ldap.rootdir.user");
		// Drops the first and last character of the configured value, so the setting must carry
		// one wrapping character at each end; a null or shorter-than-two value makes class
		// initialization fail.
		USER_DN = USER_DN.substring(1, USER_DN.length() - 1);
		ATTRS = new String[]
		{ CN, DN, L, INTERNATIONAL_ISDN_NUMBER, EMPLOYEE_TYPE, TITLE,
				CREATETIMESTAMP, ACCOUNT_UNLOCK_TIME, MODIFYTIMESTAMP, UID, SN, BUSINESS_CATEGORY };
		
		OBJECT_CLASS = new String[]
		{ "top", "person", "organizationalPerson", "inetorgperson" };
	}

	public JSLTLDAPUser()
	{
	}
	
	public String getCn()
	{
		return cn;
	}

	public void setCn(String cn)
	{
		this.cn = cn;
		status.put(CN, cn);
	}

	public String getL()
	{
		return l;
	}

	public void setL(String l)
	{
		this.l = l;
		status.put(L, l);
	}

	public String getInternationalISDNNumber()
	{
		return internationalISDNNumber;
	}

	public void setInternationalISDNNumber(String internationalISDNNumber)
	{
		this.internationalISDNNumber = internationalISDNNumber;
		status.put(INTERNATIONAL_ISDN_NUMBER, internationalISDNNumber);
	}

	public String getEmployeeType()
	{
		return employeeType;
	}

	public void setEmployeeType(String employeeType)
	{
		this.employeeType = employeeType;
		status.put(EMPLOYEE_TYPE, employeeType);
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
		status.put(TITLE, title);
	}

	public Timestamp getAccountUnlockTime()
	{
		return accountUnlockTime;
	}

	public void setAccountUnlockTime(Timestamp accountUnlockTime)
	{
		this.accountUnlockTime = accountUnlockTime;
		status.put(ACCOUNT_UNLOCK_TIME, accountUnlockTime);
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
		status.put(UID, uid);
	}

	public String getUserPassword()
	{
		return userPassword;
	}

	public void setUserPassword(String userPassword)
	{
		this.userPassword = userPassword;
		status.put(USER_PASSWORD, userPassword);
	}
	
	public String getBusinessCategory() 
	{
		return businessCategory;
	}
	
	public void setBusinessCategory(String bc)
	{
		businessCategory = bc;
		status.put(BUSINESS_CATEGORY, businessCategory);
	}
	
	/**
	 * 	向LDAP中添加“USER”用户对象,如果存在相同身份标识，将会抛出异常；
	 */
	public void addEntry() throws TaxLDAPException
	{
		// uid, cn and password are required; the other attributes below are written only when
		// non-null.
		if (getUid() == null || getCn() == null || getUserPassword() == null) 
		{
			LogWritter.sysDebug("向LDAP中添加的“USER”中有必填项为空，方法不能继续执行");
			throw new TaxLDAPException("00508");
		}

		try
		{
			LDAPUtils.getInstance();
			// true makes attribute IDs case-insensitive, so businessCategory and businesscategory
			// name the same attribute.
			Attributes attrs = new BasicAttributes(true);
			
			LDAPUtils.putAttributes(attrs, "objectclass", OBJECT_CLASS);
			
			attrs.put(CN, getCn());
			// sn is always written as an empty string because the person class requires it; a
			// value given to setSn is not used here.
			attrs.put(SN, "");
			attrs.put(UID, getUid());
			if (getBusinessCategory() != null) {
				attrs.put(BUSINESS_CATEGORY, getBusinessCategory());
			}
			attrs.put(USER_PASSWORD, getUserPassword());

			if (getEmployeeType() != null) {
				LDAPUtils.putAttribute(attrs, EMPLOYEE_TYPE, getEmployeeType());
			}
			if (getAccountUnlockTime() != null) {
				LDAPUtils.putAttribute(attrs, ACCOUNT_UNLOCK_TIME,
						getAccountUnlockTime().toString());
			}
			if (getInternationalISDNNumber() != null) {
				LDAPUtils.putAttribute(attrs, INTERNATIONAL_ISDN_NUMBER,
						getInternationalISDNNumber());
			}
			if (getTitle() != null) {
				LDAPUtils.putAttribute(attrs, TITLE, getTitle());
			}
			if (getL() != null) {
				LDAPUtils.putAttribute(attrs, L, getL());
			}
			
			// The DN comes from uid, e.g. uid jdoe gives uid=jdoe,<USER_DN>.
			LDAPUtils.getInstance().addEntry(getDN(getUid()), attrs);
		}
		catch (NamingException ex)
		{
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLDAPException("00509");
		}
		// Reached only on success: each failure above throws first, so pending changes survive a
		// failed call.
		status.clear();
	}

	/**
	 * 	根据UID，进行删除用户的操作；
	 */
	public void deleteEntry() throws TaxLDAPException
	{
		if (uid == null)
		{
			LogWritter.sysError("没有给出CN属性，无法删除用户组！");
			throw new TaxLDAPException("00511");
		}
		try
		{
			LDAPUtils.getInstance().deleteEntry(getDN(getUid()));
		}
		catch (NamingException ex)
		{
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLDAPException("00510");
		}
		status.clear();
	}

	/**
	 * 	根据DN的属性，修改其他属性；注意，在需要更新之前，必须有调用setXXX方法；
	 */
	public void modifyEntry(int mod_op) throws TaxLDAPException
	{
		// Needs at least one recorded change and a uid to locate the entry; a map holding only uid
		// still passes this check but yields an empty attribute set.
		if (status.isEmpty() || uid == null)
		{
			LogWritter.sysError("没有设置需要更新的USER属性，无法对LDAP执行modify方法");
			throw new TaxLDAPException("00512");
		}
		else
		{
			Attributes attrs = new BasicAttributes(true);	
			Set key = status.keySet();		
			Iterator iKey = key.iterator();
			while (iKey.hasNext()) 
			{
				String temp = (String) iKey.next();
				//	uid用于定位条目，不参与修改；
				if (temp.equals(UID)) continue; 	
				// Timestamps are sent as their toString text, as in addEntry; other values go as
				// stored, null included. Example: after setUid("u1") and setTitle("Mgr") the set
				// holds only title=Mgr and mod_op is applied to uid=u1,<USER_DN>.
				attrs.put(temp, status.get(temp) instanceof Timestamp ? status.get(temp).toString() : status.get(temp));
				LogWritter.sysDebug(temp);
			}		
			try
			{
				LDAPUtils.getInstance().modifyEntry(getDN(getUid()), mod_op,attrs);
			}
			catch (NamingException ex)
			{
				LogWritter.sysError(ex.getMessage(), ex);
				throw new TaxLDAPException("00513");
			}
			status.clear();
		}
	}
	
	/**
	 * Default form: replaces the values of each changed attribute.
	 */
	public void modifyEntry() throws TaxLDAPException
	{
		modifyEntry(DirContext.REPLACE_ATTRIBUTE);
	}
	

	/**
	 * 	根据UID，查询所对应的其他属性；得到的对象利于将直接替换当前对象；
	 */
	public void findByDN() throws TaxLDAPException
	{
		if (getUid() == null)
		{
			LogWritter.sysError("没有设置UID条件，无法执行LDAP查询操作！");
			throw new TaxLDAPException("00514");
		}

		try
		{
			Attributes ars = null;
			Attribute ar = null;

			String dn = "";

			// The uid is escaped before going into the filter so characters such as * or ( match
			// literally instead of acting as wildcards or grouping.
			NamingEnumeration results = LDAPUtils.getInstance().ldapSearch(USER_DN,
					"(uid=" + escapeFilterValue(getUid()) + ")");

			if (results == null || !results.hasMore())
			{ 
				throw new TaxLDAPException("00515");
			}
			else
			{
				// Only the first match is used; the enumeration is closed right away.
				SearchResult sr = (SearchResult) results.next();
				results.close();
				// The search result name is relative to the search base, so the base is appended
				// to form the full DN for the attribute fetch.
				dn = sr.getName() + "," + USER_DN;
				LogWritter.sysDebug("LDAP SEARCH DN : " + dn);
				
				ars = LDAPUtils.getInstance().ldapSearch(dn, ATTRS);
				if (ars == null)
				{
					throw new TaxLDAPException("00516");
				}
				else
				{
					// cn, createtimestamp and modifytimestamp are read without a null check,
					// unlike the optional attributes.
					ar = ars.get(CN);
					setCn((String) ar.get());

					ar = ars.get(L);
					setL(ar == null ? null : (String) ar.get());

					ar = ars.get(INTERNATIONAL_ISDN_NUMBER);
					setInternationalISDNNumber(ar == null ? null
							: (String) ar.get());

					ar = ars.get(EMPLOYEE_TYPE);
					setEmployeeType(ar == null ? null : (String) ar.get());

					ar = ars.get(TITLE);
					setTitle(ar == null ? null : (String) ar.get());
					
					ar = ars.get(CREATETIMESTAMP);
					setCreatetimestamp((String)ar.get());
					
					ar = ars.get(MODIFYTIMESTAMP);
					setModifytimestamp((String)ar.get());	

					ar = ars.get(UID);
					// These setters also fill the change map; the clear after the try empties it
					// again so a later modifyEntry sends only new edits.
					setUid(ar == null ? null : (String) ar.get());
					
					ar = ars.get(SN);
					setSn(ar == null ? null : (String) ar.get());	
					
					ar = ars.get(BUSINESS_CATEGORY);
					setBusinessCategory(ar == null ? null : (String) ar.get());
				}
			}

		}
		catch (NamingException ex)
		{
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLDAPException("00517");
		}
		status.clear();
	}
	
	/**
	 * 	根据filter，查询所对应的其他属性；得到的结果为结果集
	 */
	public ArrayList findEntries(String filter) throws TaxLDAPException
	{
		ArrayList result = new ArrayList();

		try
		{
			Attributes ars = null;
			Attribute ar = null;

			String dn = "";

			// The filter is passed as given; any user text in it must be escaped by the caller, as
			// escapeFilterValue does for findByDN.
			NamingEnumeration results = LDAPUtils.getInstance().ldapSearch(USER_DN, filter);

			while (results != null && results.hasMore())
			{
				JSLTLDAPUser user = null;
				SearchResult sr = (SearchResult) results.next();
				dn = sr.getName() + "," + USER_DN;
				LogWritter.sysDebug("LDAP SEARCH DN : " + dn);
				// Each hit costs a second lookup to fetch ATTRS from its full DN.
				ars = LDAPUtils.getInstance().ldapSearch(dn, ATTRS);
				if (ars == null)
				{
					// Throwing here discards every user gathered so far in this call.
					throw new TaxLDAPException("50018");
				}
				else
				{
					// New users are filled through their setters, so their own change maps stay
					// populated; the clear below only empties this object's map.
					user = new JSLTLDAPUser();

					ar = ars.get(CN);
					user.setCn((String) ar.get());

					ar = ars.get(L);
					user.setL(ar == null ? null : (String) ar.get());

					ar = ars.get(INTERNATIONAL_ISDN_NUMBER);
					user.setInternationalISDNNumber(ar == null ? null
							: (String) ar.get());

					ar = ars.get(EMPLOYEE_TYPE);
					user.setEmployeeType(ar == null ? null : (String) ar.get());

					ar = ars.get(TITLE);
					user.setTitle(ar == null ? null : (String) ar.get());
					
					ar = ars.get(CREATETIMESTAMP);
					user.setCreatetimestamp( (String) ar.get());
					
					ar = ars.get(MODIFYTIMESTAMP);
					user.setModifytimestamp( (String) ar.get());	

					ar = ars.get(UID);
					user.setUid(ar == null ? null : (String) ar.get());
					
					ar = ars.get(SN);
					user.setSn(ar == null ? null : (String) ar.get());
					
					ar = ars.get(BUSINESS_CATEGORY);
					user.setBusinessCategory(ar == null ? null : (String) ar.get());

					result.add(user);
				}
			}

		}
		catch (NamingException ex)
		{
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLDAPException("00519");
		}
		status.clear();
		return result;
	}
	
	/**
	 * 修改指定用户的密码；
	 * @throws TaxLDAPException
	 */
	public static void changePwd(String uid, String oldPwd, String newPwd)
			throws TaxLDAPException
	{
		if (uid == null)
		{
			LogWritter.sysInfo("无法修改用户的密码，给出的uid为空！");
			throw new TaxLDAPException("00520");
		}
		boolean result = false;
		// The old password must authenticate first; otherwise nothing is written.
		result = LDAPUtils.getInstance().AuthenticateLDAPUser(uid, oldPwd);
		if ( result )
		{
			// A fresh object limits the change map to uid and password, and since modifyEntry
			// skips uid, only userpassword is replaced.
			JSLTLDAPUser user = new JSLTLDAPUser();
			user.setUid(uid);
			user.setUserPassword(newPwd);
			user.modifyEntry();
		}
		else
		{
			throw new TaxLDAPException("00521");
		}
	}
	
	
	/**
	 * 	获得根据uid生成的DN值；
	 */
	public static String getDN(String uid)
	{
		// Escapes DN-special characters in uid, e.g. a,b becomes a\,b, giving uid=a\,b,<USER_DN>.
		return ("uid=" + Rdn.escapeValue(uid) + "," + USER_DN);	
	}

	/**
	 * 	转义LDAP过滤条件中的特殊字符；
	 */
	private static String escapeFilterValue(String value)
	{
		// Escapes backslash, *, (, ) and NUL as a backslash plus two hex digits and copies every
		// other character; e.g. a*b becomes a\2ab.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}


	public String getSn()
	{
		return sn;
	}


	/**
	 * Unlike the tracked setters, this and the two timestamp setters do not touch the change map,
	 * so these values are never sent by modifyEntry.
	 */
	public void setSn(String sn)
	{
		this.sn = sn;
	}


	public String getCreatetimestamp()
	{
		return createtimestamp;
	}


	public String getModifytimestamp()
	{
		return modifytimestamp;
	}


	public void setCreatetimestamp(String createtimestamp)
	{
		this.createtimestamp = createtimestamp;
	}


	public void setModifytimestamp(String modifytimestamp)
	{
		this.modifytimestamp = modifytimestamp;
	}
		
}
