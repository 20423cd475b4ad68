/*
 * Turns servlet request data into maps, row lists and value objects. requestToMap and
 * requestMulToMap build maps of String arrays from parameters or attributes. getTabData and
 * tabDataToList split keys prefixed with a table id into one map per row. The getTableFromJsp
 * methods, mapToVO and dbmapToVO fill objects through reflection: each public method named set...
 * is matched to a request parameter or map key derived from its name, and ClassCaster.classCast
 * converts the raw value to the setter's parameter type. Every method is static and no state is
 * shared, so calls may come in any order.
 */
package com.valvolia.core.utility.beantool;

import com.css.workflow.api.client.wfbase.BaseBusinessObject;
import com.valvolia.core.commutils.ClassCaster;
import com.valvolia.core.event.BaseValueObject;
import com.valvolia.core.event.IValueObject;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds only static conversion helpers and has no fields.
 */
public class TabDataToVO {

    /**
     * 请求参数转为map
     */
    public static Map requestToMap(HttpServletRequest request) {
        // The parameter map's entries are copied into a new HashMap, so callers can add or remove
        // keys without touching the request's own map, which the servlet API does not let them
        // change.
        Map result = new HashMap();
        Map map = request.getParameterMap();

        Iterator set = map.keySet().iterator();
        while (set.hasNext()) {
            String key = (String) set.next();
            String[] value = (String[]) map.get(key);
            result.put(key, value);
        }
        return result;

    }

    /**
     * Builds the same String[]-valued shape from request attributes. A String attribute is wrapped
     * in a one-element array, a String[] is stored as it is, and any other type is dropped, so the
     * result can go to getTabData or mapToVO just like requestToMap's output.
     */
    public static Map requestMulToMap(HttpServletRequest request) {
        Map result = new HashMap();
        Enumeration enu = request.getAttributeNames();
        if (enu != null) {
            while (enu.hasMoreElements()) {
                String fieldName =  (String)enu.nextElement();

                Object obj = request.getAttribute(fieldName);
                if (obj instanceof String) {
                    String[] res = {(String) obj};
                    result.put(fieldName, res);
                } else if (obj instanceof String[]) {
                    result.put(fieldName, obj);
                }
            }
        }
        return result;
    }


    /**
     * Splits columns keyed tabId_field into one map per row. For example, with tabId "t",
     * {"t_a":["1","2"], "t_b":["x","y"]} gives rows {a:["1"], b:["x"]} and {a:["2"], b:["y"]}. The
     * row count comes from the first matching key the iteration reaches, and HashMap order is not
     * fixed, so with columns of unequal length the count depends on which column comes first.
     */
    public static List getTabData(String tabId, Map map) {

        List list = new ArrayList();
        Map mapvalue;
        Iterator keyset;
        String keysub;
        String key;
        int tabLen = 0;
        String[] o;
        Iterator set = map.keySet().iterator();
        while (set.hasNext()) {
            key = (String) set.next();
            // Every value stored under a matching key must be a String[]; any other type throws
            // ClassCastException here.
            if (key.startsWith(tabId + "_")) {
                o = (String[]) map.get(key);
                tabLen = o.length;
                break;
            }
        }
        // If no key matches, tabLen stays 0 and an empty list is returned.
        for (int n = 0; n < tabLen; n++) {
            mapvalue = new HashMap();
            keyset = map.keySet().iterator();
            while (keyset.hasNext()) {
                key = (String) keyset.next();
                if (key.startsWith(tabId + "_")) {
                    // Strips the table id and its underscore, so "t_a" becomes "a".
                    keysub = key.substring(tabId.length() + 1);
                    o = (String[]) map.get(key);
                    // A column shorter than row n leaves that field out of the row instead of
                    // failing.
                    if (o != null && o.length > n) {
                        // Each cell is wrapped as a one-element array, so a row map has the
                        // requestToMap shape and mapToVO can read element 0 of it.
                        String[] str = {o[n]};
                        mapvalue.put(keysub, str);
                    }
                }
            }
            list.add(mapvalue);
        }
        return list;
    }


