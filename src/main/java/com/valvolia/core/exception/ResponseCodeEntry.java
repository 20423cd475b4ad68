/*
 * Plain holder for one response code entry: code, message, cause, suggested action and a
 * preformatted string, each with an unchecked getter and setter.
 */
package com.valvolia.core.exception;

public class ResponseCodeEntry {
  private String infoCode;
  private String infoMsg;
  private String infoCause;
  private String infoAction;
  /**
   * Only a stored value read through getToString; it does not override Object.toString.
   */
  private String toString;

  public String getInfoCode() {
    return infoCode;
  }

  public void setInfoCode(String infoCode) {
    this.infoCode = infoCode;
  }

  public String getInfoMsg() {
    return infoMsg;
  }

  public void setInfoMsg(String infoMsg) {
    this.infoMsg = infoMsg;
  }

  public String getInfoCause() {
    return infoCause;
  }

  public void setInfoCause(String infoCause) {
    this.infoCause = infoCause;
  }

  public String getInfoAction() {
    return infoAction;
  }

  public void setInfoAction(String infoAction) {
    this.infoAction = infoAction;
  }

  public String getToString() {
    return toString;
  }

  public void setToString(String toString) {
    this.toString = toString;
  }
}
