/*
 * Extends CssBaseBpoVO with three buffers keyed by column name that CssBaseBPOWithLOB.saveLOBS
 * writes to the database and then clears: clobBuffer holds CLOBObject values, blobBuffer
 * BLOBObject values and objectBuffer Serializable values.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.event.RequestEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CssBaseVOWithLOB extends CssBaseBpoVO
{
  /**
   * This field hides CssBaseBpoVO.req, and the getReq and setReq below use this one rather than
   * the parent's.
   */
  protected RequestEvent req=null;

  protected HashMap clobBuffer=new HashMap();

  protected HashMap blobBuffer=new HashMap();

  protected HashMap objectBuffer=new HashMap();



  /**
   * Replaces the list and map set by the parent constructor with new empty ones.
   */
  public CssBaseVOWithLOB() {
    sqlParams=new ArrayList();
    status=new HashMap();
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
