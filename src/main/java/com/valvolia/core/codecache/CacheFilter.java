package com.valvolia.core.codecache;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: 代码表缓存过滤条件类</p>
 * <p>Description: 存放对单个代码表的过滤条件对象</p>
 */
public class CacheFilter {
    /**
     * 过滤条件表达式: 等于
     */
    public static final String EXPRESSION_EQUAL      = "=";

    /**
     * 过滤条件表达式: 不等于
     */
    public static final String EXPRESSION_NOT_EQUAL  = "!=";

    /**
     * 过滤条件表达式: 匹配
     */
    public static final String EXPRESSION_LIKE       = "like";

    /**
     * 过滤条件表达式: 不匹配
     */
    public static final String EXPRESSION_NOT_LIKE   = "notlike";

    /**
     * 过滤条件表达式: 大于
     */
    public static final String EXPRESSION_GREAT      = ">";

    /**
     * 过滤条件表达式: 大于等于
     */
    public static final String EXPRESSION_GREAT_EQUAL= ">=";

    /**
     * 过滤条件表达式: 小于
     */
    public static final String EXPRESSION_LESS       = "<";

    /**
     * 过滤条件表达式: 小于等于
     */
    public static final String EXPRESSION_LESS_EQUAL = "<=";

    /**
     * 过滤条件表达式: 之间
     */
    public static final String EXPRESSION_BETWEEN    = "between";
    public static final String EXPRESSION_IN         = "in";
    public static final String EXPRESSION_NOT_IN     = "notin";
    /**
     * 保存过滤表达式的Java集合
     * key 过滤列名
     * val 过滤列表达式类FilterObj
     */
    private Map filterMap = new HashMap();

    /**
     * 构造方法
     */
    public CacheFilter() {
    }

    /**
     * 向过滤表达式集合中添加过滤表达式
     * @param columnName 过滤字段
     * @param expression 过滤表达式
     * @param compareValue 过滤值
     */
    public void addFilter(String columnName, String expression,
                          String compareValue) {
        FilterObj fo = new FilterObj();
        fo.setColumnName(columnName);
        fo.setExpression(expression);
        fo.setCompareValue(compareValue);
        filterMap.put(new String(columnName), fo);
    }

    /**
     * 取得过滤表达式Map对象
     * @return
     */
    public Map getFilterMap() {
        return filterMap;
    }

}
