/*
 * Describes one routing hop: the transaction code, the target, the transport to use and its
 * endpoint settings (address, JNDI name, queue names, credentials, timeouts and pool sizes), plus
 * the names of classes to run before and after the transaction. Unlike the other value objects in
 * this package, every setter only assigns its field and never writes to the inherited status
 * object. Numeric settings such as the port and the timeouts stay strings and are never parsed.
 * Hops link into a chain through nextRouterInfoVO, and nextRouterNode records whether another hop
 * follows.
 */
package com.valvolia.cssesb.commrouter.router.event;

import com.valvolia.core.bpo.CssBaseBpoVO;

/**
 * 路由配置详细信息
 */
public class RouterInfoVO extends CssBaseBpoVO {
	/**
	 * This fixed serialization id must stay unchanged, or instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private final static long serialVersionUID = -2626360615235612620L;
	private String jydm;//交易代码
	private String replyJydm;//返回消息的交易代码(异步交易时使用)
	private String mbjgdm;//目标机构代码
    private String bcjhdld;//本次计划调用平台
    private String jyqywcl;//交易前业务处理类 
    private String jyhywcl;//交易后业务处理类 
    private String xyjhdld;//协议计划调用平台:远程调用框架标识
    private String xydldfw;//协议条件下登陆服务协议
    private String dljgdm;//登陆机构代码
    private String xydm;//协议代码
    private String ip;//ip类型适用
    private String port;//ip类型适用
    private String jndi;//EJB类型适用
    private String xxdlm;//消息队列类型使用：消息队列名
    private String xxtd;//消息队列类型适用:消息通道
    private String xxFactory;//消息工厂
    private String mqdlglq;//消息queue队列管理器
    private String mqfhdl;//消息队列消息返回队列
    private String username;//用户名
    private String pwd;//密码（加密）
    private String zdcssj;//最大超时时间
    private String zxcssj;//最小超时时间
    private String zdljs;//最大连接数
    private String zxljs;//最小连接数
    private String xyjxl;//协议秘及算法(加密)
	/**
	 * Defaults to false and changes only through setNextRouterNode or setNextRouterInfoVO, so it
	 * is tracked separately from the successor reference itself.
	 */
	private boolean nextRouterNode;//是否还存在后续路由节点
	private String cluster;//集群名称
	private String rmiCodebase;//RMI codebase
	private String rmiPolicy;//RMI security policy
	private String jmbz;//交易加密
	private String ejblx;//EJBTransport类型(SYNC:同步交易SMS,ASYN:异步交易MDB)
	private String socketClass;//socket连接类名
    
    /**
     * Each node holds at most one successor, so a route is a singly linked chain reached by
     * repeated getNextRouterInfoVO calls. The reference is stored as given, so changes made
     * through it affect the chain.
     */
    private RouterInfoVO nextRouterInfoVO;//下一节点路由配置信息
    
    public String getDljgdm() {
        return dljgdm;
    }

    public void setDljgdm(String dljgdm) {
        this.dljgdm = dljgdm;
    }

    public String getIp() {
        return ip;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }


    public String getBcjhdld() {
        return bcjhdld;
    }


    public void setBcjhdld(String bcjhdld) {
        this.bcjhdld = bcjhdld;
    }

    public String getJndi() {
        return jndi;
    }

    public void setJndi(String jndi) {
        this.jndi = jndi;
    }


    public String getJydm() {
        return jydm;
    }


    public void setJydm(String jydm) {
        this.jydm = jydm;
    }


    public String getMbjgdm() {
        return mbjgdm;
    }


    public void setMbjgdm(String mbjgdm) {
        this.mbjgdm = mbjgdm;
    }


    public String getPort() {
        return port;
    }


    /**
     * Stored as the raw string with no parsing, so any text is accepted, including null and empty.
     */
    public void setPort(String port) {
        this.port = port;
    }


    public String getPwd() {
        return pwd;
    }


