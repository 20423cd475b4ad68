package com.valvolia.core.utility;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxLDAPException;
import com.valvolia.core.log.LogWritter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

/**
 * 功能描述：本类为TaxGROUP与LDAP中的groupOfUniqueNames的映射。 处理方式：使用LDAPUtil方法进行LDAP
 * 的增删改操作,添加、删除(deleteEntry)、修改(modifyEntry)、查找(findByDN)、搜索(findEntries)
 * 使用方式：实例化后，赋值，调用方法
 */
public class JSLTLDAPGroup implements JSLTLDAPOperation, LDAPGroup {
	private String cn;
	private List uniqueMember;
	/**
	 * LDAP中设置的该OBJECT的ROOTDN
	 */ 
	public static String GROUP_DN = ApplicationContext.singleton()
			.getValueAsString("ctp.ldap.rootdir.group");

	private static final String[] ATTRS = new String[] { "cn", "uniquemember","description","businesscategory"};
    
    /**
     * O组织结构描述
     */
    private String description;
    /**
     * 用于插入LDAP库的相应信息
     */
    private Map status = new HashMap();
    /**
     * O组织结构ＤＭ
     */
    private String businessCategory;
	/**
	 * 初始化ROOTDN，配置值去掉首尾各一个字符
	 */
	public JSLTLDAPGroup() {
		GROUP_DN = ApplicationContext.singleton().getValueAsString(
				"ctp.ldap.rootdir.group");
		GROUP_DN = GROUP_DN.substring(1, GROUP_DN.length() - 1);
	}
    /**
     * 构造方法
     * @param cn
     * @param uniqueMember
     */
	public JSLTLDAPGroup(String cn, List uniqueMember) {
		this();
		this.cn = cn;
		this.uniqueMember = uniqueMember;
	}
	/**
	 * 构造方法
	 * @param cn
	 */
	public JSLTLDAPGroup(String cn) {
		this();
		this.cn = cn;
	}
	/**
	 * 构造方法
	 * @param cn
	 * @param uniqueMember
	 * @param desc
	 */
    public JSLTLDAPGroup(String cn, List uniqueMember, String desc) {
        this();
        this.cn = cn;
        this.uniqueMember = uniqueMember;
        this.description = desc;
    }

