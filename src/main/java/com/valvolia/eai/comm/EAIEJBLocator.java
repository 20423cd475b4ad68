/*
 * Finds the EAIServerFacade session bean by JNDI name and returns a new instance created from its
 * home. Homes are cached by JNDI name in a static synchronized map. When a cached home fails, it
 * is evicted, looked up again and used once more. The EAIServerFacade class used for narrowing is
 * loaded on first use and kept in a static field.
 */
package com.valvolia.eai.comm;

import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.exception.TaxLookupException;
import com.valvolia.eai.gateway.EAIServerFacadeHome;
import com.valvolia.eai.utils.AbstractEJBLocator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EAIEJBLocator extends AbstractEJBLocator {
   /**
    * Keys are JNDI names and values are EAIServerFacadeHome objects; it is static, so every caller
    * of the singleton shares it.
    */
   private static Map home = Collections.synchronizedMap(new HashMap());

   //静态单例模式
   private static EAIEJBLocator ejbLocator = new EAIEJBLocator();
   /**
    * Starts null; the first getInstance call fills it through loadClass inside the ternary, and
    * later calls reuse it.
    */
   static Class eaiServerFacadeClass;

   /**
    * Each call creates a new bean through create() on the home. Codes 00011 and 00012 come from
    * the retry after a cached home failed; 00013 and 00014 come from a first lookup.
    */
   public Object getInstance(String key) throws TaxLookupException {
      LogWritter.sysError("开始进行EAIServerFacadeEJB查找,jndi 名称为:("+key+")");
      if (home.containsKey(key)) {
         EAIServerFacadeHome ejbHome = (EAIServerFacadeHome) home.get(key);
         try {
            Object obj = narrow(ejbHome.create(),
                                                       eaiServerFacadeClass == null ?
                                                       (eaiServerFacadeClass =
                                                        loadClass(
               "com.valvolia.eai.gateway.EAIServerFacade")) :
                                                       eaiServerFacadeClass);
            return obj;
         } catch (Exception ex) {
            // Any exception from the cached home, not only a remote one, drops the entry before
            // the single retry.
            clear(key);
            Object obj = null;
            try {
               EAIServerFacadeHome ejbHomeBak = (EAIServerFacadeHome) lookup(
                     key);

               obj = narrow(ejbHomeBak.create(),
                                                                eaiServerFacadeClass == null ?
                                                                (eaiServerFacadeClass =
                  loadClass("com.valvolia.eai.gateway.EAIServerFacade")) :
                                                                eaiServerFacadeClass);
               // On both lookup paths the home is cached only after create and narrow succeed, so
               // a home that fails there is not stored.
               home.put(key, ejbHomeBak);
               return obj;
            } catch (NamingException ex1) {
               LogWritter.sysError("查找ejb错误:"+ex1.getMessage(), ex1);
               throw new TaxLookupException("00011");
            } catch (Exception exOther1) {
               LogWritter.sysError("查找ejb错误:"+exOther1.getMessage(), exOther1);
               throw new TaxLookupException("00012");
            }
         }

      } else {
         EAIServerFacadeHome ejbHome = null;
         Object obj2 = null;
         try {
            ejbHome = (EAIServerFacadeHome) lookup(key);
            obj2 = narrow(ejbHome.create(),
                                         eaiServerFacadeClass == null ?
                                         (eaiServerFacadeClass =
                                          loadClass(
               "com.valvolia.eai.gateway.EAIServerFacade")) :
                                         eaiServerFacadeClass);
            home.put(key, ejbHome);
            return obj2;
         } catch (NamingException ex2) {
            LogWritter.sysError("查找ejb错误:"+ex2.getMessage(), ex2);
            throw new TaxLookupException("00013");
         } catch (Exception exOther2) {
            LogWritter.sysError("查找ejb错误:"+exOther2.getMessage(), exOther2);
            throw new TaxLookupException("00014");
         }
      }
   }

   private Object narrow(Object ref, Class c) {
      return PortableRemoteObject.narrow(ref, c);
   }

   public static EAIEJBLocator singleton() {
      return ejbLocator;
   }
   /**
    * Logs the eviction even when the key was not cached.
    */
   private void clear(String key) {
      if (home.containsKey(key)) {
         home.remove(key);
      }
      LogWritter.sysDebug("EJBLocator中的缓存 "+key+" 已经清空！");
   }

   // 按类名加载类，找不到时抛出 NoClassDefFoundError
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
