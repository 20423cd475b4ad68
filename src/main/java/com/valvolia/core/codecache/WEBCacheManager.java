/*
 * Keeps the web tier's copy of the code tables in EHCache in step with a catalog table, and
 * returns those tables, whole or filtered, as CachedRowSet objects. The catalog's name comes from
 * configuration, and its BM_MC column lists the code tables. synchronize() loads every listed
 * table on its first run; later runs reload only the tables that EHCacheManager.isOld reports. The
 * getCacheData overloads read tables from the "EJBWEB" cache, and the filtering overloads copy the
 * rows that meet every condition of a CacheFilter. Several steps lock on the EHCacheManager Class
 * object, which is looked up lazily into a shared static field, and caught errors are logged and
 * end in null, false or a skipped step.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.codecache.ehcache.EHCacheManager;
import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.sql.RowSetMetaData;

import net.sf.ehcache.CacheException;

import sun.jdbc.rowset.CachedRowSet;

/**
 * Instances hold no fields of their own, so every method works through the static fields below and
 * the static EHCacheManager methods.
 */
public class WEBCacheManager {

    private static WEBCacheManager instance = null;

    /**
     * Set inside the EHCacheManager Class lock on the first singleton() call that finds no
     * instance.
     */
    private static EHCacheManager manager = null;

	/**
	 * Creates the shared instance the first time it is called. On that call it also fetches
	 * EHCacheManager.getInstance() while holding the same Class lock used elsewhere in this class.
	 */
	public static WEBCacheManager singleton() {
        if (instance == null) {
            instance = new WEBCacheManager();
            // The lock object is the EHCacheManager Class, resolved by name through loadClass and
            // then reused from ehCacheManagerClass. This block is therefore serialized with the
            // other blocks here that lock it, and with any other code that synchronizes on that
            // Class object.
            synchronized (ehCacheManagerClass == null ? (ehCacheManagerClass = loadClass("com.valvolia.core.codecache.ehcache.EHCacheManager")) : ehCacheManagerClass) {
            	manager = EHCacheManager.getInstance();
            }
        }
        return instance;
    }

    /**
     * Asks the server-side "CodeCacheHandler" for data on the given tables, passing the load
     * method through the request, and returns the response's cache data. It returns null when the
     * reply code is anything but "0".
     */
    protected ArrayList getCodeDataFromServer(ArrayList cacheElements,String method) {
        CacheReqEvent req = new CacheReqEvent("CodeCacheHandler","WEB", "session");
        req.setLoadMethod(method);
        req.setCacheTable(cacheElements);
        BizDelegate delegate = new BizDelegate(req);
        ResponseEvent respEvn = delegate.delegate();
        // A reply code of "0" means success; any other code is logged and printed, and the caller
        // gets null.
        if (!respEvn.getRepCode().equals("0")) {
            LogWritter.sysError("WEBCacheManager WEB端代码表缓存更新错误, facade返回错误代码: "
                    + respEvn.getRepCode());
            System.out.println("WEBCacheManager WEB端代码表缓存更新错误, facade返回错误代码: "
                    + respEvn.getRepCode());
            return null;
        }
        // Only a successful reply is cast to CacheResEvent, the type that carries the table data.
        CacheResEvent resp = (CacheResEvent) respEvn;
        ArrayList retAl = resp.getCachedata();
        return retAl;
    }

    /**
     * The rowset is only tested for null. The table is then reloaded into "WEBCACHE" by name, and
     * the method returns true whatever synchronizeTable returns.
     */
    private boolean updateCodeCache(String codeTableName,
            CachedRowSet cachedRowSet) {
        if (cachedRowSet == null)
            return false;

        synchronized (ehCacheManagerClass == null ? (ehCacheManagerClass = loadClass("com.valvolia.core.codecache.ehcache.EHCacheManager")) : ehCacheManagerClass) {
            EHCacheManager.synchronizeTable("WEB", "WEBCACHE",codeTableName);
        }
        LogWritter.sysInfo("Web加载缓存代码表: " + codeTableName);
        return true;
    }

