/*
 * Sends a session-ID cleanup request to every server listed in the bootstrap properties file. The
 * constructor loads `ctp_bootstrap.properties` once into `props`, and the other methods read that
 * shared field. `clean` splits the provider URL setting into comma-separated entries and calls
 * `getInstance` for each to get a remote facade. It then sends the same request, with deal method
 * CLEAN_SESSIONID, to each facade in turn.
 */
package com.valvolia.core.security;

import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.gateway.facade.TaxFacadeGateWayHome;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.FileURL;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class SessionInfoManagerClient {
    /**
     * Holds null when loading the properties file failed.
     */
    private Properties props = null;

    public static void main(String[] args) {
        SessionInfoManagerClient client = new SessionInfoManagerClient();
        client.clean();
    }

    public SessionInfoManagerClient() {
        init();
    }

    public void clean() {
        String url = this.props.getProperty("ctp.jndi.provider.url");
        url = url.substring(5);
        StringTokenizer st = new StringTokenizer(url, ",");
        ArrayList urlList = new ArrayList();
        while (st.hasMoreElements()) {
            urlList.add(st.nextElement());
        }

        ArrayList instances = new ArrayList();
        // `getInstance` returns null for a server it could not reach, so this list can hold null
        // entries.
        for (int i = 0; i < urlList.size(); i++) {
			instances.add(getInstance((String)  urlList.get(i)));
        }
        
        // One request object is built once and reused for every server.
        UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH", "GUI", "sessionid");
        req.setDealMethod("CLEAN_SESSIONID");
        
        for (int i = 0; i < instances.size(); i++) {
        	// A null entry prints as "null", and the call below then throws inside the try, so it
        	// is only logged.
        	TaxFacadeGateWay facade = (TaxFacadeGateWay)  instances.get(i);
        	System.out.println(facade);

            try {
            	ResponseEvent res = facade.invokeTask(req);
                // Any reply code other than "0" becomes an exception so that it goes through the
                // same logging. A failure on one server does not stop the loop over the rest.
                if (!"0".equals(res.getRepCode()))
                    throw new Exception("服务器端相应异常,返回码为 " + res.getRepCode());
            }
            catch (Exception ex) {
                LogWritter.sysError("清除sessionid时出错!", ex);
            }
        }
    }

    
    private Object getInstance(String url)
    {
        Properties prop = new Properties();
        prop.put("java.naming.factory.initial", props.getProperty("ctp.jndi.factory"));
        prop.put("java.naming.provider.url", "t3://" + url.trim());
        String ejbName = props.getProperty("ctp.jndi.name.facadegategay");

        LogWritter.sysDebug(prop.toString());

        Object obj = null;
        Context ctx = null;
        try {
            ctx = new InitialContext(prop);
            // The lookup result is narrowed to `EJBHome` and then cast to the facade home type.
            TaxFacadeGateWayHome home = (TaxFacadeGateWayHome)PortableRemoteObject.narrow(ctx.
                    lookup(ejbName), EJBHome.class);
            obj = home.create();
        } catch (Exception ex) {
            LogWritter.sysError("定位远程EJB服务器出错!", ex);
        } finally {
            // The context is closed whether or not the lookup worked, and close errors are
            // ignored.
            try {
                if (ctx != null)
                    ctx.close();

            } catch (NamingException ex1) {
            }
        }

        return obj;
    	
    }
    
    private void init() {
        this.props = getProperties();
    }

    /**
     * Returns null instead of a partly loaded object when the file cannot be found or read.
     */
    private Properties getProperties() {
        Properties props = new Properties();
        InputStream is = null;
        try {
            FileURL fileUrl = new FileURL();
            URL url = fileUrl.getFileURL("ctp_bootstrap.properties");
            is = url.openStream();
            props.load(is);
        } catch (Exception e) {
            props = null;
            LogWritter.sysError("读取系统属性配置文件时发生错误:",
                                e);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }
            LogWritter.sysInfo("读取系统属性配置文件: ctp_bootstrap.properties");
        }
        return props;
    }

}