	public String getCn() {
		return this.cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public List getUniqueMember() {
		return this.uniqueMember;
	}

	public void setUniqueMember(List uniqueMember) {
		this.uniqueMember = uniqueMember;
		this.status.put(ATTRS[1], uniqueMember);
	}

	/**
	 * 向LDAP中添加相应的用户组
	 * 
	 * @throws TaxLDAPException
	 */
	public void addEntry() throws TaxLDAPException {
		if (this.getCn() == null) {
			LogWritter.sysDebug("向LDAP中添加的“GROUP”中又必填项为空，方法不能继续执行");
			throw new TaxLDAPException("00501");
		}
		try {
			LDAPUtils instance = LDAPUtils.getInstance();
			Attributes attrs = new BasicAttributes(true);

			String[] objectclass = { "top", "groupofuniquenames" };
			LDAPUtils.putAttributes(attrs, "objectclass", objectclass);
			LDAPUtils.putAttribute(attrs, "cn", this.getCn());
			if (this.getUniqueMember() != null && !this.getUniqueMember().isEmpty())
				this.putUniqueMember(attrs);
			if (this.getDescription() != null)
                LDAPUtils.putAttribute(attrs, "description", this.getDescription());
            if(this.getBusinessCategory() != null)
                LDAPUtils.putAttribute(attrs, "businesscategory", this.getBusinessCategory());
			instance.addEntry(getDN(this.getCn()), attrs);
		} catch (NamingException ex) {
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLDAPException("00500");
		}
		this.status.clear();
	}
    
    /**
     * 删除LDAP中的用户组
     * 
     * @throws TaxLDAPException
     */
    public void deleteEntry() throws TaxLDAPException {
		if (this.cn == null) {
			LogWritter.sysError("没有给出UID属性，无法删除用户组！");
			throw new TaxLDAPException("00511");
		}
        try {
            LDAPUtils.getInstance().deleteEntry(getDN(this.getCn()));
        } catch (NamingException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
            throw new TaxLDAPException("00510");
        }
        this.status.clear();
    }
    
	/**
	 * 修改指定的用户组，由于修改信息和提供的信息多少不一，LDAP中策略和模型又是自由的，无法以某一语义枚举全部的情况，本方法
	 * 也只是对一部分相应的属性做定向修改，无法做到全面详备的修改。
	 * 
	 * @param mod_op,即modifier的类型
	 * @throws TaxLDAPException
	 */
    public void modifyEntry(int mod_op) throws TaxLDAPException {
		if (!status.isEmpty() && this.cn != null) {
			Attributes attrs = new BasicAttributes(true);
			// 获取需要修改的项
			Set key = this.status.keySet();
			Iterator iKey = key.iterator();
			while (iKey.hasNext()) {
				String temp = (String) iKey.next();
				if (temp.equals(ATTRS[0])) {
					continue;
				} else if (temp.equals(ATTRS[1]))
					this.putUniqueMember(attrs);
				else
					attrs.put(temp, status.get(temp));
				LogWritter.sysDebug(attrs.toString());
			}
			try {
				LDAPUtils.getInstance().modifyEntry(getDN(this.getCn()),
						mod_op, attrs);
			} catch (NamingException ex) {
				LogWritter.sysError(ex.getMessage(), ex);
				throw new TaxLDAPException("00504");
			}
			this.status.clear();
		} else {
			LogWritter.sysError("没有设置需要更新的GROUP属性，无法对LDAP执行modify方法");
		}
	}

	public void modifyEntry() throws TaxLDAPException {
		this.modifyEntry(DirContext.REPLACE_ATTRIBUTE);
	}

	/**
	 * 通过设定的cn值来获取LDAP中指定的内容
	 * 
	 * @throws TaxLDAPException
	 */
	public void findByDN() throws TaxLDAPException {
		if (this.getCn() == null) {
			LogWritter.sysError("没有设置CN条件，无法执行LDAP查询操作！");
			throw new TaxLDAPException("00505");
		}
		try {
			Attributes ars = null;
			Attribute ar = null;
			// 根据CN获取必要的DN
			NamingEnumeration results = LDAPUtils.getInstance().ldapSearch(
					GROUP_DN, "(cn=" + escapeFilterValue(this.getCn()) + ")");
			if (results == null || !results.hasMore()) {
				throw new TaxLDAPException("00507");
			}
			SearchResult sr = (SearchResult) results.next();
			results.close();
			String dn = sr.getName() + ',' + GROUP_DN;
			LogWritter.sysDebug("LDAP SEARCH DN : " + dn);
			ars = LDAPUtils.getInstance().ldapSearch(dn, ATTRS);
			if (ars == null) {
				throw new TaxLDAPException("00507");
			}
			ar = ars.get(ATTRS[0]);
			this.setCn((String) ar.get());
			ar = ars.get(ATTRS[1]);
			this.setUniqueMember(ar == null ? null : ar.getAll());
            ar = ars.get(ATTRS[2]);
            this.setDescription(ar == null ? null : (String)ar.get());
            ar = ars.get(ATTRS[3]);
            this.setBusinessCategory(ar == null ? null : (String)ar.get());
        } catch (NamingException ex) {
            throw new TaxLDAPException("00506");
        }
        status.clear();
    }
    
    /**
     * 根据条件进行查询，返回用户组的信息。
     * 
     * @return ArrayList
     * @throws TaxLDAPException
     */
    public ArrayList findEntries(String filter) throws TaxLDAPException {
        ArrayList result = new ArrayList();
         
        LogWritter.sysDebug("查询LDAP的过滤条件为：" + filter);
        try {
            Attributes ars = null;
            Attribute ar = null;
            NamingEnumeration results = LDAPUtils.getInstance().ldapSearch(GROUP_DN, filter);
            while (results != null && results.hasMore()) {
                JSLTLDAPGroup group = null;
                SearchResult sr = (SearchResult) results.next();
                String dn = sr.getName() + ',' + GROUP_DN;
                LogWritter.sysDebug("LDAP SEARCH DN : " + dn);
                ars = LDAPUtils.getInstance().ldapSearch(dn, ATTRS);
                if (ars == null) {
                    throw new TaxLDAPException("00507");
                }
                group = new JSLTLDAPGroup();
                ar = ars.get(ATTRS[0]);
                group.setCn(ar == null ? null : (String) ar.get());
                ar = ars.get(ATTRS[1]);
                group.setUniqueMember(ar == null ? null : ar.getAll());
                ar = ars.get(ATTRS[2]);
                group.setDescription(ar == null ? null : (String) ar.get());
                ar = ars.get(ATTRS[3]);
                group.setBusinessCategory(ar == null ? null : (String) ar.get());
                result.add(group);
            }
        } catch (NamingException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
            throw new TaxLDAPException("00506");
        }
        status.clear();
        return result;
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        this.status.put("description", description);
    }

    public static String getDN(String cn) {
		return "cn=" + cn + "," + GROUP_DN;
	}

	private void setUniqueMember(NamingEnumeration members)
			throws TaxLDAPException {
		if (members == null) {
			LogWritter.sysInfo("查询ldap得到的UniqueMember属性为空");
			return;
		}
		if (this.uniqueMember == null) {
			this.setUniqueMember(new ArrayList());
		}
		try {
			while (members.hasMore()) {
				this.addUniqueMember((String) members.next());
			}
		} catch (NamingException ex) {
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLDAPException("00522");
		}
	}

	private void addUniqueMember(String member) {
		if (this.getUniqueMember() == null) {
			this.setUniqueMember(new ArrayList());
		}
		this.uniqueMember.add(member);
		this.status.put(ATTRS[1], this.uniqueMember);
	}
	/**
	 * 根据固定的搜索条件，查询某个用户所属的组
	 * @param uid
	 * @return
	 * @throws TaxLDAPException
	 */
	public ArrayList searchByUID(String uid) throws TaxLDAPException {
		ArrayList result = null;
		StringBuffer filter = new StringBuffer("(&(uniquemember=uid=");
		filter.append(escapeFilterValue(uid)).append(",ou=People,dc=ctp)(objectClass=groupofuniquenames))");

		LogWritter.sysDebug("查询Group的filter为：" + filter.toString());
		result = this.findEntries(filter.toString());
		return result;
	}
	/**
	 * 根据CN条件，查询组内的所有成员的uid
	 * @param groupCn
	 * @return
	 * @throws TaxLDAPException
	 */
	public List searchUIDByGroup(String groupCn) throws TaxLDAPException {
		StringBuffer filter = new StringBuffer("(cn=");
		filter.append(escapeFilterValue(groupCn)).append(")");
		
		LogWritter.sysDebug("查询Group的filter为：" + filter.toString());
		ArrayList result = this.findEntries(filter.toString());
		JSLTLDAPGroup group = null;
		if (result.isEmpty()) {
			// 没有找到该组，返回空列表
			return result;
		} else {
		    group = (JSLTLDAPGroup)result.get(0);
			if (group.getUniqueMember() == null) {
				result.clear();
				return result;
			}
			LogWritter.sysDebug(group.getUniqueMember().toString()); 
		}
		Iterator ii = group.getUniqueMember().iterator();
		result.clear();
		while ( ii.hasNext()) {
			String temp = getUIDFromUDN((String)ii.next());
			if ( temp != null ) {
			    result.add(temp);
			}
		}
		return result;
	}
	
	private String getUIDFromUDN(String userDn) {
		if ( userDn == null || userDn.trim().equals("") ) {
			return null;
		}
		LogWritter.sysDebug("需要进行解析的user DN: " + userDn);
		StringTokenizer st = new StringTokenizer(userDn, ",");
		String result = st.nextToken();
		LogWritter.sysDebug("解析得到的用户的uid： " + result);
		// 用户的uid为"uid=xxxxxx"的形式
		if (( result != null ) && (result.toLowerCase().startsWith("uid="))) {
			return result.substring(4).trim();
		} else {
			return null;
		}
	}
	/**
	 * 在机构中根据角色查询用户组
	 * @param jgdm
	 * @param actor
	 * @return
	 * @throws TaxLDAPException
	 */
	public ArrayList searchByDMandActor(String jgdm, String actor) throws TaxLDAPException {
		// （&（cn=*1*）（cn=*200*））
		StringBuffer filter = new StringBuffer("(&(cn=*");
		if ((jgdm == null) || jgdm.trim().equals("")) {
			if ((actor == null) || (actor.trim().equals(""))){
				LogWritter.sysDebug("输入的查询条件为空，无法继续执行Ldap查询！");
				return null;
			} else {
				filter.append(escapeFilterValue(actor)).append("*))");
			}
		} else {
			filter.append(escapeFilterValue(jgdm)).append("*)");
			if ((actor == null) || (actor.trim().equals(""))){
				filter.append(")");
			} else {
				filter.append("(cn=*").append(escapeFilterValue(actor)).append("*))");
			}
		}
		return this.findEntries(filter.toString());
	}
	
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': sb.append("\\5c"); break;
            case '*': sb.append("\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\u0000': sb.append("\\00"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void putUniqueMember(Attributes attrs) {
        Attribute uniqueMember = new BasicAttribute(ATTRS[1]);
        Iterator ii = getUniqueMember().iterator();
        while ( ii.hasNext() ) {
            uniqueMember.add((String)ii.next());
        }
        attrs.put(uniqueMember);
    }
    /**
     * 设置成员到用户组内，即将该UID设置到所有cn中含有某值（string）的用户组内.
     * 
     * @param uid
     * @param group
     * @throws TaxLDAPException
     */
	public void setUser2Group(String uid, String group) throws TaxLDAPException {
		StringBuffer filter = new StringBuffer("(cn=*");
		filter.append(escapeFilterValue(group)).append("*)");
		ArrayList groups = this.findEntries(filter.toString());
		Iterator iGroups = groups.iterator();
		JSLTLDAPGroup temp = new JSLTLDAPGroup();	// 从查询到的结果中直接向uniqueMem属性中添加相应的uid的属性
		while ( iGroups.hasNext() ) {
			JSLTLDAPGroup groupTemp = (JSLTLDAPGroup)iGroups.next();
			temp.setCn(groupTemp.getCn());
			temp.setDescription(groupTemp.getDescription());
			temp.setUniqueMember(groupTemp.getUniqueMember());
			temp.addUniqueMember(JSLTLDAPUser.getDN(uid));
			temp.modifyEntry();
		}
	}
	/**
	 * 从用户组中删除某用户
	 * @param uid
	 * @param group
	 * @throws TaxLDAPException
	 */
	public void deleteUserFromGroup(String uid, String group) throws TaxLDAPException {
		StringBuffer filter = new StringBuffer("(cn=*");
		filter.append(escapeFilterValue(group)).append("*)");
		ArrayList groups = this.findEntries(filter.toString());
		Iterator iGroups = groups.iterator();
		JSLTLDAPGroup temp = new JSLTLDAPGroup();
		while ( iGroups.hasNext() ) {
			JSLTLDAPGroup groupTemp = (JSLTLDAPGroup)iGroups.next();
			temp.setCn(groupTemp.getCn());
			temp.setDescription(groupTemp.getDescription());
			List unique = groupTemp.getUniqueMember();
			if (unique == null) continue;
			if(unique.contains(JSLTLDAPUser.getDN(uid))) {
				LogWritter.sysDebug("即将从组" + groupTemp.getCn() + "中删除用户" + JSLTLDAPUser.getDN(uid));
			    unique.remove(JSLTLDAPUser.getDN(uid));
			}
			temp.setUniqueMember(unique);
			temp.modifyEntry();
		}
	}
    public static void main(String[] args) throws Exception {
        JSLTLDAPGroup jSLTLDAPGroup=new JSLTLDAPGroup();
        jSLTLDAPGroup.deleteUserFromGroup("24401041028","244");
    }

    public String getBusinessCategory() {
        return businessCategory;
    }

    public void setBusinessCategory(String businessCategory) {
        this.businessCategory = businessCategory;
        this.status.put(ATTRS[3], businessCategory);
    }

}