    /**
     * For each table listed in the named catalog, reloads that table when isOld marks it outdated
     * for "EJBWEB". Cache, SQL and clone errors are logged and end the pass.
     */
    private void update(String catalogName) {
        CachedRowSet rowsetOld=null;
        try {
            rowsetOld = EHCacheManager.getCacheData(catalogName, "EJBWEB","");
            // The loop runs over a clone and moves the clone's cursor, not the cursor of the
            // rowset returned by getCacheData.
            CachedRowSet rowset= (CachedRowSet)rowsetOld.clone();
            rowset.beforeFirst();
            while (rowset.next()) {
                String tableName = rowset.getString("BM_MC");
                // Only tables reported as outdated are reloaded. A failed reload is logged, and
                // the loop goes on to the next row.
                if (EHCacheManager.isOld("WEB", catalogName, "EJBWEB", tableName)){
                    if (!EHCacheManager.synchronizeTable("WEB", "EJBWEB",tableName))
                        LogWritter.sysError("加载缓存代码表时发生错误: " + catalogName);
                }
            }
        }catch (CacheException ex) {
            LogWritter.sysError("加载WEB缓存代码表时发生错误: " + ex, ex);
        }catch (SQLException ex) {
            LogWritter.sysError("加载WEB缓存代码表时发生错误: " + ex, ex);
        }catch (CloneNotSupportedException ex) {
            LogWritter.sysError("加载WEB缓存代码表时发生错误: " + ex, ex);
		}
    }

    /**
     * Reads a table from the "EJBWEB" cache with a filter string. On a CacheException it logs the
     * error and returns null.
     */
    public CachedRowSet getCacheData(String tableName,String filterString) {
        CachedRowSet rowset=null;
        Calendar.getInstance();
        // A null filter is treated as the empty filter.
        if (filterString==null) { filterString=""; }
        try {
            rowset=EHCacheManager.getCacheData(tableName, "EJBWEB",filterString);
        }catch (CacheException e) {
            LogWritter.sysError("查询EHCACHE缓存错误",e);
        }
        return rowset;
    }

    /**
     * Reads a whole table from "EJBWEB". When the application's code-cache-load flag is set, the
     * read runs inside the EHCacheManager Class lock; otherwise it goes through the unlocked
     * overload. Both paths return null on a CacheException.
     */
    public CachedRowSet getCacheData(String tableName) {
        CachedRowSet rowset=null;
        if (!ApplicationContext.singleton().isCodecacheLoad()) {
            rowset=getCacheData(tableName,"");
        }else{
            synchronized (ehCacheManagerClass == null ? (ehCacheManagerClass = loadClass("com.valvolia.core.codecache.ehcache.EHCacheManager")) : ehCacheManagerClass) {
            try {
                rowset = EHCacheManager.getCacheData(tableName,"EJBWEB","");
			} catch (CacheException e) {
                LogWritter.sysError("加载WEB缓存代码表时发生错误: " + e, e);
			}
        }
        }

        RefUtils.isBigCacheTable(tableName);
        return rowset;
    }

