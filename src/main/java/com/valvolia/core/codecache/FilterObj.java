/*
 * Holds one column filter as three strings: column name, expression and compare value. Each stays
 * null until its setter runs, and the class only stores and returns them, with no checking or
 * matching of its own.
 */
package com.valvolia.core.codecache;

/**
 * <p>Title: 代码表过滤条件</p>
 * <p>Description: 单个列的过滤表达式: 列名、表达式(见 CacheFilter 的 EXPRESSION_ 常量)和比较值</p>
 */
public class FilterObj {
    private String columnName; //过滤列名
    private String expression; //过滤表达式
    private String compareValue; //过滤值

    public FilterObj() {
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }
}
