/*
 * Holds the process-wide configuration pool read from the bootstrap properties file and the config
 * contexts built from it. Construction runs init: loadProperties copies every bootstrap key and
 * value into the static contextPool, then loadApplicationConfigData, which reads those entries,
 * replaces each key listed in ctp.cfg.file with an IConfigContext made by that key's loader class.
 * Lookups then read the pool: getValue(key) returns raw entries, getValue(pkID, skID) asks a
 * loaded context for a sub-key, and the BLH helpers read BizLogicConfigEntry objects from the
 * BLH_FILE context. All state is static, so every instance, including one made by reload, shares
 * one pool and one initialized flag.
 */
package com.valvolia.core.config;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.FileURL;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class ApplicationContext {
    public static String LDAP_PROVIDER_URL_BAK = "ctp.ldap.PROVIDER_URL.bak";
    public static String LDAP_EXIST = "ctp.ldap.exists"; //LDAP是否已经存在
    
    public static String EAI_JNDI_FACTORY = "ctp.eai.jndi.factory";
    public static String EAI_JNDI_NAME = "ctp.eai.jndi.name";
    public static String EAI_JNDI_URL = "ctp.eai.jndi.provider.url";
    
    public static String EAI_JNDI_PRICIPAL = "ctp.eai.SECURITY_PRICIPAL";
    public static String EAI_JNDI_CREDENTIAL = "ctp.eai.security_credentials";
    public static String ESB_BCJHDLD_NAME="ctp.esb.bcjydld";

    public static String DAO_HANDLER_CONFIG = "ctp.cft.daoHandlerConfig"; //dao层配置文件
    public static final String WLI_JNDI_NAME = "ctp.wli.jndi.name";
    public static final String WLI_JNDI_FACTORY = "ctp.wli.jndi.factory";
    public static final String WLI_JNDI_URL = "ctp.wli.jndi.provider.url";
    public static final String WLI_SECURITY_PRINCIPAL = "ctp.wli.administrator.id";
    public static final String WLI_SECURITY_CREDENTIALS =
           "ctp.wli.administrator.pwd";
    public static final String CODETABLE_TIMEOUTDAR = "ctp.codetable.timeoutDay";
    public static final String CODETABLE_PATH = "ctp.codetable.serializepath";
    public static final String JNDI_HOSTNAME_KEY = "ctp.default.jndi.hostname.key";
    public static final String JNDI_POETNAMBER_KEY = "ctp.default.jndi.portNumber.key";

    public static final String EDS_KEY_FILE = "ctp.des.encryption.keyfile";
    public static final String EDS_PWD_FILE = "ctp.wli.administrator.pwdfile";
    public static final String FACADE_JNDI_NAME = "ctp.jndi.name.facadegategay";
    public static final String LOGIN_BLH_NAME = "ctp.loginblh.key";

    public static final String GDLT_BOOTSTRAP = "ctp_bootstrap.properties"; //固定文件名
    public static final String JNDI_FACTORY = "ctp.jndi.factory"; //提供JNDI查询的工厂类名，固定键名
    public static final String JNDI_HOSTNAME = "ctp.jndi.hostname.key"; //提供JNDI查询的worklist应用机器IP地址或者主机名
    public static final String JNDI_PORTNUMBER =
           "ctp.jndi.portNumber.key";
    public static final String LDAP_FACTORY = "ctp.ldap.INITIAL_CONTEXT_FACTORY"; //LDAP 过程中查询的工厂类名
    public static final String LDAP_PROVIDER_URL = "ctp.ldap.PROVIDER_URL"; //LDAP Server所在机器IP地址或主机名
    public static final String LDAP_SECURITY_AUTHENTICATION = "ctp.ldap.SECURITY_AUTHENTICATION";
    public static final String LDAP_SECURITY_PRINCIPAL = "ctp.ldap.SECURITY_PRINCIPAL";
    public static final String LDAP_SECURITY_CREDENTIALS =
           "ctp.ldap.SECURITY_CREDENTIALS";
    public static final String LDAP_USER_GROUP =
            "gdlt.ldap.rootdir.group"; //LDAP 用户组根目录
    public static final String BLH_FILE = "ctp.cfg.blh"; //存储了BLH函数的KEY，CLASSNAME，JNDI名的配置文件KEY值，其值必须在GDLT_BOOTSTRAP中定义
    public static final String SQL_FILE = "ctp.cfg.sql"; //存储了SQL语句的配置文件KEY值，其值必须在GDLT_BOOTSTRAP中定义
    public static final String WEB_ZHUZHAN = "ctp.default.web.httpAddr";
    public static final String WHST_EXISTS = "ctp.whst.exists";
    public static final String EJB_MODE = "ctp.mode";
    public static final String CFG_WSXLXX="ctp.cfg.wsxlxx";
    public static final String CFG_CODEHELP="ctp.cfg.codehelp";
    public static final String DEFAULT_DSNAME="ctp.default.dsname";
    public static final String GUI_EXCEPTIONS="ctp.cfg.guiexception";
    /**
     * Only gates extra logging; with it false, failures in getProperties are no longer logged.
     */
    private static boolean appDebug = true; //com类包调试标记
    /**
     * Static, so it tracks the shared pool rather than one instance; clear() resets it and init
     * sets it.
     */
    private static boolean initialized = false; //类初始化标记
    /**
     * Writers lock on the map itself, while getValue and getValWith read it without locking.
     */
    private static Map contextPool = null; //配置池，存放配置信息，或者加载配置数据的类
    private static ApplicationContext applicationContext = null; //单例实例
    public static Map codeTablePoolMs = null; //codeTable缓存

    /**
     * Private; instances come from singleton() or reload(), and each construction calls init,
     * which does work only while initialized is false.
     */
    private ApplicationContext() {
        init();
    }

    /**
     * 从新加载定义
     */
    public static void reload(){
        // Because init returns early while initialized is true, the new instance re-reads
        // configuration only after clear() has run; otherwise it reuses the current pool.
        applicationContext = new ApplicationContext();
    }


    /**
     * 类初始化加载，该方法应该只被执行一次，之后，在该类实例中，所有数据都应该从内存缓冲池中读取，不再从配置文件中读取
     *
     * @return void
     */
    private void init() {
        // 防止重复被执行
        if (initialized) {
            return;
        }
        // contextPool is replaced on every real init; codeTablePoolMs is made once and keeps the
        // memory-DB marks over a reload.
        contextPool = new HashMap();
        if(codeTablePoolMs==null) codeTablePoolMs= Collections.synchronizedMap(new HashMap());
        // Order matters: loadApplicationConfigData reads ctp.cfg.file and each listed key from the
        // entries loadProperties has just stored.
        loadProperties();
        loadApplicationConfigData();
        // Set even when loading logged errors, so a partly failed load is not retried until
        // clear() runs.
        setInitialized(true);
        if (appDebug) {
            LogWritter.sysInfo("完成缓存中所有的参数数据初始化.");
        }
    }

    /**
     * 加载配置数据
     */
    @SuppressWarnings("unchecked")
    private void loadApplicationConfigData() {
        // Example: ctp.cfg.file = "ctp.cfg.blh, ctp.cfg.sql"; with ctp.cfg.blh =
        // "blh1.xml,blh2.xml" and ctp.cfg.blh.loader naming a class, that loader gets
        // {"blh1.xml","blh2.xml"} and its context replaces the string under ctp.cfg.blh. A missing
        // ctp.cfg.file gives no iterations.
        String gdlt_cfg_file = (String) contextPool.get("ctp.cfg.file");
        if(gdlt_cfg_file == null) gdlt_cfg_file = "";
        StringTokenizer stConfig = new StringTokenizer(gdlt_cfg_file, ",");

        while (stConfig.hasMoreElements()) {
            String config = ((String)stConfig.nextElement()).trim();
            String configFileNames = (String) contextPool.get(config);
            // A listed key with no value is logged and skipped; nothing is stored for it.
            if (configFileNames == null) {
                LogWritter.sysError("配置文件错误，配置项："
                        + config + "没有配置");
                continue;
            }

            StringTokenizer stConfigFileNames = new StringTokenizer(configFileNames, ",");
            ArrayList fileNames = new ArrayList();
            while (stConfigFileNames.hasMoreElements()) {
                fileNames.add(((String)stConfigFileNames.nextElement()).trim());
            }
            // If the ".loader" key is missing, loaderName is null and Class.forName throws
            // NullPointerException into the generic catch; the key then keeps its file-list
            // string, which getValue(pkID, skID) reports as not loaded.
            String loaderName = (String) contextPool.get(config + ".loader");
            try {
                IConfigContextLoader loader = (IConfigContextLoader) Class
                        .forName(loaderName).newInstance();
                String[] files = new String[fileNames.size()];
                for (int i = 0; i < fileNames.size(); i++) {
                    files[i] = (String) fileNames.get(i);
                    LogWritter.sysInfo("正在加载配置文件files....."+files[i]);
                }
                IConfigContext configContext = loader.loadConfigData(files);
                LogWritter.sysInfo("正在加载配置文件files"+files+"结束!");
                synchronized (contextPool) {
                    // Overwrites the file-list string that loadProperties stored under the same
                    // key.
                    contextPool.put(config, configContext);
                }
            } catch (ClassNotFoundException cnfe) {
                LogWritter.sysError("加载配置文件时发生错误，找不到类："
                        + loaderName);
                cnfe.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogWritter.sysError("加载配置文件时发生错误("
                        + config + "):  " + ex.getMessage(), ex);
            }
        }
        if (appDebug) {
            LogWritter.sysInfo("创建 ApplicationContext 类实例");
        }
    }

    /**
     * 读取所有系统属性配置项
     */
    private void loadProperties() {
        Properties props = getProperties();
        // 读取配置文件失败时 props 为 null
        Iterator iter = props == null ? null : props.keySet().iterator();
        for (; iter != null && iter.hasNext(); ) {
            String key = (String) iter.next();
            String value = props.getProperty(key);
            synchronized (contextPool) {
                contextPool.put(key, value);
                LogWritter.sysInfo("初始化系统属性: " + key);
            }
            if (appDebug) {
                LogWritter.sysInfo("初始化系统属性: " + key);
            }
        }
    }

    /**
     * 获取系统属性
     */
    private Properties getProperties() {
        // FileURL resolves the fixed name ctp_bootstrap.properties; any failure to find, open or
        // read it makes this return null, never a partly loaded Properties.
        Properties props = new Properties();
        InputStream is = null;
        try {
            FileURL fileUrl = new FileURL();
            URL url = fileUrl.getFileURL(GDLT_BOOTSTRAP);
            is = url.openStream();
            props.load(is);
        } catch (Exception e) {
            props = null;
            if (appDebug) {
                LogWritter.sysError("读取系统属性配置文件时发生错误:", e);
            }
        } finally {
            // The stream is closed on every path and close errors are ignored.
            try {if (is != null) {is.close();}} catch (Exception e) {
            }
        }
        return props;

    }

    /**
     * 静态工厂方法
     *
     * @return ApplicationContext
     */
    @SuppressWarnings("unchecked")
    public static synchronized ApplicationContext singleton() {
        // The method is synchronized, so concurrent first calls build only one instance.
        if (applicationContext == null) {
            applicationContext = new ApplicationContext();
        }
        return applicationContext;
    }

    /**
     * 判断是否包含某项配置
     * @param key Object
     * @return boolean
     */
    @SuppressWarnings("unchecked")
    private boolean containsKey(Object key) {
        return contextPool.containsKey(key);
    }

    /**
     * 判断是否包含某个配置值
     * @param value Object
     * @return boolean
     */
    @SuppressWarnings("unchecked")
    private boolean containsValue(Object value) {
        return contextPool.containsValue(value);
    }

    /**
     * 清除缓冲池所有数据
     */
    public void clear() {
        // Lookups between clear() and the next init return null, since the pool stays empty until
        // then.
        contextPool.clear();
        // Resetting the flag lets the next init reload everything. codeTablePoolMs is left as is.
        initialized = false;
        if (appDebug) {
            LogWritter.sysInfo("清除参数缓存中所有的参数数据");
        }
    }

    /**
     * 获取BizLogicHandler类名
     */
    public String getBizLogicHandler(String actionKey) {
        // Returns null both for an unknown actionKey and for an entry of another type.
        Object obj = getValue(BLH_FILE, actionKey);
        if (obj != null && (obj instanceof BizLogicConfigEntry)) {
            return ((BizLogicConfigEntry) obj).getBizLogicCLSName();
        }
        return null;
    }

    /**
     * 获取二级数据源
     * @param key String
     * @return String
     */
    public String getDataSecondSourceName(String key) {
        // Unlike getBizLogicHandler, this and the next two methods cast without checking, so an
        // entry of another type under BLH_FILE throws ClassCastException; a missing context or key
        // gives null.
        BizLogicConfigEntry biz = (BizLogicConfigEntry) getValue(BLH_FILE,
                key);
        if (biz != null) {
            return biz.getBizSecondSourceName();
        } else {
            return null;
        }
    }

    public String getDataThirdSourceName(String key) {
        BizLogicConfigEntry biz = (BizLogicConfigEntry) getValue(BLH_FILE,
                key);
        if (biz != null) {
            return biz.getBizThirdSourceName();
        } else {
            return null;
        }
    }


    /**
     * 获取DatabaseSourceName,如果配置不存在，返回null
     * @param key String
     * @return String
     */
    public String getDataSourceName(String key) {
        BizLogicConfigEntry biz = (BizLogicConfigEntry) getValue(BLH_FILE,
                key);
        if (biz != null) {
            return biz.getBizDSName();
        } else {
            return null;
        }
    }

    /**
     * 获取一项配置数据
     * @param key Object
     * @return Object
     */
    @SuppressWarnings("unchecked")
    public Object getValue(String key) {
        // Returns the raw entry: a String for plain bootstrap keys, an IConfigContext for keys
        // listed in ctp.cfg.file, or null.
        return contextPool.get(key);
    }

    /**
     * 获取一项配置数据的字符串形式
     * @param key Object
     * @return String
     */
    public String getValueAsString(String key) {
        // Only for plain keys; for a key holding a loaded context the cast throws
        // ClassCastException.
        return (String) getValue(key);
    }

    /**
     *  根据匹配字符串获取Map
     * @param key
     * @return
     */
    public Map getValWith(String key){
    	// Matches by substring, not prefix: "ctp.initapp" selects "ctp.initapp.01" and
    	// "my.ctp.initapp" alike but not "ctp.singleAppSrv.initapp". Only String keys are checked,
    	// and values are returned as stored.
    	Map vals=new HashMap();
    	Set keys=contextPool.keySet();
    	Iterator itKeys=keys.iterator();
    	while(itKeys.hasNext()){
    		Object objKey=itKeys.next();
    		if(objKey instanceof String){
    			String strKey=(String)objKey;
    			if(strKey.indexOf(key)!=-1)
    				vals.put(strKey,contextPool.get(strKey));
    		}
    	}
    	return vals;
    }
    
    /**
     * 获取类实例是否被初始化
     * @return boolean
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取类实例Debug标志
     * @return boolean
     */
    public boolean isAppDebug() {
        return appDebug;
    }

    /**
     * 设置类实例初始化标记
     * @param flag boolean
     */
    private void setInitialized(boolean flag) {
        initialized = flag;
    }

    /**
     * 设置类实例调试标记
     * @param flag boolean
     */
    public void setIsDebug(boolean flag) {
        appDebug = flag;
    }

    /**
     * 重新加载所有配置
     */
    public void reLoadConfig() {
        // clear() must come first: it resets initialized, without which init would return at once
        // and nothing would be reloaded.
        clear();
        init();
    }

    /**
     * 打印所有初始化配置数据，调试用
     * @return String
     */
    @SuppressWarnings("unchecked")
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{ appDebug = ").append(appDebug).append(
                ", initialized = ").append(initialized).append(
                ", contextPool = [").append(contextPool).append("] }");
        return sb.toString();
    }

    public Object getValue(String pkID, String skID) {
        // pkID names a pool entry that must already be an IConfigContext and skID is the key
        // inside it; a missing entry and one still holding its file-list string are both logged
        // and give null.
        Object obj = contextPool.get(pkID);
        if (obj == null) {
            LogWritter.sysError(
                    "找不到配置项：" + pkID + "　，请检查配置文件："
                    + GDLT_BOOTSTRAP);
            return null;
        }
        if (!(obj instanceof IConfigContext)) {
            LogWritter.sysError("配置项：" + pkID + "　没有加载或加载错误，请检查配置文件："
                    + GDLT_BOOTSTRAP);
            return null;
        }
        IConfigContext configContext = (IConfigContext) obj;

        return configContext.getValue(skID);
    }

    public String getValueAsString(String pkID, String skID) {
        // For contexts whose values are not strings, such as BizLogicConfigEntry under BLH_FILE,
        // the cast throws ClassCastException.
        return (String) getValue(pkID, skID);
    }

    /**
     * 判断codecache是否全部加载,配置为0时不加载，否则加载
     * @return
     */
    public boolean isCodecacheLoad() {
        boolean isCodecacheLoad = true;
        // Only the exact value "0" disables loading; a missing key, "1" or " 0" with spaces all
        // give true.
        String loadBj= getValueAsString("ctp.codetable.load");
        if("0".equals(loadBj)){
            isCodecacheLoad = false;
        }else{
            isCodecacheLoad = true;
        }
        return isCodecacheLoad;
    }
    
    public static void main(String[] args) {
    	// Reads one entry of the GUI_EXCEPTIONS context, converts it with StringUtils.isoToUTF8
    	// and prints it.
    	singleton();
       Object obj = singleton().getValueAsString
       (ApplicationContext.GUI_EXCEPTIONS,"66200");
       String s=(String)obj;
       s=StringUtils.isoToUTF8(s);
       System.out.println(s);
    }
}
