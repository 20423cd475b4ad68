/*
 * Reads a value by calling the first public method whose name starts with "get" and whose
 * remainder, lower-cased, equals the lower-cased property name. Returns null when none matches, so
 * a missing property and a null value look the same.
 */
package com.valvolia.web.f1print.utils;

import com.valvolia.core.commutils.StringUtils;

import java.lang.reflect.Method;

/**
 * 通过get方法读取对象属性值
 *
 */
public class PropertiesUtils
{
	/**
	 * 通过属性名称从方法列表中拿出属性值
	 * @param propertyName 属性名称
	 * @param targetObj 目标对象
	 * @return 属性对象
	 * @throws Exception 
	 */
	public static Object getPropertyFromObject(String propertyName, Object targetObj) throws Exception
	{
		Object retObj=null;
		// getMethods includes inherited methods such as getClass, and its order is unspecified.
		Method[] getMethods = targetObj.getClass().getMethods();
		if (getMethods!= null && getMethods.length>0)
		{
			int len = getMethods.length;
			for (int i =0; i<len ;i++)
			{
				Method method = getMethods[i];
				String methodName = method.getName();
				if (methodName.startsWith("get"))
				{
					String propName = StringUtils.stringTrim(methodName.substring(3).toLowerCase());
					propertyName = StringUtils.stringTrim(propertyName.toLowerCase());
					if (propName.equals(propertyName))
					{
						retObj = method.invoke(targetObj,null);
						break;
					}
				}
			}
		}
		return retObj;
	}
}
