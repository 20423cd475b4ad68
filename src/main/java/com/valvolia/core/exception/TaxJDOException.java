/*
 * JDO data access exception with an optional SQL error code and message; errorMsg stays null when
 * built from a code alone.
 */
package com.valvolia.core.exception;

/**
 * Jdo数据库访问异常
 */
public class TaxJDOException extends TaxBaseSystemException {
  private int sqlCode;       //储存存储过程返回错误代码
  private String errorMsg;   //存储系统SQLException对象的错误信息
  public TaxJDOException() {
  }

  public TaxJDOException(String message){
    super(message);
    errorMsg=message;
  }
  public TaxJDOException(int sqlCode) {
    this.setSqlCode(sqlCode);
  }
  public TaxJDOException(String message,int sqlCode){
    super(message);
    this.setSqlCode(sqlCode);
    errorMsg=message;
  }

  public int getSqlCode() {
    return sqlCode;
  }
  public void setSqlCode(int sqlCode) {
    this.sqlCode = sqlCode;
  }
  /**
   * Procedure-range filter: -20999 to -20000 is returned as is, anything else such as -904 becomes
   * -1.
   */
  public int getPrcCode(){
    return (sqlCode<=-20000 && sqlCode>=-20999)?sqlCode:-1;
  }


  public String getErrorMsg() {
    return errorMsg;
  }

}
