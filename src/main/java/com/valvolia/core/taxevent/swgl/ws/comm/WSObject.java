package com.valvolia.core.taxevent.swgl.ws.comm;

/**
 * One configuration entry, stored under its name attribute. getValue hands out the stored
 * instance, so a setter call changes it for every later lookup.
 */
public class WSObject {
	/**
	 * These null initializers never last, because the only constructor assigns all twelve fields.
	 */
	private String CTLBPOCLASSName = null;

	private String VOCLASSName = null;

	private String GUILRViewClassName = null;

	private String GUIQUERYViewClassName = null;

	private String GUISPViewClassName = null;
	
	private String WFStartClassName = null;
	
	private String RECEIPTTYPE = null;
	
	private String WFWebActionPathName;
	
	private String WFWebActionFormName;
	
	private String WFWebBizJspPath;
	
	private String WFWebDealWayFilterClassName;
	
	private String WFWebNextWayFilterClassName;

	/**
	 * Twelve Strings are assigned by position, so ReadWSObjectXML must pass them in this order.
	 * Swapping two still compiles. dealWayName and nextWayName fill the two filter class names.
	 */
	public WSObject(String ctlbpoName, String voName, String guiName,String guiQueryView,String guispView,
		String	wfStartClassName,String receipttype,String webactionpath,String webformname,String webjsppath,
		String dealWayName,String nextWayName) 
	{
		this.CTLBPOCLASSName = ctlbpoName;
		this.VOCLASSName = voName;
		this.GUILRViewClassName = guiName;
		this.GUIQUERYViewClassName=guiQueryView;
		this.GUISPViewClassName=guispView;
		this.WFStartClassName=wfStartClassName;
		this.RECEIPTTYPE=receipttype;
		this.WFWebActionPathName=webactionpath;
		this.WFWebActionFormName=webformname;
		this.WFWebBizJspPath=webjsppath;
		this.WFWebDealWayFilterClassName=dealWayName;
		this.WFWebNextWayFilterClassName=nextWayName;
	}

	/**
	 * Only the first seven fields are printed. The five WFWeb* values are left out, and so they
	 * are missing from the loader's log lines too. Null fields print as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{ CTLBPOCLASSName = ");
		sb.append(CTLBPOCLASSName);
		sb.append(", ");
		sb.append("VOCLASSName = ");
		sb.append(VOCLASSName);
		sb.append(", ");
		sb.append("GUILRViewClassName = ");
		sb.append(GUILRViewClassName);
		sb.append(" ,");
		sb.append("GUIQUERYViewClassName = ");
		sb.append(this.getGUIQUERYViewClassName());
		sb.append(",");
		sb.append("GUISPViewClassName = ");
		sb.append(this.getGUISPViewClassName());
		sb.append(",");
		sb.append("WFStartClassName = ");
		sb.append(this.getWFStartClassName());
		sb.append(",");
		sb.append("RECEIPTTYPE = ");
		sb.append(RECEIPTTYPE);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Returns the cTLBPOCLASSName.
	 * 
	 * @return String
	 */
	public String getCTLBPOCLASSName() {
		return CTLBPOCLASSName;
	}

	/**
	 * Sets the cTLBPOCLASSName.
	 * 
	 * @param cTLBPOCLASSName
	 *            The cTLBPOCLASSName to set
	 */
	public void setCTLBPOCLASSName(String CTLBPOCLASSName) {
		this.CTLBPOCLASSName = CTLBPOCLASSName;
	}

	/**
	 * Returns the gUILRViewClassName.
	 * 
	 * @return String
	 */
	public String getGUILRViewClassName() {
		return GUILRViewClassName;
	}

	/**
	 * Sets the gUILRViewClassName.
	 * 
	 * @param gUILRViewClassName
	 *            The gUILRViewClassName to set
	 */
	public void setGUILRViewClassName(String GUILRViewClassName) {
		this.GUILRViewClassName = GUILRViewClassName;
	}

	/**
	 * Returns the rECEIPTTYPE.
	 * 
	 * @return String
	 */
	public String getRECEIPTTYPE() {
		return RECEIPTTYPE;
	}

	/**
	 * Sets the rECEIPTTYPE.
	 * 
	 * @param rECEIPTTYPE
	 *            The rECEIPTTYPE to set
	 */
	public void setRECEIPTTYPE(String RECEIPTTYPE) {
		this.RECEIPTTYPE = RECEIPTTYPE;
	}

	/**
	 * Returns the vOCLASSName.
	 * 
	 * @return String
	 */
	public String getVOCLASSName() {
		return VOCLASSName;
	}

	/**
	 * Sets the vOCLASSName.
	 * 
	 * @param vOCLASSName
	 *            The vOCLASSName to set
	 */
	public void setVOCLASSName(String VOCLASSName) {
		this.VOCLASSName = VOCLASSName;
	}

	/**
	 * @return the gUIQUERYViewClassName
	 */
	public String getGUIQUERYViewClassName() {
		return GUIQUERYViewClassName;
	}

	/**
	 * @param gUIQUERYViewClassName
	 *            the gUIQUERYViewClassName to set
	 */
	public void setGUIQUERYViewClassName(String GUIQUERYViewClassName) {
		this.GUIQUERYViewClassName = GUIQUERYViewClassName;
	}

	/**
	 * @return the gUISPViewClassName
	 */
	public String getGUISPViewClassName() {
		return GUISPViewClassName;
	}

	/**
	 * @param gUISPViewClassName
	 *            the gUISPViewClassName to set
	 */
	public void setGUISPViewClassName(String GUISPViewClassName) {
		this.GUISPViewClassName = GUISPViewClassName;
	}

	/**
	 * @return the wFStartClassName
	 */
	public String getWFStartClassName() {
		return WFStartClassName;
	}

	/**
	 * @param startClassName the wFStartClassName to set
	 */
	public void setWFStartClassName(String startClassName) {
		WFStartClassName = startClassName;
	}

	public String getWFWebActionFormName() {
		return WFWebActionFormName;
	}

	public void setWFWebActionFormName(String webActionFormName) {
		WFWebActionFormName = webActionFormName;
	}

	public String getWFWebActionPathName() {
		return WFWebActionPathName;
	}

	public void setWFWebActionPathName(String webActionPathName) {
		WFWebActionPathName = webActionPathName;
	}

	public String getWFWebBizJspPath() {
		return WFWebBizJspPath;
	}

	public void setWFWebBizJspPath(String webBizJspPath) {
		WFWebBizJspPath = webBizJspPath;
	}

	public String getWFWebDealWayFilterClassName() {
		return WFWebDealWayFilterClassName;
	}

	public void setWFWebDealWayFilterClassName(String webDealWayFilterClassName) {
		WFWebDealWayFilterClassName = webDealWayFilterClassName;
	}

	public String getWFWebNextWayFilterClassName() {
		return WFWebNextWayFilterClassName;
	}

	public void setWFWebNextWayFilterClassName(String webNextWayFilterClassName) {
		WFWebNextWayFilterClassName = webNextWayFilterClassName;
	}
	
}
