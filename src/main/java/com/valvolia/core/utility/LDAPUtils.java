/*
 * Keeps one shared JNDI directory context to an LDAP server and offers add, delete, modify, search
 * and attribute-read calls on it, plus a user check by uid and password filter. The connection
 * state is static: adminCtx, the ctxValid flag, the errorNumber failure count and currentLdap.
 * Each instance operation reconnects first when ctxValid is false, and a NamingException during
 * the call clears the flag so the next call reconnects. connectLDAP counts failed connects, and
 * putUrl switches between the normal and backup URLs once the count passes three. Calls that touch
 * adminCtx through the single instance from getInstance are synchronized, while the static helpers
 * clear ctxValid without that lock.
 */
package com.valvolia.core.utility;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;

import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDAPUtils implements JSLTLdapKey
{
	/**
	 * Values held by currentLdap; NORMAL_LDAP selects ctp.ldap.PROVIDER_URL and BAK_LDAP selects
	 * the backup URL key.
	 */
	private static final String BAK_LDAP = "1";
	private static final String NORMAL_LDAP = "0";

	/**
	 * 目录操作对象,以类的静态属性的形式共享.
	 */
	private static DirContext adminCtx = null;

	/**
	 * LDAP工具对象,采用单例模式
	 */
	private static LDAPUtils ldapInstance = new LDAPUtils();

	/**
	 * 添加一个标志位,用于监控当前会话的可用性状况
	 */
	private static boolean ctxValid = false;
	/**
	 * Failed connects since the last server switch; a successful connect does not reset it, only
	 * putUrl does when it switches.
	 */
	private static int errorNumber = 0;
	private static String currentLdap = "0";
	/**
	 * Search base used by AuthenticateLDAPUser.
	 */
	private static String ldapSearchStr = JSLTLDAPUser.USER_DN;
	/**
	 * 判断当前会话的可用状态
	 *
	 * @return boolean
	 */
	private boolean isCtxValid()
	{
		return ctxValid;
	}

	/**
	 * 添加一个目录对象,entryDN为此实体的完整唯一标志Dn,atts是新实体的属性信息.
	 * @param entryDN
	 * String
	 * @param atts
	 * Attributes
	 * @throws NamingException
	 */
	public synchronized void addEntry(String entryDN, Attributes atts) throws NamingException
	{
		if (!this.isCtxValid())
		{
			// connectLDAP logs a failure instead of throwing, so after a failed reconnect adminCtx
			// is left null.
			this.connectLDAP();
		}
		try
		{
			adminCtx.createSubcontext(entryDN, atts);
		}
		catch (NamingException ex)
		{
			// Clearing the flag makes the next operation build a fresh context.
			ctxValid = false;
			throw ex;
		}
	}

	/**
	 * 删除一个目录对象,entryDN为此实体的完整唯一标志Dn
	 * @param entryDN
	 * String
	 * @throws NamingException
	 */
	public synchronized void deleteEntry(String entryDN) throws NamingException
	{
		if (!this.isCtxValid())
		{
			this.connectLDAP();
		}
		try
		{
			adminCtx.destroySubcontext(entryDN);
		}
		catch (NamingException ex)
		{
			ctxValid = false;
			throw ex;
		}
	}

	/**
	 * 连接ldap
	 * @return DirContext
	 */
	public synchronized DirContext connectLDAP()
	{
		// The old context is closed before a new one is built; a close failure is only logged and
		// the reference is dropped anyway.
		if (adminCtx != null)
		{
			try
			{
				adminCtx.close();
			}
			catch (NamingException ex)
			{
				LogWritter.sysError(ex.getMessage(), ex);
			}
			adminCtx = null;
		}
		//初始化环境
		try
		{
			//读取连接参数
			Properties prop = getLDAPProperties();

			//日志中不输出登陆密码
			Properties logProp = (Properties) prop.clone();
			// The password key is removed only from the copy, so it stays in prop for the real
			// connection but never reaches the log.
			logProp.remove("java.naming.security.credentials");
			LogWritter.sysInfo("LDAP中的信息：" + logProp.toString());
			//获得目录操作对象
			adminCtx = new InitialDirContext(prop);
			//设定当前状态可用
			ctxValid = true;
		}
		catch (NamingException ex)
		{
			// With errorNumber starting at 0, four failed connects make it 4, and the next putUrl
			// call switches servers.
			errorNumber++;
			ctxValid = false;
			LogWritter.sysError(ex.getMessage(), ex);
		}
		return adminCtx;
	}

	/**
	 * 根据配置生成连接LDAP所需的参数
	 * @return Properties
	 */
	private Properties getLDAPProperties()
	{
		Properties prop = new Properties();
		//定义使用ldap的初始化工厂类
		prop.put(Context.INITIAL_CONTEXT_FACTORY,
				 ApplicationContext.singleton().getValueAsString(
						 "ctp.ldap.INITIAL_CONTEXT_FACTORY"));
		//定义目录地址
		putUrl(prop);
		//定义对LDAP服务器的认证方式
		prop.put("java.naming.security.authentication",
				 ApplicationContext.singleton().getValueAsString(
						 "ctp.ldap.SECURITY_AUTHENTICATION"));
		//定义登陆的用户名,配置值的首尾字符会被去掉
		String principal = ApplicationContext.singleton().getValueAsString(
				"ctp.ldap.SECURITY_PRINCIPAL");
		// The first and last characters are cut, so a configured "[cn=admin]" becomes "cn=admin";
		// the value needs at least two characters.
		prop.put("java.naming.security.principal", principal.substring(1,
				principal.length() - 1));
		//定义登陆密码
		prop.put("java.naming.security.credentials",
				 ApplicationContext.singleton().getValueAsString(
						 "ctp.ldap.SECURITY_CREDENTIALS"));

		return prop;
	}

	/**
	 * 设定目录地址,连接失败超过3次时在正常和备份服务器之间切换
	 */
	private void putUrl(Properties prop)
	{

		// Example: the current server is normal and errorNumber is 4; 4 > 3, so this connect uses
		// the backup URL, sets currentLdap to "1" and resets the count to 0.
		if (errorNumber > 3)
		{
			if (currentLdap.equals(NORMAL_LDAP))
			{
				//切换到备份
				prop.put
						("java.naming.provider.url",
						 ApplicationContext.
						 singleton().getValueAsString(ApplicationContext.
						LDAP_PROVIDER_URL_BAK));
				currentLdap = BAK_LDAP;
				errorNumber = 0;
			}
			else
			{
				//切换到正常
				prop.put
						("java.naming.provider.url",
						 ApplicationContext.
						 singleton().getValueAsString("ctp.ldap.PROVIDER_URL"));

				currentLdap = NORMAL_LDAP;
				errorNumber = 0;
			}
		}
		else
		{
			// At or below three failures the current server is kept.
			if (currentLdap.equals(NORMAL_LDAP))
			{
				//使用正常
				prop.put
						("java.naming.provider.url",
						 ApplicationContext.
						 singleton().getValueAsString("ctp.ldap.PROVIDER_URL"));

			}
			else
			{
				// 使用备份
				prop.put
						("java.naming.provider.url",
						 ApplicationContext.
						 singleton().getValueAsString(ApplicationContext.
						LDAP_PROVIDER_URL_BAK));
			}

		}
	}

	/**
	 * 转义LDAP过滤器中的特殊字符
	 */
	private static String escapeFilterValue(String value)
	{
		if (value == null)
		{
			return null;
		}
		// Each of the five filter-special characters becomes a backslash and two hex digits, e.g.
		// "a*b" becomes "a\2ab" and "x(1" becomes "x\281"; other characters are copied unchanged.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\':
					sb.append("\\5c");
					break;
				case '*':
					sb.append("\\2a");
					break;
				case '(':
					sb.append("\\28");
					break;
				case ')':
					sb.append("\\29");
					break;
				case '\0':
					sb.append("\\00");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 按用户名和密码在LDAP中查询用户,查到则认证通过
	 * @param uid
	 * @param pwd
	 * @return boolean
	 */
	public synchronized boolean AuthenticateLDAPUser(String uid, String pwd)
	{
		try
		{
			boolean result = false;
			// Example: uid "tom" and pwd "p)1" give (&(uid=tom)(userpassword=p\291)); a null uid
			// or pwd is appended as the text "null".
			StringBuffer filter = new StringBuffer("(&(uid=");
			filter.append(escapeFilterValue(uid)).append(")(userpassword=").append(
					escapeFilterValue(pwd)).append("))");
			LogWritter.sysDebug("LDAP查询用户： " + uid);
			// Only a null context is handled here; ldapSearch also reconnects when the flag is
			// clear.
			if (adminCtx == null)
			{
				this.connectLDAP();
			}
			NamingEnumeration enumeration = this.ldapSearch(
					ldapSearchStr, filter.toString());
			try
			{
				// One matching entry is enough to pass; the entry's contents are not read.
				if (enumeration.hasMore())
				{
					result = true;
				}
			}
			finally
			{
				// The result enumeration is closed on both the match and the no-match path.
				enumeration.close();
			}
			return result;
		}
		catch (Exception ex)
		{
			// Any exception, including a failed reconnect, yields false instead of propagating,
			// and forces a reconnect next time.
			ctxValid = false;
			LogWritter.sysError("用户没有通过认证！");
			LogWritter.sysError(ex.getMessage(), ex);
			return false;
		}
	}

	public void synLDAP2CoreUserData() throws Exception
	{
	}

	/**
	 * @param base
	 * @param filter
	 * @return NamingEnumeration
	 * @throws NamingException
	 */
	public synchronized NamingEnumeration ldapSearch(String base, String filter)
			throws NamingException
	{
		if (!this.isCtxValid())
		{
			this.connectLDAP();
		}
		//设定当前查询的SearchControls为子树型控制
		SearchControls sc = new SearchControls();
		// Subtree scope matches the base entry and every entry below it.
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		//执行带有模式的查询
		NamingEnumeration ne = null;
		try
		{
			ne = adminCtx.search(base, filter, sc);
		}
		catch (NamingException ex)
		{
			ctxValid = false;
			throw ex;
		}
		// Errors can still arise while the caller iterates the results; ldapGetNextEntry clears
		// the flag in that case.
		return ne;
	}

	/**
	 * 修改一个实体的属性,mod_op是对属性的操作,atts是定义了
	 * 修改的目录属性的集合.对于遗漏的部分就不做操作.
	 * @param entryDN
	 * String
	 * @param mod_op
	 * int
	 * @param atts
	 * Attributes
	 * @throws NamingException
	 */
	public synchronized void modifyEntry(String entryDN, int mod_op, Attributes atts)
			throws NamingException
	{
		if (!this.isCtxValid())
		{
			this.connectLDAP();
		}
		try
		{
			// mod_op is a DirContext constant such as ADD_ATTRIBUTE, REPLACE_ATTRIBUTE or
			// REMOVE_ATTRIBUTE, applied to every attribute in atts.
			adminCtx.modifyAttributes(entryDN, mod_op, atts);
		}
		catch (NamingException ex)
		{
			ctxValid = false;
			throw ex;
		}
	}

	/**
	 * 以替换属性的方式来修改目录属性信息.
	 * @param entryDN
	 * String
	 * @param atts
	 * Attributes
	 * @throws NamingException
	 */
	public synchronized void modifyEntry(String entryDN, Attributes atts) throws
			NamingException
	{
		if (!this.isCtxValid())
		{
			this.connectLDAP();
		}
		try
		{
			// Replacement overwrites the listed attributes' existing values; attributes not in
			// atts stay untouched.
			adminCtx.modifyAttributes(entryDN, DirContext.REPLACE_ATTRIBUTE, atts);
		}
		catch (NamingException ex)
		{
			ctxValid = false;
			throw ex;
		}
	}

	/**
	 * 返回一个LDAP的当前操作对象,这里采用了单例模式
	 * @return LDAPUtils
	 */
	public static LDAPUtils getInstance()
	{
		// The single instance is created when the class loads, so no lazy setup is needed.
		return ldapInstance;
	}

	/**
	 * 返回属性的第一个值,没有值时返回null
	 * @param ac
	 * BasicAttribute
	 * @return String
	 * @throws NamingException
	 */
	public static String getAttributeValue(BasicAttribute ac) throws
			NamingException
	{
		Enumeration vals = null;
		try
		{
			vals = ac.getAll();
		}
		catch (NamingException ex)
		{
			ctxValid = false;
			throw ex;
		}
		// Only the first value is returned; a value that is not a String, such as binary data,
		// fails the cast.
		if ( (vals == null) || (!vals.hasMoreElements()))
		{
			return null;
		}
		String value = (String) vals.nextElement();
		return value;
	}

	/**
	 * 返回属性的所有值
	 * @param ac
	 * @return String[]
	 * @throws NamingException
	 */
	public static String[] getAttributeValues(BasicAttribute ac) throws
			NamingException
	{
		if ( (ac != null) && (ac.size() >= 0))
		{
			// The array is sized from the attribute's value count, so an attribute with no values
			// yields an empty array, while a null attribute yields null.
			String[] result = new String[ac.size()];
			int i = 0;
			Enumeration vals = null;
			try
			{
				vals = ac.getAll();
			}
			catch (NamingException ex)
			{
				ctxValid = false;
				throw ex;
			}
			for (; vals.hasMoreElements(); )
			{
				result[i++] = (String) vals.nextElement();
			}
			return result;
		}
		else
		{
			return null;
		}

	}

	

	public static Attribute ldapGetNextAttr(NamingEnumeration attrs) throws
			NamingException
	{
		try
		{
			// Returns null both for a null enumeration and when it is used up, so callers loop
			// until null.
			if (attrs == null || !attrs.hasMore())
			{
				return null;
			}
			Attribute attr = (Attribute) attrs.next();
			return attr;
		}
		catch (NamingException ex)
		{
			ctxValid = false;
			throw ex;
		}
	}

	public static SearchResult ldapGetNextEntry(NamingEnumeration entries) throws
			NamingException
	{
		try
		{
			// Each call advances the search results by one entry; null marks the end.
			if (entries == null || !entries.hasMore())
			{
				return null;
			}
			SearchResult entry = (SearchResult) entries.next();
			return entry;

		}
		catch (NamingException ex)
		{
			ctxValid = false;
			throw ex;
		}
	}

	/**
	 * @param as
	 * Attributes
	 * @param attrName
	 * String
	 * @param attrValue
	 * String
	 * @throws NamingException
	 */
	public static void putAttribute(Attributes as, String attrName,
									String attrValue) throws NamingException
	{
		// Builds a single-valued attribute; Attributes.put replaces any attribute of the same
		// name, and a null set stores nothing.
		BasicAttribute ac = new BasicAttribute(attrName);
		ac.add(attrValue);
		if (as != null)
		{
			as.put(ac);
		}
	}

	/**
	 * @param as
	 * Attributes
	 * @param attrName
	 * String
	 * @param attrValues
	 * String[]
	 * @throws NamingException
	 */
	public static void putAttributes(Attributes as, String attrName,
									 String[] attrValues) throws NamingException
	{
		BasicAttribute ac = new BasicAttribute(attrName);
		// attrValues must not be null; each element becomes one value of the one attribute.
		for (int i = 0; i < attrValues.length; i++)
		{
			ac.add(attrValues[i]);
		}
		if (as != null)
		{
			as.put(ac);
		}
	}

	/**
	 * @param userid
	 * @param pwd
	 * @return boolean
	 */
	public static boolean checkLDAPUser(String userid, String pwd)
	{
		// Static shortcut that runs the check through the shared instance and its lock.
		return getInstance().AuthenticateLDAPUser(userid, pwd);
	}

	/**
	 * @throws NamingException
	 */
	public synchronized void closeContext() throws NamingException
	{
		if (adminCtx != null)
		{
			// If close throws, the flag is left unchanged; adminCtx stays referenced, and
			// connectLDAP closes it again before reconnecting.
			adminCtx.close();
			ctxValid = false;
		}
	}

	/**
	 * 读取指定实体的指定属性
	 */
	public synchronized Attributes ldapSearch(String dn, String[] attrs)
			throws NamingException
	{
		if (!this.isCtxValid())
		{
			this.connectLDAP();
		}
		Attributes v;
		try
		{
			// attrs lists the attribute IDs to return for the single entry dn; in JNDI a null
			// array returns every attribute.
			v = adminCtx.getAttributes(dn, attrs);
		}
		catch (NamingException ex)
		{
			ctxValid = false;
			throw ex;
		}
		return v;
	}
}