    /**
     * On first run loads the catalog and every code table it lists;
     * afterwards reloads only the outdated tables and then the catalog.
     */
    public void synchronize() {
    	LogWritter.sysDebug("开始进行WEB端代码表同步！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		try {
			String currTableName="";
			// The catalog's table name comes from the "ctp.codetable.catalog" setting, with
			// surrounding whitespace trimmed.
			String catalog = ApplicationContext.singleton().getValueAsString("ctp.codetable.catalog");
	        catalog = StringUtils.stringTrim(catalog);
			CachedRowSet catalogSet = null;
            CachedRowSet rowset=null;
			// The "WEBCACHE" inited flag decides between a full load and an update of outdated
			// tables only.
			if (!EHCacheManager.getIsInited("WEBCACHE")) {
				// The catalog is loaded first because the loop below reads its rows to learn which
				// tables to load.
				if (!EHCacheManager.synchronizeTable("WEB", "WEBCACHE",catalog)) {
                	LogWritter.sysError("加载缓存代码表时发生错误: " + catalog);
                }
				catalogSet = EHCacheManager.getCacheData(catalog, "EJBWEB","");
                LogWritter.sysDebug("开始按照树加载代码表");
                catalogSet.beforeFirst();
				while (catalogSet.next()) {
                    currTableName = catalogSet.getString("BM_MC");
                    // A catalog row whose table name is "assss" is skipped and never loaded.
                    if("assss".equals(currTableName)){
                        continue;
                    }
                    LogWritter.sysDebug("tableName:"+currTableName);
                    // A failed table load is only logged, and the loop goes on. The message names
                    // the catalog, not the failing table.
                    if (!EHCacheManager.synchronizeTable("WEB", "WEBCACHE",currTableName)) {
                        LogWritter.sysError("加载缓存代码表时发生错误: " + catalog);
                    }
				}
                // The flag is set only after the loop ends normally. An exception in the loop
                // skips this line, so the next call makes a full load again.
                EHCacheManager.setIsInited("WEBCACHE", true);
			}else{
				catalogSet = EHCacheManager.getCacheData(catalog, "EJBWEB","");
                // The loop walks a clone, leaving the cursor of the cached catalog rowset where it
                // was.
                rowset=(CachedRowSet)catalogSet.clone();
                rowset.beforeFirst();
				while (rowset.next()) {
                    currTableName = rowset.getString("BM_MC");
                    LogWritter.sysDebug("tableName:"+currTableName);
                    // Each listed table is checked against the catalog and reloaded only when
                    // isOld reports it outdated.
                    if (EHCacheManager.isOld("WEB", catalog, "WEBCACHE",currTableName)){
                        LogWritter.sysDebug("代码表:"+currTableName+"即将从数据库加载最新版本");
                        if (!EHCacheManager.synchronizeTable("WEB", "WEBCACHE",currTableName))
                            LogWritter.sysError("加载缓存代码表时发生错误: " + catalog);
                    }
				}
				// The catalog itself is reloaded only after every listed table has been checked.
				if (!EHCacheManager.synchronizeTable("WEB", "WEBCACHE",catalog)) {
                	LogWritter.sysError("加载缓存代码表时发生错误: " + catalog);
                }
			}
        } catch (Exception ex) {
            // Any exception stops the whole pass. It is logged and printed, never rethrown to the
            // caller.
            LogWritter.sysError("WEBCacheManager 中加载缓存代码表时发生错误: ", ex);
            System.out.println("WEBCacheManager 中加载缓存代码表时发生错误: "
                    +ex.getMessage());
        }
    }



    /**
     * Reloads the given code table if it is outdated; before the cache is
     * initialized a full synchronization is done instead.
     */
    public void synchronize(String currTableName) {
        LogWritter.sysDebug("开始进行WEB端代码表同步！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        try {
            String catalog = ApplicationContext.singleton().getValueAsString("ctp.codetable.catalog");
            catalog = StringUtils.stringTrim(catalog);
            CachedRowSet catalogSet = null;
            CachedRowSet rowset=null;
            // Before the first full load, the named table is not handled on its own; the full
            // synchronize() loads every table in the catalog instead.
            if (!EHCacheManager.getIsInited("WEBCACHE")) {
                synchronize();
            }else{
                catalogSet = EHCacheManager.getCacheData(catalog, "EJBWEB","");
                // After initialization, only the named table is checked and reloaded, and only
                // when isOld marks it outdated.
                if (EHCacheManager.isOld("WEB", catalog, "WEBCACHE",currTableName)){
                    LogWritter.sysDebug("代码表:"+currTableName+"即将从数据库加载最新版本");
                    if (!EHCacheManager.synchronizeTable("WEB", "WEBCACHE",currTableName))
                        LogWritter.sysError("加载缓存代码表时发生错误: " + catalog);
                }

            }
        } catch (Exception ex) {
            LogWritter.sysError("WEBCacheManager 中加载缓存代码表时发生错误: ", ex);
            System.out.println("WEBCacheManager 中加载缓存代码表时发生错误: "
                    +ex.getMessage());
        }
    }