    /**
     * 将tabId_fieldx:[]型的数据按行拆分成 fieldx:值 类型的Map列表
     */
    public static List tabDataToList(String tabId, Map map) {
        // Uses the same row splitting as getTabData, but each cell is stored as a plain String,
        // e.g. {a:"1", b:"x"}. Given such a map, mapToVO passes the String straight to
        // ClassCaster.
        List list = new ArrayList();
        Map mapvalue;
        Iterator keyset;
        String keysub;
        String key;
        int tabLen = 0;
        String[] o;
        Iterator set = map.keySet().iterator();
        while (set.hasNext()) {
            key = (String) set.next();
            if (key.startsWith(tabId + "_")) {
                o = (String[]) map.get(key);
                tabLen = o.length;
                break;
            }
        }
        for (int n = 0; n < tabLen; n++) {
            mapvalue = new HashMap();
            keyset = map.keySet().iterator();
            while (keyset.hasNext()) {
                key = (String) keyset.next();
                if (key.startsWith(tabId + "_")) {
                    keysub = key.substring(tabId.length() + 1);
                    o = (String[]) map.get(key);
                    if (o != null && o.length > n) {
                        mapvalue.put(keysub, o[n]);
                    }
                }
            }
            list.add(mapvalue);
        }
        return list;
    }

    /**
     * Builds one VO per row, from row StartRowsID to the last row. The row count is the number of
     * values of parameter tabId; their contents are not read. Setter setXxx takes the i-th value
     * of parameter headVo + "xxx", e.g. headVo "mx_" and setAmount read "mx_amount". The method
     * returns an empty list when tabId is absent, and null when StartRowsID is past the last index
     * (3 values with StartRowsID 3 gives null).
     */
    public static List getTableFromJspZdh(String tabId, String headVo, int StartRowsID,
                                          Class VoClass, HttpServletRequest request) throws TaxBaseBizException {
        List list = new ArrayList();
        String[] table = request.getParameterValues(tabId);
        LogWritter.sysDebug("TabDataToVO  getTableFromJspZdh tabId" + tabId + "headVo=" + headVo);
        String VOSetter = "";
        String VOSetterType = null;
        if (null == table || table.length <= 0) {
            LogWritter.sysDebug("end==");
            return list;
        } else {
            int length = table.length;
            // Here the result is null, not an empty list, so callers have to check for both.
            if (StartRowsID > length - 1) {
                LogWritter.sysDebug("TabDataToVO 指定行超出表的长度 table:length==" + length + ",StartRowsID=" + StartRowsID);
                return null;
            }
        }
        try {
            // getMethods includes inherited public methods, so setters declared on superclasses
            // are filled as well.
            Method methods[] = VoClass.getMethods();
            int tabLen = table.length;
            for (int i = StartRowsID; i < tabLen; i++) {
                // Each row needs a new instance, which takes an accessible no-argument
                // constructor; a failure here falls into the catch below.
                Object Vomx = Class.forName(VoClass.getName()).newInstance();
                for (int j = 0; j < methods.length; j++) {
                    String methodName = methods[j].getName();
                    if (methodName.startsWith("set")) {
                        // Any public method whose name starts with "set" is treated as a setter
                        // with at least one parameter, and its first parameter type decides the
                        // conversion.
                        VOSetterType = methods[j].getParameterTypes()[0].getName();

                        VOSetter = methodName.trim().substring(3);
                        // Lowercases the first letter of the property name: setTaxAmount gives
                        // taxAmount.
                        VOSetter = VOSetter.substring(0, 1).toLowerCase() +
                                VOSetter.substring(1);
                        String key = headVo + VOSetter;
                        String[] Value = request.getParameterValues(key);
                        // The field is skipped when the parameter is missing, has no value for row
                        // i, or is blank after trimming; in each case it keeps the value the new
                        // instance started with. Columns line up by index, so a short column
                        // leaves the later rows unset.
                        if (null != Value && Value.length > 0 && Value.length - 1 >= i &&
                                null != Value[i] &&
                                !"".equals(Value[i].trim())) {

                            // Converts the raw string by the setter's parameter type name.
                            Object value = ClassCaster.classCast(VOSetterType, Value[i]);
                            Object[] setterValue = {value};
                            methods[j].invoke(Vomx, setterValue);

                        }
                    }
                }
                list.add(Vomx);
            }
        } catch (Exception e) {
            LogWritter.sysError("转化map数据到VO对象出错", e);
            LogWritter.sysError("转化map数据到VO对象出错，设置");
            // A failure in any row throws away the rows already built; the caller gets only the
            // code 30100105.
            throw new TaxBaseBizException("30100105");
        }
        LogWritter.sysDebug("end==");
        return list;
    }


