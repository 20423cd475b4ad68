/*
 * Value object carrying per-request data for BPO operations: a row count, a status map, the
 * request event, two boolean flags and a list of SQL parameters.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.event.BaseValueObject;
import com.valvolia.core.event.RequestEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CssBaseBpoVO  extends BaseValueObject {
  protected int impactRowNum=0;
  protected Map status;
  protected RequestEvent req=null;
  public boolean hasLrrq = true;
  public boolean hasXgrq = true;
  protected ArrayList sqlParams=new ArrayList();
  /**
   * Starts with an empty status map, an empty parameter list, a zero row count and both flags
   * true.
   */
  public CssBaseBpoVO() {
    status=new HashMap();
  }

  public CssBaseBpoVO(boolean hasLrrq,boolean hasXgrq) {
    status=new HashMap();
    this.hasLrrq = hasLrrq;
    this.hasXgrq = hasXgrq;
  }
  public int getImpactRowNum() {
    return impactRowNum;
  }

  public void setImpactRowNum(int impactRowNum) {
    this.impactRowNum = impactRowNum;
  }

  public RequestEvent getReq() {
    return req;
  }

  public void setReq(RequestEvent req) {
    this.req = req;
  }

  public ArrayList getSqlParams() {
    return sqlParams;
  }

  /**
   * The setters store the given references, so later changes made by the caller show through the
   * getters.
   */
  public void setSqlParams(ArrayList sqlParams) {
    this.sqlParams = sqlParams;
  }

  public Map getStatus() {
    return status;
  }

  public void setStatus(Map status) {
    this.status = status;
  }


}