    /**
     * Stored exactly as passed; nothing in this class encrypts or decodes it.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getXxdlm() {
        return xxdlm;
    }


    public void setXxdlm(String xxdlm) {
        this.xxdlm = xxdlm;
    }


    public String getXxtd() {
        return xxtd;
    }


    public void setXxtd(String xxtd) {
        this.xxtd = xxtd;
    }


    public String getXydldfw() {
        return xydldfw;
    }


    public void setXydldfw(String xydldfw) {
        this.xydldfw = xydldfw;
    }


    public String getXydm() {
        return xydm;
    }


    public void setXydm(String xydm) {
        this.xydm = xydm;
    }


    public String getXyjhdld() {
        return xyjhdld;
    }


    public void setXyjhdld(String xyjhdld) {
        this.xyjhdld = xyjhdld;
    }

    public String getZdcssj() {
        return zdcssj;
    }

    /**
     * This setter and the three timeout and connection-count setters below keep their values as
     * strings with no range or ordering check, so a maximum lower than its minimum is accepted.
     */
    public void setZdcssj(String zdcssj) {
        this.zdcssj = zdcssj;
    }

    public String getZdljs() {
        return zdljs;
    }

    public void setZdljs(String zdljs) {
        this.zdljs = zdljs;
    }

    public String getZxcssj() {
        return zxcssj;
    }

    public void setZxcssj(String zxcssj) {
        this.zxcssj = zxcssj;
    }

    public String getZxljs() {
        return zxljs;
    }

    public void setZxljs(String zxljs) {
        this.zxljs = zxljs;
    }

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public String getXxFactory() {
		return xxFactory;
	}

	public void setXxFactory(String xxFactory) {
		this.xxFactory = xxFactory;
	}

	public String getRmiCodebase() {
		return rmiCodebase;
	}

	public void setRmiCodebase(String rmiCodebase) {
		this.rmiCodebase = rmiCodebase;
	}

	public String getRmiPolicy() {
		return rmiPolicy;
	}

	public void setRmiPolicy(String rmiPolicy) {
		this.rmiPolicy = rmiPolicy;
	}

	public String getReplyJydm() {
		return replyJydm;
	}

	public void setReplyJydm(String replyJydm) {
		this.replyJydm = replyJydm;
	}

	public String getEjblx() {
		return ejblx;
	}

	public void setEjblx(String ejblx) {
		this.ejblx = ejblx;
	}

	public String getMqdlglq() {
		return mqdlglq;
	}

	public void setMqdlglq(String mqdlglq) {
		this.mqdlglq = mqdlglq;
	}

	public String getMqfhdl() {
		return mqfhdl;
	}

	public void setMqfhdl(String mqfhdl) {
		this.mqfhdl = mqfhdl;
	}

	public String getXyjxl() {
		return xyjxl;
	}

	public void setXyjxl(String xyjxl) {
		this.xyjxl = xyjxl;
	}

	public String getSocketClass() {
		return socketClass;
	}

	public void setSocketClass(String socketClass) {
		this.socketClass = socketClass;
	}

	public boolean isNextRouterNode() {
		return nextRouterNode;
	}

	/**
	 * Changes only the flag and leaves nextRouterInfoVO alone, so the flag can be true with no
	 * successor attached, or false while one is still attached.
	 */
	public void setNextRouterNode(boolean nextRouterNode) {
		this.nextRouterNode = nextRouterNode;
	}

	public RouterInfoVO getNextRouterInfoVO() {
		return nextRouterInfoVO;
	}

	/**
	 * Every call sets nextRouterNode to true, even when the argument is null. To end up with the
	 * flag false, call setNextRouterNode(false) after this setter, because whichever call runs
	 * last decides the final value.
	 */
	public void setNextRouterInfoVO(RouterInfoVO nextRouterInfoVO) {
		this.nextRouterInfoVO = nextRouterInfoVO;
		nextRouterNode = true;
	}

	public String getJmbz() {
		return jmbz;
	}

	public void setJmbz(String jmbz) {
		this.jmbz = jmbz;
	}

	public String getJyqywcl() {
		return jyqywcl;
	}

	public void setJyqywcl(String jyqywcl) {
		this.jyqywcl = jyqywcl;
	}

	public String getJyhywcl() {
		return jyhywcl;
	}

	public void setJyhywcl(String jyhywcl) {
		this.jyhywcl = jyhywcl;
	}
	
}