    /**
     * Works like getTableFromJsp but never converts the last row. For example, 4 values of tabId
     * give VOs for rows 0 to 2, and a single value gives an empty list.
     */
    public static List getTableFromJspQdZhh(String tabId, String headVo, Class VoClass, HttpServletRequest request) throws TaxBaseBizException {
        List list = new ArrayList();
        String[] table = request.getParameterValues(tabId);
        LogWritter.sysDebug("TabDataToVO tabId" + tabId + "headVo=" + headVo);
        String VOSetter = "";
        String VOSetterType = null;
        if (null != table && table.length > 0) {
            try {
                Method methods[] = VoClass.getMethods();
                int tabLen = table.length;
                //最后一行不转换
                if (tabLen > 1) {
                    for (int i = 0; i < tabLen - 1; i++) {
                        Object Vomx = Class.forName(VoClass.getName()).
                                newInstance();
                        for (int j = 0; j < methods.length; j++) {
                            String methodName = methods[j].getName();
                            // Logs once per method per row, so debug output grows with rows times
                            // methods.
                            LogWritter.sysDebug("TabDataToVO tabId=" + tabId + ";headVo=" + headVo +
                                    ";methodName=" +
                                    methodName);
                            if (methodName.startsWith("set")) {
                                VOSetterType = methods[j].
                                        getParameterTypes()[0].getName();
                                VOSetter = methodName.trim().substring(3);
                                VOSetter = VOSetter.substring(0, 1).toLowerCase() +
                                        VOSetter.substring(1);
                                String key = headVo + VOSetter;
                                LogWritter.sysDebug("TabDataToVO key==" + key);
                                String[] Value = request.getParameterValues
                                        (key);
                                if (null != Value && Value.length > 0 &&
                                        Value.length - 1 >= i &&
                                        null != Value[i] &&
                                        !"".equals(Value[i].trim())) {
                                    // Logs the array reference rather than its contents; the
                                    // chosen cell is logged after conversion.
                                    LogWritter.sysDebug("TabDataToVO Value==" + Value);
                                    Object value = ClassCaster.classCast(VOSetterType,
                                            Value[i]);
                                    LogWritter.sysDebug("zhjvale==" + Value[i]);
                                    Object[] setterValue = {
                                            value};
                                    methods[j].invoke(Vomx, setterValue);
                                }
                            }
                        }
                        list.add(Vomx);
                    }
                }
            } catch (Exception e) {
                LogWritter.sysError("转化map数据到VO对象出错", e);
                LogWritter.sysError("转化map数据到VO对象出错，设置");
                throw new TaxBaseBizException("30100105");
            }
        }
        LogWritter.sysDebug("end==");
        return list;
    }



    /**
     * Converts every row from index 0, with the row count taken from the number of values of
     * parameter tabId. A missing or empty tabId gives an empty list, never null.
     */
    public static List getTableFromJsp(String tabId, String headVo, Class VoClass, HttpServletRequest request) throws TaxBaseBizException {
        List list = new ArrayList();
        String[] table = request.getParameterValues(tabId);
        LogWritter.sysDebug("TabDataToVO tabId" + tabId + "headVo=" + headVo);
        String VOSetter = "";
        String VOSetterType = null;
        if (null != table && table.length > 0) {
            try {
                Method methods[] = VoClass.getMethods();
                int tabLen = table.length;
                for (int i = 0; i < tabLen; i++) {
                    Object Vomx = Class.forName(VoClass.getName()).
                            newInstance();
                    for (int j = 0; j < methods.length; j++) {
                        String methodName = methods[j].getName();
                        LogWritter.sysDebug("TabDataToVO tabId=" + tabId + ";headVo=" + headVo +
                                ";methodName=" +
                                methodName);
                        if (methodName.startsWith("set")) {
                            VOSetterType = methods[j].getParameterTypes()[0].
                                    getName();
                            VOSetter = methodName.trim().substring(3);
                            VOSetter = VOSetter.substring(0, 1).toLowerCase() +
                                    VOSetter.substring(1);
                            String key = headVo + VOSetter;
                            LogWritter.sysDebug("TabDataToVO key==" + key);
                            String[] Value = request.getParameterValues
                                    (key);
                            if (null != Value && Value.length > 0 &&
                                    Value.length - 1 >= i &&
                                    null != Value[i] &&
                                    !"".equals(Value[i].trim())) {
                                LogWritter.sysDebug("TabDataToVO Value==" + Value);
                                Object value = ClassCaster.classCast(VOSetterType,
                                        Value[i]);
                                LogWritter.sysDebug("zhjvale==" + Value[i]);
                                Object[] setterValue = {
                                        value};
                                methods[j].invoke(Vomx, setterValue);

                            }
                        }
                    }
                    list.add(Vomx);
                }
            } catch (Exception e) {
                LogWritter.sysError("转化map数据到VO对象出错", e);
                LogWritter.sysError("转化map数据到VO对象出错，设置");
                throw new TaxBaseBizException("30100105");
            }
        }
        LogWritter.sysDebug("end==");
        return list;
    }


