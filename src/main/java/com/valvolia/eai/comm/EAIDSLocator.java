/*
 * Hands out JDBC connections from DataSources found through JNDI, caching each DataSource by its
 * JNDI name in a static synchronized map. getInstance uses the cached DataSource when there is
 * one. If that DataSource fails to connect, getInstance evicts it, looks it up again and retries
 * once. Each lookup opens a new InitialContext built from the ctp.eai.jndi settings and closes it
 * afterwards.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

/**
* <p>Description: ctp data source locator for eai module </p>
*/

public class EAIDSLocator {
   /**
    * Static, so every caller of the singleton shares it; keys are JNDI names and values are
    * DataSources.
    */
   private static Map dsMap = Collections.synchronizedMap(new HashMap());

   //静态单例模式
   private static EAIDSLocator dsLocator = new EAIDSLocator();
   public static EAIDSLocator singleton() {
      return dsLocator;
   }

   /**
    * Error codes tell the paths apart: 00001 to 00003 come from the retry after a cached
    * DataSource failed, and 00004 to 00006 come from a first lookup.
    */
   public Connection getInstance(String key) throws TaxLookupException {
      if (dsMap.containsKey(key)) {
         try {
            DataSource ds = (DataSource) dsMap.get(key);
            Connection con = ds.getConnection();
            return con;
         } catch (SQLException ex) {
            // A SQLException from the cached DataSource drops its entry, and a second, final
            // attempt starts from a fresh lookup.
            clear(key);
            Connection con = null;
            try {
               DataSource ds = (DataSource) lookup(key);
               // The DataSource is cached before getConnection, so it stays cached even if that
               // call fails.
               dsMap.put(key, ds);
               con = ds.getConnection();
               return con;
            } catch (SQLException ex1) {
               LogWritter.sysError(ex1.getMessage(), ex1);
               throw new TaxLookupException("00001");
            } catch (NamingException ex1) {
               LogWritter.sysError(ex1.getMessage(), ex1);
               throw new TaxLookupException("00002");
            } catch (Exception exOther1) {
               LogWritter.sysError(exOther1.getMessage(), exOther1);
               throw new TaxLookupException("00003");
            }
         }

      } else {
         Connection con = null;
         try {
            DataSource ds = (DataSource) lookup(key);
            dsMap.put(key, ds);
            con = ds.getConnection();
            return con;
         } catch (SQLException ex2) {
            LogWritter.sysError(ex2.getMessage(), ex2);
            throw new TaxLookupException("00004");
         } catch (NamingException ex2) {
            LogWritter.sysError(ex2.getMessage(), ex2);
            throw new TaxLookupException("00005");
         } catch (Exception exOther2) {
            LogWritter.sysError(exOther2.getMessage(), exOther2);
            throw new TaxLookupException("00006");
         }
      }
   }

   protected Object lookup(String name) throws NamingException {
      Context ctx = getContext();
      try {
         Object obj = ctx.lookup(name);
         return obj;
      } finally {
         try {
            ctx.close();
         } catch (NamingException exClose) {
            LogWritter.sysError(exClose.getMessage(), exClose);
         }
      }
   }

   private void clear(String key) {
      if (dsMap.containsKey(key)) {
         dsMap.remove(key);
      }
   }

   private Object narrow(Object ref, Class c) {
      return PortableRemoteObject.narrow(ref, c);
   }

   protected Context getContext() throws NamingException {
      Context ctx = new InitialContext(getProperties());
      return ctx;
   }
   protected Properties getProperties() {
      Properties prop = new Properties();
      prop.put(Context.INITIAL_CONTEXT_FACTORY, ApplicationContext.singleton()
            .getValueAsString("ctp.eai.jndi.factory"));
      prop.put(Context.PROVIDER_URL, "t3://"
            + ApplicationContext.singleton().getValueAsString(
                  "ctp.eai.jndi.provider.url")
            + ":"
            + ApplicationContext.singleton().getValueAsString(
                  "ctp.eai.jndi.portNumber.key"));
      LogWritter.sysDebug(prop.toString());
      return prop;
   }

}