    /**
     * Returns a new rowset with the rows of baseRowSet that meet every condition in the filter
     * map, where a key is a column name and a value is a FilterObj. "like" is matched as a
     * substring here. The result is null for a null argument or for any exception.
     */
    public CachedRowSet getCacheData(CachedRowSet baseRowSet,CacheFilter filter){
        Object value=null;
        CachedRowSet newRowSet=null;
        LogWritter.sysDebug(" 1 WEBCodeCache getCacheData.tableName="+"对于简单过滤，");
        if (baseRowSet==null||filter==null)return null;
        try{
            Map filtermap=filter.getFilterMap();
            baseRowSet.beforeFirst();
            newRowSet=new CachedRowSet();
            ResultSetMetaData rsmd=baseRowSet.getMetaData();
            // The new rowset takes the source's metadata, so both have the same columns. If that
            // metadata is not a RowSetMetaData, the cast throws and the method returns null.
            newRowSet.setMetaData((RowSetMetaData)rsmd);

            while(baseRowSet.next()){
                boolean flag=true;
                // Conditions are ANDed, and the first failing one rejects the row. With an empty
                // filter map, every row is copied.
                Set set=filtermap.entrySet();
                Iterator it=set.iterator();
                String columnValue="";
                Map.Entry entry=null;
                String expression="";
                String compareValue="";
                FilterObj filterobj=null;
                while(it.hasNext()){
                    entry=(Map.Entry)it.next();
                    columnValue=baseRowSet.getString((String)entry.getKey());
                    filterobj=(FilterObj)entry.getValue();
                    expression=filterobj.getExpression();
                    compareValue=filterobj.getCompareValue();
                    // getString returns null for an SQL NULL value, so trim throws. The catch
                    // below then makes the whole result null.
                    boolean flag1= filterMatch(expression,compareValue.trim(),columnValue.trim());
                    if(!flag1){
                        flag=false;
                        break;
                    }

                }
                if(flag){
                    // A kept row is copied column by column, by position from 1 to the column
                    // count, through the insert row. The cursor then goes back to the current row.
                    newRowSet.moveToInsertRow();
                    for(int k = 1; k <= rsmd.getColumnCount(); k++){
                        value = baseRowSet.getObject(k);
                        newRowSet.updateObject(k,value);
                    }
                    newRowSet.insertRow();
                    newRowSet.moveToCurrentRow();
                }

            }
            // Both cursors are reset before the first row, so the caller can iterate the result,
            // and the source can be read again from the start.
            newRowSet.beforeFirst();
            baseRowSet.beforeFirst();
        }catch(Exception ex){
            LogWritter.sysError(" 1 WEBCodeCache getCacheData.tableName="+"对于简单过滤出错，");
            ex.printStackTrace();
            newRowSet=null;
        }
        return newRowSet;
    }
    
    
    /**
     * Does the same as the filtering getCacheData, but matches through filterMatch_new, so "like"
     * and "notlike" take '%' patterns. Errors here are printed but not logged.
     */
    public CachedRowSet getCacheData_new(CachedRowSet baseRowSet,CacheFilter filter){
    	Object value=null;
        CachedRowSet newRowSet=null;
        if (baseRowSet==null||filter==null)return null;
        try{
            Map filtermap=filter.getFilterMap();
            baseRowSet.beforeFirst();
            newRowSet=new CachedRowSet();
            ResultSetMetaData rsmd=baseRowSet.getMetaData();
            newRowSet.setMetaData((RowSetMetaData)rsmd);

            while(baseRowSet.next()){
                boolean flag=true;
                Set set=filtermap.entrySet();
                Iterator it=set.iterator();
                String columnValue="";
                Map.Entry entry=null;
                String expression="";
                String compareValue="";
                FilterObj filterobj=null;
                while(it.hasNext()){
                    entry=(Map.Entry)it.next();
                    columnValue=baseRowSet.getString((String)entry.getKey());
                    filterobj=(FilterObj)entry.getValue();
                    expression=filterobj.getExpression();
                    compareValue=filterobj.getCompareValue();
                    boolean flag1= filterMatch_new(expression,compareValue.trim(),columnValue.trim());
                    if(!flag1){
                        flag=false;
                        break;
                    }

                }
                if(flag){
                    newRowSet.moveToInsertRow();
                    for(int k = 1; k <= rsmd.getColumnCount(); k++){
                        value = baseRowSet.getObject(k);
                        newRowSet.updateObject(k,value);
                    }
                    newRowSet.insertRow();
                    newRowSet.moveToCurrentRow();
                }

            }
            newRowSet.beforeFirst();
            baseRowSet.beforeFirst();
        }catch(Exception ex){
            ex.printStackTrace();
            newRowSet=null;
        }
    	return newRowSet;
    }

