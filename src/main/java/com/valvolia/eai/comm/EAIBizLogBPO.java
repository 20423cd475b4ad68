/*
 * Holds one record of the T_EAI_EAIBIZLOG table on top of BaseBPO, and getTableName returns that
 * table name. Each setter stores its value both in its field and in the inherited status under a
 * fixed key, such as JY_XH for jyxh or FQSJ_RQ for fqsj, so the two stay in step. The getters read
 * only the fields. getHasLrrq and getHasXgrq both return false.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.bpo.BaseBPO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class EAIBizLogBPO extends BaseBPO {
	private static final String TABLENAME = "T_EAI_EAIBIZLOG";
	
	private static final boolean hasLrrq = false;
	private static final boolean hasXgrq = false;
	
	protected boolean getHasLrrq(){ return false;}
	
	protected boolean getHasXgrq(){ return false;}

	private String jyxh;
	private String fqf;
	private Timestamp fqsj;
	private Timestamp jssj;
	private String jyjg;
    private String jymc;
    private String jhbs;

	public String getJyxh() {
		return this.jyxh;
	}

	public void setJyxh(String jyxh) {
		this.jyxh = jyxh;
		this.status.put("JY_XH", this.jyxh);
	}

	public String getFqf() {
		return this.fqf;
	}

	public void setFqf(String fqf) {
		this.fqf = fqf;
		this.status.put("FQF_DM", this.fqf);
	}

	public Timestamp getFqsj() {
		return this.fqsj;
	}

	public void setFqsj(Timestamp fqsj) {
		this.fqsj = fqsj;
		this.status.put("FQSJ_RQ", this.fqsj);
	}
    public String getJymc() {
        return this.jymc;
    }

    public void setJymc(String jymc) {
        this.jymc = jymc;
        this.status.put("JYMC", this.jymc);
    }

	public Timestamp getJssj() {
		return this.jssj;
	}

	public void setJssj(Timestamp jssj) {
		this.jssj = jssj;
		this.status.put("JSSJ_RQ", this.jssj);
	}

	public String getJyjg() {
		return this.jyjg;
	}

	public void setJyjg(String jyjg) {
		this.jyjg = jyjg;
		this.status.put("JYJG", this.jyjg);
	}
    
    public String getJhbs() {
        return this.jhbs;
    }

    public void setJhbs(String jhbs) {
        this.jhbs = jhbs;
        this.status.put("JHBS", this.jhbs);
    }

	protected void load(Connection con) throws SQLException{
	}

	protected BaseBPO loadConcreteBPO(ResultSet rs) throws SQLException {
		throw new UnsupportedOperationException("Method loadConcreteBPO() not yet implemented."); 
	}
	
	/**
	 * Only the fields are reset to null; entries the setters already put into status are left as
	 * they are, so they still hold the last values set.
	 */
	protected void cleanAttribute() {
		this.fqf = null;
		this.jyxh = null;
		this.fqf = null;
		this.fqsj = null;
		this.jssj = null;
		this.jyjg = null;
		this.jymc= null;
        this.jhbs = null;
		
	}


	/**
	 * 返回表名
	 */
	protected String getTableName() { return EAIBizLogBPO.TABLENAME; }
	

}
