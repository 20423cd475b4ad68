/*
 * Narrows a CachedRowSet to the rows whose value in one column meets a condition. Each overload
 * loads the data into a FilteredRowSet, installs an Equal or Range filter on the given column
 * index, and returns the result of getFilterdCacheRowSet. Any exception is logged and the method
 * returns null.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.log.LogWritter;

import sun.jdbc.rowset.CachedRowSet;

/**
 * <p>Title: 代码表缓存的组装辅助类</p>
 * <p>Description: 对缓存的CAHCEROWSET对象做过滤组装工作</p>
 */
public class CodeCacheFilterHelper {
    public CodeCacheFilterHelper() {
    }

    /**
     *
     * @param data CachedRowSet 代码表缓存的数据
     * @param value Object 条件
     * @param columnIndex int   条件索引
     * @return  CachedRowSet  FILTER之后的数据
     */
    public static CachedRowSet filter(CachedRowSet data, Object value,
                                      int columnIndex) {
        CachedRowSet rowset = null;
        try {
        FilteredRowSet frowset = new FilteredRowSet();
        frowset.populate(data);
            // Keeps rows that pass the Equal condition for value at columnIndex, the 1-based index
            // CacheManager.getCacheXtcs gets from findColumn.
            frowset.setFilter(new Equal(value, columnIndex));
        rowset = frowset.getFilterdCacheRowSet();
        } catch(Exception ex) {
            LogWritter.sysError("数据集过滤时发生错误!", ex);
        }
        return rowset;
    }

    public static CachedRowSet filter(CachedRowSet data, Object highValue,
                                      Object lowValue, int columnIndex) {
        CachedRowSet rowset = null;
        try {
        FilteredRowSet frowset = new FilteredRowSet();
        frowset.populate(data);
        // Range receives highValue before lowValue, the same order as this overload's parameters.
        frowset.setFilter(new Range(highValue, lowValue, columnIndex));
        rowset = frowset.getFilterdCacheRowSet();
        } catch(Exception ex) {
            LogWritter.sysError("数据集过滤时发生错误!", ex);
        }
        return rowset;
    }

}
