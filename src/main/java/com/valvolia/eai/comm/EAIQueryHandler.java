/*
 * Answers a status query for a batch of transactions. performTask reads the caller id and the
 * requested transaction numbers from the request, getJYJGs fetches their stored results from
 * T_EAI_EAIBIZLOG in one query, and createQueryContent builds one cell per requested number. The
 * reply is a rootVo document whose head carries code 0, or 88088 when the lookup or the content
 * building throws.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class EAIQueryHandler extends BaseEAIHandler{
	public Document performTask(Document xmlData)
			throws TaxBaseBizException, TaxBaseSystemException {
		//解析交易序号
		String jyxh = xmlData.getRootElement().getChild("head").getChild("jyxh").getText();
		String fqf = xmlData.getRootElement().getChild("head").getChild("fqf").getText();
		String jymc = xmlData.getRootElement().getChild("head").getChild("jymc").getText();
		LogWritter.sysDebug("jyxh="+jyxh);
		LogWritter.sysDebug("fqf="+fqf);
		LogWritter.sysDebug("jymc="+jymc);
		// Runs before the try block, so a request without an arrayList element fails out of
		// performTask instead of producing the 88088 head.
		ArrayList jyxhs = this.getJYXHs(xmlData);
		
		Element root = new Element("rootVo");
		Document retDoc = new Document(root);			
		// Built as success up front; the catch below replaces it, so on failure the reply holds
		// only the head and no arrayList.
		Element head = EAICommUtils.createEAIResopnseHead("0", jyxh);
		//查询业务日志
		try{
			Map jyjgs = this.getJYJGs(jyxhs, fqf);
			Element queryContent = this.createQueryContent(jyxhs, jyjgs);
			root.addContent(queryContent);
		}catch(Exception ex){
			LogWritter.sysError("\u67e5\u8be2\u65e5\u5fd7\u65f6\u53d1\u751f\u9519\u8bef\uff1a", ex);
			head = EAICommUtils.createEAIResopnseHead("88088", jyxh);
		}
		root.addContent(head);
		return retDoc;
	}
	private Element createQueryContent(ArrayList jyxhs, Map jyjgs){
		Element arrayList = new Element("arrayList");
		for(int i=0; i<jyxhs.size(); i++){
			String jyxh = (String)jyxhs.get(i);
			String jyjg = "";
			// A requested number with no matching log row gets an empty jyjg attribute instead of
			// being dropped, so the reply has one cell per requested number, in request order,
			// duplicates included.
			if(jyjgs.containsKey(jyxh))
				jyjg = (String)jyjgs.get(jyxh);
			Element cell = new Element("cell");
			cell.setAttribute(new Attribute("jyxh", jyxh));
			cell.setAttribute(new Attribute("jyjg", jyjg));
			arrayList.addContent(cell);
		}
		return arrayList;
	}
	private Map getJYJGs(ArrayList jyxhs, String fqf) throws Exception{
		Map map = new HashMap();
		// Returning early avoids building an empty in() list.
		if(jyxhs.isEmpty())
			return map;
		StringBuffer sb = new StringBuffer();
		
		sb.append("select JY_XH,JYJG from T_EAI_EAIBIZLOG ");
		sb.append(" where FQF_DM=? and JY_XH in(");
		String tmp = "";
		for(int i=0; i<jyxhs.size(); i++){
			tmp = tmp + "?,";
		}
		// Example: three numbers give "?,?,?," and trimming the last comma leaves "?,?,?".
		if(tmp.endsWith(","))
			tmp = tmp.substring(0,tmp.length()-1);
		sb.append(tmp);
		sb.append(")");
		String sql = sb.toString();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			con = this.getConnection();
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, fqf);
			// Placeholder 1 is the caller code, so the numbers bind from index 2; with three
			// numbers they fill indexes 2 to 4.
			for(int i=0; i<jyxhs.size(); i++){
				pstmt.setString(2+i, (String)jyxhs.get(i));
			}
			rs = pstmt.executeQuery();		
			while(rs.next()){
				String strJyxh = rs.getString("JY_XH");
				String strJyjg = rs.getString("JYJG");
				// If two rows share a JY_XH, the later row read overwrites the earlier one.
				map.put(strJyxh, strJyjg);
			}
		}catch(Exception ex){
			throw ex;
		}finally{
			// Closes in reverse order of opening and ignores close errors, so a close failure
			// neither hides the query's exception nor discards the map.
			try {
				if(rs != null)
					rs.close();
			} catch (SQLException ex1) {
			}
			try {
				if(pstmt != null)
					pstmt.close();
			} catch (SQLException ex1) {
			}
			try {
				if(con != null)
					con.close();
			} catch (SQLException ex1) {
			}
		}
		return map;
	}
	private Connection getConnection() throws NamingException, TaxLookupException{
		String dsName = ApplicationContext.singleton().getValueAsString(
		"ctp.default.dsname");
		// The data source name comes from the ctp.default.dsname setting; the caller must close
		// the returned connection, as getJYJGs does in its finally block.
		Connection con = EAIDSLocator.singleton().getInstance(dsName);
		return con;
	}
	//从交易报文中解析出交易序号列表
	private ArrayList getJYXHs(Document xmlData){
		ArrayList jyxhs = new ArrayList();
		Element arrayList = xmlData.getRootElement().getChild("arrayList");
		List list = arrayList.getChildren();
		for(int i=0; i<list.size(); i++){
			Element cell = (Element)list.get(i);
			String jyxh = cell.getAttributeValue("jyxh");
			jyxhs.add(jyxh);
		}
		return jyxhs;
	}
}
