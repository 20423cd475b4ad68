/*
 * Value object describing one code-help entry: the table, the code and name columns to read, an
 * extra filter condition, a cached flag, a description and a parent column. Both full constructors
 * and every setter pass each value through StringUtils.stringTrim before storing it, while the
 * getters return the stored value as is. ReadCodeHelpObjXML builds one per configured element, and
 * CodeHelpServlet rebuilds one from the configured copy before it queries.
 */
package com.valvolia.web.codehelper;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.event.BaseValueObject;

/**
 * 代码助手的配置信息封装类。
 */
public class CodeHelpObject extends BaseValueObject{
	
	/**
	 * Lookup key; ReadCodeHelpObjXML uses it as the map key for this entry.
	 */
	private String key;
	
	/**
	 * Table named after from in the SQL that CodeHelpServlet builds, and passed to the code cache
	 * lookup on the cached path.
	 */
	private String tablename;
	
	/**
	 * Column whose values are matched against the checked value.
	 */
	private String codeCol;
	
	/**
	 * Column that supplies the label returned for a matched code.
	 */
	private String nameCol;
	
	private String codeColIsStr;
	
	/**
	 * SQL condition appended with and; CodeHelpServlet expects it to be non-null and treats an
	 * empty string as no condition.
	 */
	private String filter;
	
	/**
	 * CodeHelpServlet compares this to the exact string true; any other value sends the lookup to
	 * the database.
	 */
	private String ifCached;
	
	private String descript;
	
	/**
	 * Set only by the nine-argument constructor or by setParentCol; the eight-argument constructor
	 * leaves it null.
	 */
	private String parentCol;
	
	public CodeHelpObject() {
		super();
		
	}
	/**
	 * @param key
	 * @param tablename
	 * @param codeCol
	 * @param nameCol
	 * @param codeColIsStr
	 * @param filter
	 * @param ifCached
	 * @param descript
	 */
	public CodeHelpObject(String key, String tablename, String codeCol,
			String nameCol, String codeColIsStr, String filter, String ifCached,
			String descript) {
		super();
		this.key = StringUtils.stringTrim(key);
		this.tablename = StringUtils.stringTrim(tablename);
		this.codeCol = StringUtils.stringTrim(codeCol);
		this.nameCol = StringUtils.stringTrim(nameCol);
		this.codeColIsStr = StringUtils.stringTrim(codeColIsStr);
		this.filter = StringUtils.stringTrim(filter);
		this.ifCached = StringUtils.stringTrim(ifCached);
		this.descript = StringUtils.stringTrim(descript);
		
	}
	public CodeHelpObject(String key, String tablename, String codeCol,
			String nameCol, String codeColIsStr, String filter, String ifCached,
			String descript, String parentCol) {
		super();
		this.key = StringUtils.stringTrim(key);
		this.tablename = StringUtils.stringTrim(tablename);
		this.codeCol = StringUtils.stringTrim(codeCol);
		this.nameCol = StringUtils.stringTrim(nameCol);
		this.codeColIsStr = StringUtils.stringTrim(codeColIsStr);
		this.filter = StringUtils.stringTrim(filter);
		this.ifCached = StringUtils.stringTrim(ifCached);
		this.descript = StringUtils.stringTrim(descript);
		this.parentCol = StringUtils.stringTrim(parentCol);
		
	}
	/**
	 * 取key
	 * 
	 * @return
	 */ 
	public String getKey()      {     
	    return key;      
	}      
	/** 
	 * 设置key 
	 * 
	 * @param key
	 */ 
	public void setKey(String key)      {     
	    this.key = StringUtils.stringTrim(key);      
	}    
	
	/**
	 * 取tablename
	 * 
	 * @return
	 */ 
	public String getTablename()      {     
	    return tablename;      
	}      
	
	/** 
	 * 设置tablename 
	 * 
	 * @param tablename
	 */ 
	public void setTablename(String tablename)      {     
	    this.tablename = StringUtils.stringTrim(tablename);      
	}    

	
	/**
	 * 取codeCol
	 * 
	 * @return
	 */ 
	public String getCodeCol()      {     
	    return codeCol;      
	}      
	
	/** 
	 * 设置codeCol 
	 * 
	 * @param codeCol
	 */ 
	public void setCodeCol(String codeCol)      {     
	    this.codeCol = StringUtils.stringTrim(codeCol);      
	}    

	
	/**
	 * 取nameCol
	 * 
	 * @return
	 */ 
	public String getNameCol()      {     
	    return nameCol;      
	}      
	
	/** 
	 * 设置nameCol 
	 * 
	 * @param nameCol
	 */ 
	public void setNameCol(String nameCol)      {     
	    this.nameCol = StringUtils.stringTrim(nameCol);      
	}    

	
	/**
	 * 取codeColIsStr
	 * 
	 * @return
	 */ 
	public String getCodeColIsStr()      {     
	    return codeColIsStr;      
	}      
	
	/** 
	 * 设置codeColIsStr 
	 * 
	 * @param codeColIsStr
	 */ 
	public void setCodeColIsStr(String codeColIsStr)      {     
	    this.codeColIsStr = StringUtils.stringTrim(codeColIsStr);      
	}    

	
	/**
	 * 取filter
	 * 
	 * @return
	 */ 
	public String getFilter()      {     
	    return filter;      
	}      
	
	/** 
	 * 设置filter 
	 * 
	 * @param filter
	 */ 
	public void setFilter(String filter)      {     
	    this.filter = StringUtils.stringTrim(filter);      
	}    

	
	/**
	 * 取ifCached
	 * 
	 * @return
	 */ 
	public String getIfCached()      {     
	    return ifCached;      
	}      
	
	/** 
	 * 设置ifCached 
	 * 
	 * @param ifCached
	 */ 
	public void setIfCached(String ifCached)      {     
	    this.ifCached = StringUtils.stringTrim(ifCached);      
	}    

	
	/**
	 * 取descript
	 * 
	 * @return
	 */ 
	public String getDescript()      {     
	    return descript;      
	}      
	
	/** 
	 * 设置descript 
	 * 
	 * @param descript
	 */ 
	public void setDescript(String descript)      {     
	    this.descript = StringUtils.stringTrim(descript);      
	}
	/**
	 * 取parentCol
	 * 
	 * @return
	 */ 
	public String getParentCol()      {     
	    return parentCol;      
	}      
	
	/** 
	 * 设置parentCol 
	 * 
	 * @param parentCol
	 */ 
	public void setParentCol(String parentCol)      {     
	    this.parentCol = StringUtils.stringTrim(parentCol);      
	}
	public CodeHelpObject myclone(){
		// Builds a new object from the current field values through the nine-argument constructor,
		// so all nine fields, parentCol included, are carried over and passed through stringTrim
		// again.
		CodeHelpObject clObj = new CodeHelpObject(key ,tablename ,codeCol ,nameCol,codeColIsStr ,filter ,ifCached ,descript ,parentCol);
		return clObj;
	}
}