    /**
     * Fills a single VO from a map keyed by property name, such as one row from getTabData or the
     * output of requestToMap. A String[] value supplies only its first element, and a blank first
     * element leaves the field as it was; any other value goes to ClassCaster whole. Setters whose
     * parameter type name ends in Timestamp are never set.
     */
    public static void mapToVO(BaseValueObject VO, Map map) throws
            TaxBaseBizException {

        String VOSetterType = null;
        String VOSetter = null;
        Method methods[] = VO.getClass().getMethods();
        // The initial one-element array is replaced by the map's own array before it is read.
        String VOSetterValue[] = new String[1];
        try {
            for (int i = 0; i < methods.length; i++) {

                String methodName = methods[i].getName();
                Class declarClass = methods[i].getDeclaringClass();
                // getConstructors returns only public constructors, so setters declared on
                // interfaces or on classes without a public constructor are skipped.
                Constructor[] constructor = declarClass.getConstructors();
                if ( constructor.length == 0 || declarClass.isInterface()) {
                    continue;
                }

                if (methodName.startsWith("set")) {
                    //取得参数类型名
                    VOSetterType = methods[i].getParameterTypes()[0].
                            getName();
                    //不转换时间戳类型
                    if (VOSetterType.endsWith("Timestamp"))
                        continue;


                    //取set的具体字段名
                    VOSetter = methodName.trim().substring(3);
                    VOSetter = VOSetter.substring(0, 1).toLowerCase() +
                            VOSetter.substring(1);

                    //map中是否有此字段数据
                    if (map.containsKey(VOSetter)) {
                        // The map has to contain the key itself; a key that differs in case, e.g.
                        // "TaxAmount" for setTaxAmount, is not found.
                        Object obj = map.get(VOSetter);
                        Object value = null;

                        //如果是字符串数组型，只转化第一个成set的数据值
                        if (obj.getClass().getName().startsWith("[L")) {
                            //转化
                            VOSetterValue = (String[]) obj;
                            //判断是否有空的属性值，过滤掉
                            if (VOSetterValue.length <= 0 ||
                                    VOSetterValue[0] == null ||
                                    "".equals(VOSetterValue[0].trim())) {
                                LogWritter.sysDebug("VOSetter=" + VOSetter);
                                if (!VOSetter.endsWith("Ext")) {

                                }
                                continue;
                            }
                            // Only element 0 is converted, so ["12","13"] sets 12 and ignores 13.
                            value  = ClassCaster.classCast(VOSetterType, VOSetterValue[0]);
                        } else {
                            //建立值对象
                            value = ClassCaster.classCast(VOSetterType, obj);
                        }
                        //调用set方法赋值
                        Object[] setterValue = {value};
                        // An exception thrown inside the setter reaches the catch as
                        // InvocationTargetException.
                        methods[i].invoke(VO, setterValue);
                    }
                }
            }
        } catch (Exception ex) {
            // VOSetter and VOSetterType still hold the last setter tried, so the debug line names
            // the property whose conversion failed.
            LogWritter.sysError("转化map数据到VO对象出错", ex);
            LogWritter.sysDebug(
                    "转化map数据到VO对象出错，设置" + VO.getClass().getName() +
                    "VO属性" + VOSetter + "，类型" + VOSetterType);
            throw new TaxBaseBizException("30100105");
        }
    }
    /**
     * Does the same for a BaseBusinessObject, with three differences: there is no constructor
     * filter, a null map value is treated like a missing key, and a value is passed to ClassCaster
     * whole, without taking element 0 of an array. Failures are reported with the code 30100106
     * instead of 30100105.
     */
    public static void dbmapToVO(BaseBusinessObject VO, Map map) throws TaxBaseBizException {
        String VOSetterType = null;
        String VOSetter = null;
        Method methods[] = VO.getClass().getMethods();
        try {
            for (int i = 0; i < methods.length; i++) {
                String methodName = methods[i].getName();
                if (methodName.startsWith("set")) {
                    //取得参数类型名
                    VOSetterType = methods[i].getParameterTypes()[0].
                                   getName();
                    //取set的具体字段名
                    VOSetter = methodName.trim().substring(3);
                    VOSetter = VOSetter.substring(0, 1).toLowerCase() +
                               VOSetter.substring(1);
                    //map中无此字段值则跳过
                    Object oTemp =  map.get(VOSetter);
                    // A key that is absent and a key stored with null both skip the setter.
                    if (oTemp != null){
                        if(!VOSetterType.endsWith("Timestamp")){//不转换时间戳类型
                            oTemp = ClassCaster.classCast(VOSetterType, oTemp);
                            // Logs the runtime class that ClassCaster produced for the value.
                            LogWritter.sysDebug(oTemp.getClass().getName());
                            //调用set方法赋值
                            Object[] setterValue = {
                                                   oTemp};

                            methods[i].invoke(VO, setterValue);
                        }

                    }
                }
            }
        }
        catch (Exception ex) {
            LogWritter.sysError("转化map数据到VO对象出错", ex);
            LogWritter.sysDebug(
                    "转化map数据到VO对象出错，设置" + VO.getClass().getName() +
                    "VO属性" + VOSetter + "出错,类型" + VOSetterType);
            throw new TaxBaseBizException("30100106");
        }
    }