    /**
     * Tests columnValue against compareValue with the named operator; both values arrive trimmed.
     * An expression it does not know, including a differently cased one such as "LIKE", falls back
     * to equality, and any exception yields false.
     */
    private boolean filterMatch(String expression,String compareValue,String columnValue){
        boolean matched=false;
        try{
            // "=" and "!=" compare the strings exactly, so "5" and "5.0" differ.
            if(expression.equals("=")){
                if(compareValue.equals(columnValue)){
                    matched=true;
                }
            }else if(expression.equals("like")){
                // "like" here is a plain substring test, so compareValue "ab" (or "%ab%", the
                // '%' signs dropped) matches "xaby".
                if(columnValue.indexOf(compareValue.replaceAll("%",""))!=-1){
                    matched=true;
                }
            }else if(expression.equals("notlike")){
                if(columnValue.indexOf(compareValue.replaceAll("%",""))==-1){
                    matched=true;
                }
            }else if(expression.equals("!=")){
                if(!compareValue.equals(columnValue)){
                    matched=true;
                }
            }else if(expression.equals("in")){
                // The list is split on commas with no trimming, so "a, b" gives "a" and " b", and
                // a column value of "b" is not matched.
                String[] scomp=compareValue.split(",");
                for(int i=0;i<scomp.length;i++){
                    if(scomp[i].equals(columnValue)){
                        matched=true;
                        return matched;
                    }
                }
                return matched;
            }else if(expression.equals("notin")){
                // "notin" is the negation of the same membership test. A value in the list gives
                // false, and any other value gives true.
                String[] scomp=compareValue.split(",");
                for(int i=0;i<scomp.length;i++){
                    if(scomp[i].equals(columnValue)){
                        matched=true;
                        break;
                    }
                }
                matched=!matched;
                return matched;
            }else if(expression.equals("between")){
                // "between" takes "low,high" and is inclusive at both ends: "10,20" matches "10",
                // "15" and "20". A missing second bound or a non-numeric value throws and yields
                // false.
                String[] scomp=compareValue.split(",");
                double beginc=Double.parseDouble(scomp[0]);
                double endc=Double.parseDouble(scomp[1]);
                double valuec=Double.parseDouble(columnValue);
                if(valuec>=beginc&&valuec<=endc){
                    matched=true;
                }
            }else if(expression.equals(">")){
                // The comparisons read as column op compareValue and are numeric: ">" with "5"
                // matches "7" but not "5". A non-numeric side throws and yields false.
                double valuec=Double.parseDouble(columnValue);
                double compc=Double.parseDouble(compareValue);
                if(valuec>compc){
                    matched=true;
                }
            }else if(expression.equals(">=")){
                double valuec=Double.parseDouble(columnValue);
                double compc=Double.parseDouble(compareValue);
                if(valuec>=compc){
                    matched=true;
                }
            }else if(expression.equals("<")){
                double valuec=Double.parseDouble(columnValue);
                double compc=Double.parseDouble(compareValue);
                if(valuec<compc){
                    matched=true;
                }
            }else if(expression.equals("<=")){
                double valuec=Double.parseDouble(columnValue);
                double compc=Double.parseDouble(compareValue);
                if(valuec<=compc){
                    matched=true;
                }
            }else{
                // An unknown operator is treated like "=".
                if(compareValue.equals(columnValue)){
                    matched=true;
                }
            }
            return matched;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Uses the same operators and rules as filterMatch, except that "like" and "notlike" take '%'
     * patterns through checklikevalue.
     */
    private boolean filterMatch_new(String expression,String compareValue,String columnValue){
        boolean matched=false;
        try{
            if(expression.equals("=")){
                if(compareValue.equals(columnValue)){
                    matched=true;
                }
            }else if(expression.equals("like")){
                // Unlike filterMatch, a pattern with no '%' must equal the whole value: "ab"
                // matches "ab" but not "xaby".
                if(checklikevalue(compareValue, columnValue)){
                    matched=true;
                }
            }else if(expression.equals("notlike")){
            	// "notlike" is exactly the negation of the pattern match.
            	if(!checklikevalue(compareValue, columnValue)){
                    matched=true;
                }
            }else if(expression.equals("!=")){
                if(!compareValue.equals(columnValue)){
                    matched=true;
                }
            }else if(expression.equals("in")){
                String[] scomp=compareValue.split(",");
                for(int i=0;i<scomp.length;i++){
                    if(scomp[i].equals(columnValue)){
                        matched=true;
                        return matched;
                    }
                }
                return matched;
            }else if(expression.equals("notin")){
                String[] scomp=compareValue.split(",");
                for(int i=0;i<scomp.length;i++){
                    if(scomp[i].equals(columnValue)){
                        matched=true;
                        break;
                    }
                }
                matched=!matched;
                return matched;
            }else if(expression.equals("between")){
                String[] scomp=compareValue.split(",");
                double beginc=Double.parseDouble(scomp[0]);
                double endc=Double.parseDouble(scomp[1]);
                double valuec=Double.parseDouble(columnValue);
                if(valuec>=beginc&&valuec<=endc){
                    matched=true;
                }
            }else if(expression.equals(">")){
                double valuec=Double.parseDouble(columnValue);
                double compc=Double.parseDouble(compareValue);
                if(valuec>compc){
                    matched=true;
                }
            }else if(expression.equals(">=")){
                double valuec=Double.parseDouble(columnValue);
                double compc=Double.parseDouble(compareValue);
                if(valuec>=compc){
                    matched=true;
                }
            }else if(expression.equals("<")){
                double valuec=Double.parseDouble(columnValue);
                double compc=Double.parseDouble(compareValue);
                if(valuec<compc){
                    matched=true;
                }
            }else if(expression.equals("<=")){
                double valuec=Double.parseDouble(columnValue);
                double compc=Double.parseDouble(compareValue);
                if(valuec<=compc){
                    matched=true;
                }
            }else{
                if(compareValue.equals(columnValue)){
                    matched=true;
                }
            }
            return matched;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

     /**
      * Matches a SQL-style pattern where '%' stands for any text.
      */
     private boolean checklikevalue(String compareValue,String columnValue){
        // Starts as true, so the loop branch only has to clear it when a piece fails.
        boolean result=true;
        int startindex=0;
        if("2310".equals(columnValue)){
        	columnValue="2310";
        }
        // Splitting on '%' keeps empty pieces. "ab" gives ["ab"] (exact match), "%ab" gives
        // ["", "ab"] (suffix), "ab%" gives ["ab", ""] (prefix), "a%b" gives ["a", "b"] (prefix and
        // suffix), and "%a%b" gives ["", "a", "b"] (handled by the loop below).
        String[] compareValueFilter=compareValue.split("%",-1);
        // An empty pattern splits to one empty piece and so matches only an empty value.
        if(compareValueFilter.length==1){
        	if(columnValue.equals(compareValueFilter[0])){
        		result=true;
        	}else{
        		result=false;
        	}
        }else if(compareValueFilter.length==2){
        	// A pattern of just "%" gives two empty pieces and matches any value.
        	if(compareValueFilter[0].equals("")&&compareValueFilter[1].equals("")){
        		result=true;
        	}else if(compareValueFilter[0].equals("")&&!compareValueFilter[1].equals("")){
        		// The suffix test requires the last occurrence to end the value: "%ab" against
        		// "xab" finds index 1, which equals 3 - 2, so it matches; against "abx" it does
        		// not.
        		if(columnValue.lastIndexOf(compareValueFilter[1])>-1 && columnValue.lastIndexOf(compareValueFilter[1])==(columnValue.length()-compareValueFilter[1].length())){
        			result=true;
        		}else{
        			result=false;
        		}
        	}else if(!compareValueFilter[0].equals("") && compareValueFilter[1].equals("")){
        		// The prefix test: "ab%" matches "abc" because "ab" is found at index 0.
        		if(columnValue.indexOf(compareValueFilter[0])==0){
        			result=true;
        		}else{
        			result=false;
        		}
        	}else if(!compareValueFilter[0].equals("") && !compareValueFilter[1].equals("")){
        		// Both ends are tested separately: "a%b" matches "axb", since "a" is at 0 and "b"
        		// is at 2, which equals 3 - 1.
        		if(columnValue.indexOf(compareValueFilter[0])==0){
        			if(columnValue.lastIndexOf(compareValueFilter[1])>-1 && columnValue.lastIndexOf(compareValueFilter[1])==(columnValue.length()-compareValueFilter[1].length())){
            			result=true;
            		}else{
            			result=false;
            		}
        		}else{
        			result=false;
        		}
        	}
        }else{
        	// With three or more pieces, the first piece must start columnValue, each following
        	// piece must be found after the end of the previous one, and the last piece must end
        	// columnValue without overlapping the earlier pieces.
        	for(int i=0;i<compareValueFilter.length-1;i++){
        		// Example "%a%b" against "xayb": the piece "" is found at 0, then "a" at 1,
        		// leaving startindex 2. With "a%b%c" against "xabc", "a" is found at 1, not 0, so
        		// the result is false.
        		int found=columnValue.indexOf(compareValueFilter[i],startindex);
        		if(found==-1 || (i==0 && found!=0)){
        			result=false;
        			break;
        		}
        		startindex=found+compareValueFilter[i].length();
        	}
        	String last=compareValueFilter[compareValueFilter.length-1];
        	// Continuing "%a%b" against "xayb": the value ends with "b", and 4 - 1 = 3 is at least
        	// startindex 2, so the result stays true.
        	if(result && !(columnValue.endsWith(last) && columnValue.length()-last.length()>=startindex)){
        		result=false;
        	}
        }
        
        return result;
    }

     /**
      * Filled lazily by the lock expressions above; holds the EHCacheManager Class that serves as
      * the shared lock.
      */
     static Class ehCacheManagerClass;

     /**
      * Looks up a class by name. It rethrows a ClassNotFoundException as NoClassDefFoundError, an
      * Error, so the lock expressions need no checked-exception handling.
      */
     static  Class loadClass(String className) {
         try {
             return Class.forName(className);
         } catch (ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
         }
     }
}