    /**
     * Copies property values from yVo to toVo with no type conversion. For each setter, the first
     * getter whose remaining name equals it without regard to case is used, so setTaxID pairs with
     * getTaxid. The property "status" and null getter results are skipped, so the target keeps its
     * existing values for them. A getter value whose type does not fit the setter makes invoke
     * throw, which ends in TaxBaseBizException.
     */
    public static void VoValueCopy(IValueObject toVo, IValueObject yVo) throws TaxBaseBizException {
        LogWritter.sysDebug("将VO的值转换为VO中的值开始......");
        String setMethodName = null;
        String getMethodName = null;

        Method[] getMethods = yVo.getClass().getMethods();
        Method[] setMethods = toVo.getClass().getMethods();
        try {
            for (int i = 0; i < setMethods.length; i++) {
                setMethodName = setMethods[i].getName();
                if (!setMethodName.startsWith("set")) {
                    continue;
                }
                //取set的具体字段名
                String tmp1 = setMethodName.trim().substring(3).toLowerCase();
                int j = 0;
                for (j = 0; j < getMethods.length; j++) {
                    getMethodName = getMethods[j].getName();
                    if (getMethods[j].getName().startsWith("get")) {
                        String tmp2 = getMethodName.trim().substring(3).
                                toLowerCase();
                        if (tmp2.equals(tmp1)) {
                            break;
                        }
                    }
                }

                // When the loop runs to the end, j equals the array length, meaning no matching
                // getter exists, and the setter is left alone.
                if (j < getMethods.length) {
                    Class[] cpt = setMethods[i].getParameterTypes();
                    String classtype = cpt[0].getName();

                    // The getter is called up to three times, for the null check, the copy and the
                    // log line, so a getter with side effects runs repeatedly.
                    if (!(tmp1.equals("status") ||
                          null == getMethods[j].invoke(yVo, null))) {
                        // A null argument array is taken by reflection as no arguments, which
                        // suits a no-argument getter.
                        setMethods[i].invoke(toVo, new Object[] {getMethods[j].invoke(yVo, null)});
                        LogWritter.bizDetailInfo("----->  " + getMethods[j].getName().substring(3) +
                                " = " +
                                getMethods[j].invoke(yVo, null));

                    }

                }
            }
        } catch (Exception ex) {
            // The stack trace is printed and the failure logged, but the thrown
            // TaxBaseBizException carries only the code, not the cause.
            ex.printStackTrace();
            LogWritter.sysError("将yVo里的值映射到VO中发生异常!");
            throw new TaxBaseBizException("30100105");
        }

        LogWritter.sysDebug("将yVo的值转换为VO中的值完毕");
    }

}
