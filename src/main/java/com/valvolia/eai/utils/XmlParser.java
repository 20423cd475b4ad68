/*
 * Converts between JDOM documents and event or value objects by reflection over public getters and
 * setters. On the outbound path, eventToXml walks a ResponseEvent's getters into a rootVo tree of
 * vo, arrayList and linkedList children plus a properties block of cells, collecting value
 * objects' ArrayList properties into the caller's hddmMap, and docmentToStr renders it. On the
 * inbound path, strToDocment parses text, verifyXmlFormat optionally checks structure, and
 * xmlToEvent or a variant instantiates the RequestEvent named by the root's class attribute and
 * fills it through setters. String values are converted by convertObjToStr and convertStrToObj.
 */
package com.valvolia.eai.utils;

import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.event.BaseValueObject;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.log.LogWritter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * <p>
 * Title: <b>Java实现jdom与vo之间进行转化</b>
 * </p>
 * <p>
 * Description: 提供以下功能： 1.定义xml报文总体结构
 * 2.ResponseEvent转化成xml
 * 3.xml转化成RequestEvent
 *
 * </p>
 */
public class XmlParser {

	// xml报文节点名称

	/** xml报文的根节点. */
	public static final String NODE_ROOT = "rootVo";
	/** 除传递vo对象或arraylist对象之外的一般基本类型属性存放在这个节点的下一级 */
	public static final String NODE_PROP = "properties";
	/** 包含需要以ArrayList形式包装的对象 */
	public static final String NODE_AL = "arrayList";
	/** 包含需要以LinkedList形式包装的对象 */
	public static final String NODE_LL = "linkedList";
	/** 封装各种vo对象 */
	public static final String NODE_VO = "vo";
	/** 传递基本类型的对象 */
	public static final String NODE_CELL = "cell";

	// 传递对象xml属性名称
	/** xml节点上的名称属性 */
	public static final String ATT_NAME = "name";
	/** xml节点上的值属性 */
	public static final String ATT_VALUE = "value";

	// vo类别标志
	/** 简单vo对象类型 */
	public static final String SIMPLE_VOTYPE = "simple";
	/** 复杂vo对象类型 */
	public static final String COMPLEX_VOTYPE = "complex";

	/**
	 * Name of the root child that holds request header cells; verifyXmlFormat reads the
	 * transaction name from it through getEAIRequestInfo.
	 */
	private static final String HEADER = "head";
	/**
	 * Child of the head element whose trimmed text is the transaction name; the value
	 * "UpdateHandler" turns on the stricter update checks in verifyXmlFormat.
	 */
	private static final String JYMC = "jymc";
	/**
	 * Cached BaseValueObject class, null until xmlToEvent first needs it as a setter parameter
	 * type and fills it through classForName.
	 */
	static Class baseValueObjectClass;

	public XmlParser() {
	}

	/*
	 * 这一块是反射将ResponseEvent转化成xml格式
	 */

	/**
	 * 从ResponseEvent、ArrayList 及其它vo对象包装成Element
	 *
	 * @param resEvent
	 *            ResponseEvent类型
	 * @param hddmMap
	 *            核定代码缓存，存放vo中ArrayList类型的属性
	 * @return Document Document对象
	 * @throws Exception
	 *             异常
	 */
	public static Document eventToXml(ResponseEvent resEvent, HashMap hddmMap)
			throws Exception {
		Element eleRootVo = new Element(NODE_ROOT);
		// A null event yields null rather than an empty document, so callers passing the result on
		// must expect null.
		if (resEvent == null) {
			LogWritter.bizDetailInfo("eventToXml方法输入ResponseEvent不能为null");
			return null;
		}

		// getMethods returns every public method, inherited ones included, in no fixed order, so
		// the order of children in the output follows that ordering and not declaration order.
		Method methods[] = resEvent.getClass().getMethods();
		// Scalar values are gathered here and attached to the root only after every vo and list
		// child.
		Element propertyElement = new Element(NODE_PROP);
		try {
			for (int i = 0; i < methods.length; i++) {
				String methodName = methods[i].getName();
				if (methodName.startsWith("get")) {
					// getClass is excluded because every object has it as a public no-argument
					// getter; only methods without parameters are treated as property getters.
					if (!methodName.equals("getClass")
							&& methods[i].getParameterTypes().length <= 0) {
						LogWritter.bizDetailInfo("执行方法 :" + methodName);
						// The property name is the method name after "get"; elementFromProperty
						// lower-cases its first letter, so getTotalAmt yields "totalAmt".
						String tmp = methodName.trim().substring(3);
						Object obj = methods[i].invoke(resEvent, null);
						// A null value produces no element at all, so on the reading side the
						// matching setter is simply not called.
						if (obj == null) {
							LogWritter.bizDetailInfo("输入方法返回值为null :"
									+ methodName);
						} else {
							// Value objects become vo children and ArrayList or LinkedList values
							// become list children; everything else goes to properties, where
							// convertObjToStr drops any type it cannot format.
							if (obj instanceof BaseValueObject) {
								Element eleVo = elementFromVo(
										(BaseValueObject) obj, hddmMap);
								if (eleVo != null)
									eleRootVo.addContent(eleVo);
							} else if (obj instanceof ArrayList) {
								Element eleArrayList = null;
								eleArrayList = elementFromArrayList(
										(ArrayList) obj, hddmMap);
								if (eleArrayList != null)
									eleRootVo.addContent(eleArrayList);
							} else if (obj instanceof LinkedList) {
								Element eleLinkedList = elementFromLinkedList(
										(LinkedList) obj, hddmMap);
								if (eleLinkedList != null)
									eleRootVo.addContent(eleLinkedList);
							} else {
								Element prop = elementFromProperty(obj, tmp);
								if (prop != null)
									propertyElement.addContent(prop);
							}
						}
					}
				} else if (methodName.startsWith("is")) {
					// "is" getters are written only as properties cells; a value object or list
					// returned from one reaches elementFromProperty and is dropped there because
					// convertObjToStr returns null for it.
					if (methods[i].getParameterTypes().length <= 0) {
						LogWritter.bizDetailInfo("执行方法 :" + methodName);
						String tmp = methodName.trim().substring(2);
						Object obj = methods[i].invoke(resEvent, null);
						if (obj == null) {
							LogWritter.bizDetailInfo("输入方法返回值为null :"
									+ methodName);
						} else {
							Element prop = elementFromProperty(obj, tmp);
							if (prop != null)
								propertyElement.addContent(prop);
						}
					}
				}
			}

			// Added even when it holds no cells, so a returned document always has a properties
			// child, which addPropNode and getPropNode depend on.
			eleRootVo.addContent(propertyElement);

		} catch (Exception ex) {
			// Reflection failures are logged and rethrown unchanged, so no partial document is
			// returned.
			LogWritter.bizDetailInfo("……ResponseEvent转换成xml时出错");
			throw ex;
		}

		Document doc = new Document(eleRootVo);
		doc.setRootElement(eleRootVo);

		return doc;
	}

	/**
	 * 将一般基本类型对象转化成Element
	 *
	 * @param obj
	 *            Object类型，一般为基本类型
	 * @param cellName
	 *            对象名称
	 * @return Element 包装好的Element
	 * @throws Exception
	 *             异常
	 */
	private static Element elementFromProperty(Object obj, String cellName)
			throws Exception {
		// Returns null for a missing value or name, which every caller treats as "add nothing".
		if (obj == null || cellName == null || cellName == "") {
			LogWritter
					.bizDetailInfo("gov.gdlt.eai.etax.comm.helper.XmlParse.elementFromProperty输入参数有null");
			return null;
		}
		// Types convertObjToStr cannot format, such as lists and nested value objects, come back
		// null and are skipped.
		String objStr = convertObjToStr(obj);
		if (objStr == null)
			return null;
		LogWritter.sysDebug("Property:\t" + cellName + "\t" + objStr);

		Element voEvtProp;
		// Only the first character is lower-cased: "TotalAmt" becomes "totalAmt", the same key
		// mapToVO and xmlToEventProp derive from setTotalAmt.
		cellName = cellName.substring(0, 1).toLowerCase()
				+ cellName.substring(1);

		// Resulting shape: a cell element with name="totalAmt" and value="12.5".
		voEvtProp = new Element(NODE_CELL);
		voEvtProp.setAttribute(ATT_NAME, cellName);
		voEvtProp.setAttribute(ATT_VALUE, objStr);

		return voEvtProp;
	}

	/**
	 * 将vo框架类型对象转化成Element
	 *
	 * @param vo
	 *            传入的VO元素
	 * @return Element 包装好的Element
	 * @throws Exception
	 *             异常
	 */
	private static Element elementFromVo(BaseValueObject vo, HashMap hddmMap)
			throws Exception {

		// A null object yields null, which elementFromArrayList and elementFromLinkedList would
		// then dereference, so list items must be non-null.
		if (vo == null) {
			LogWritter
					.bizDetailInfo("gov.gdlt.eai.etax.comm.helper.XmlParse.elementFromVo输入参数有null");
			return null;
		}

		Element eleVo;
		// The vo element is named by the object's fully qualified class name, which xmlToEventVo
		// later loads with Class.forName; the round trip therefore needs a public no-argument
		// constructor on that class.
		String voName = vo.getClass().getName();
		LogWritter.bizDetailInfo("开始构造 :" + voName);
		eleVo = new Element(NODE_VO);
		eleVo.setAttribute(ATT_NAME, voName);

		String eleName;
		String eleValue;
		Method methods[] = vo.getClass().getMethods();
		try {
			for (int i = 0; i < methods.length; i++) {
				String methodName = methods[i].getName();
				if (methodName.startsWith("get")) {
					if (!methodName.equals("getClass")
							&& methods[i].getParameterTypes().length <= 0) {
						eleName = methodName.trim().substring(3);
						eleName = eleName.substring(0, 1).toLowerCase()
								+ eleName.substring(1);
						Object retObj = methods[i].invoke(vo, null);
						// ArrayList properties are not written into the element; they are
						// collected into hddmMap keyed by property name, so hddmMap must be
						// non-null whenever a value object has such a getter.
						if (retObj instanceof ArrayList) {
							// When the key is already present, the earlier list's items are
							// appended to this object's own list, which then replaces the map
							// entry: a stored [a, b] and a new [c] leave [c, a, b] both in the map
							// and in the object.
							if (hddmMap.containsKey(eleName)) {
								LogWritter.bizDetailInfo("追加核定代码缓存："
										+ methodName);
								ArrayList alOrg = (ArrayList) hddmMap
										.get(eleName);
								ArrayList alnew = (ArrayList) retObj;
								int j = 0;
								for (; j < alOrg.size(); j++) {
									alnew.add(alOrg.get(j));
								}
								hddmMap.remove(eleName);
								hddmMap.put(eleName, alnew);
							} else {
								LogWritter.bizDetailInfo("核定代码缓存："
										+ methodName);
								hddmMap.put(eleName, retObj);
							}
						} else {
							// Null values and types convertObjToStr cannot format, such as
							// LinkedList or nested value objects, give null and produce no cell,
							// so nested objects are not carried inside a vo element.
							eleValue = convertObjToStr(retObj);
							if (eleValue != null) {
								LogWritter.sysDebug(methodName + "\t" + eleName
										+ "\t" + eleValue);

								Element eleCell = new Element(NODE_CELL);
								eleCell.setAttribute(new Attribute(ATT_NAME,
										eleName));
								eleCell.setAttribute(new Attribute(ATT_VALUE,
										eleValue));

								eleVo.addContent(eleCell);
							}
						}

					}
				} else if (methodName.startsWith("is")) {
					if (methods[i].getParameterTypes().length <= 0) {
						// Strips "is" and lower-cases the first letter, so isClosed becomes
						// "closed".
						eleName = methodName.trim().substring(2);
						eleName = eleName.substring(0, 1).toLowerCase()
								+ eleName.substring(1);
						Object retObj = methods[i].invoke(vo, null);
						eleValue = convertObjToStr(retObj);
						if (eleValue != null) {
							LogWritter.sysDebug(methodName + "\t" + eleName
									+ "\t" + eleValue);

							Element eleCell = new Element(NODE_CELL);
							eleCell.setAttribute(new Attribute(ATT_NAME,
									eleName));
							eleCell.setAttribute(new Attribute(ATT_VALUE,
									eleValue));

							eleVo.addContent(eleCell);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any reflection failure is logged and rethrown, discarding the partly built element.
			LogWritter.bizDetailInfo("……执行voToElement错误");
			throw ex;
		}

		LogWritter.bizDetailInfo("构造成功 :" + voName);
		// The returned element still carries the class-name attribute; the list builders move it
		// from each item up to the list element.
		return eleVo;
	}

	/**
	 * 将ArrayList对象变成Element
	 *
	 * @param arraylist
	 *            传入的VO列表
	 * @return Element 包装好的Element
	 * @throws Exception
	 *             异常
	 */
	private static Element elementFromArrayList(ArrayList arraylist,
			HashMap hddmMap) throws Exception {

		// Only the first item's type is checked: an empty list, or one whose first item is not a
		// value object, yields null and is left out of the output; every later item must also be a
		// BaseValueObject or the cast below throws.
		if (arraylist == null || arraylist.size() == 0
				|| !(arraylist.get(0) instanceof BaseValueObject)) {
			LogWritter
					.bizDetailInfo("gov.gdlt.eai.etax.comm.helper.XmlParse.elementFromArrayList输入参数有null");
			return null;
		}

		Element eleArrayList;
		LogWritter.bizDetailInfo("开始构造ArrayList");
		eleArrayList = new Element(NODE_AL);

		String eleArrayName = null;

		for (int j = 0; j < arraylist.size(); j++) {
			BaseValueObject vo = (BaseValueObject) arraylist.get(j);

			// Each item also feeds its own ArrayList properties into hddmMap.
			Element voElement = elementFromVo(vo, hddmMap);

			// The first item's class name becomes the list's name attribute and each vo loses its
			// own, so xmlToEventArrayList rebuilds every item as that one class; a list mixing
			// subclasses comes back entirely as the first item's class.
			if (j == 0) {
				eleArrayName = voElement.getAttribute(ATT_NAME).getValue();
				eleArrayList.setAttribute(ATT_NAME, eleArrayName);
			}
			voElement.removeAttribute(ATT_NAME);
			eleArrayList.addContent(voElement);
		}

		LogWritter.bizDetailInfo("成功构造ArrayList :" + eleArrayName);
		return eleArrayList;
	}

	/**
	 * 将ArrayList对象变成Element
	 *
	 * @param arraylist
	 *            传入的VO列表
	 * @return Element 包装好的Element
	 * @throws Exception
	 *             异常
	 */
	private static Element elementFromArrayListForEAI(ArrayList arraylist,
			HashMap hddmMap) throws Exception {
		// Differs from elementFromArrayList in how each item is written: getters are walked
		// inline, ArrayList properties become nested arrayList children of the vo instead of going
		// into hddmMap, and cell names come from elementFromProperty.
		LogWritter.bizDetailInfo("进入ArrayListForEAI构造方法--elementFromArrayListForEAI():");
		if (arraylist == null || arraylist.size() == 0
				|| !(arraylist.get(0) instanceof BaseValueObject)) {
			LogWritter
					.bizDetailInfo("gov.gdlt.eai.etax.comm.helper.XmlParse.elementFromArrayListForEAI输入参数有null");
			return null;
		}

		Element eleArrayList;
		LogWritter.bizDetailInfo("开始构造ArrayList");
		eleArrayList = new Element(NODE_AL);

		String eleArrayName = null;

		for (int j = 0; j < arraylist.size(); j++) {
			BaseValueObject vo = (BaseValueObject) arraylist.get(j);

			String voName = vo.getClass().getName();
			LogWritter.bizDetailInfo("开始构造 :" + voName);
			Element voElement = new Element(NODE_VO);
			voElement.setAttribute(ATT_NAME, voName);
			Method methods[] = vo.getClass().getMethods();

			try {
				for (int i = 0; i < methods.length; i++) {
					String methodName = methods[i].getName();
					if (methodName.startsWith("get")) {
						if (!methodName.equals("getClass")
								&& methods[i].getParameterTypes().length <= 0) {
							LogWritter.bizDetailInfo("执行方法 :" + methodName);
							String tmp = methodName.trim().substring(3);
							Object obj = methods[i].invoke(vo, null);
							if (obj == null) {
								LogWritter.bizDetailInfo("输入方法返回值为null :"
										+ methodName);
							} else {
								// A nested list goes through elementFromArrayList, so ArrayList
								// properties of the nested items still land in hddmMap.
								if (obj instanceof ArrayList) {
									Element voeleArrayList = elementFromArrayList(
											(ArrayList) obj, hddmMap);
									if (voeleArrayList != null)
										voElement.addContent(voeleArrayList);
								} else {
									// Values of other types, including LinkedList and nested value
									// objects, are dropped by elementFromProperty when
									// convertObjToStr returns null.
									Element prop = elementFromProperty(obj, tmp);
									if (prop != null)
										voElement.addContent(prop);
								}
							}
						}
					} else if (methodName.startsWith("is")) {
						if (methods[i].getParameterTypes().length <= 0) {
							LogWritter.bizDetailInfo("执行方法 :" + methodName);
							String tmp = methodName.trim().substring(2);
							Object obj = methods[i].invoke(vo, null);
							if (obj == null) {
								LogWritter.bizDetailInfo("输入方法返回值为null :"
										+ methodName);
							} else {
								Element prop = elementFromProperty(obj, tmp);
								if (prop != null)
									voElement.addContent(prop);
							}
						}
					}
				}
			} catch (Exception ex) {
				LogWritter.bizDetailInfo("……ResponseEvent转换成xml时出错");
				throw ex;
			}
			// Same naming rule as elementFromArrayList: the first item's class names the whole
			// list and each vo's own name is removed.
			if (j == 0) {
				eleArrayName = voElement.getAttribute(ATT_NAME).getValue();
				eleArrayList.setAttribute(ATT_NAME, eleArrayName);
			}
			voElement.removeAttribute(ATT_NAME);
			eleArrayList.addContent(voElement);
			LogWritter.bizDetailInfo("成功构造ArrayList :" + eleArrayName);
		}

		LogWritter.bizDetailInfo("结束ArrayListForEAI构造方法--elementFromArrayListForEAI()");
		return eleArrayList;
	}

	/**
	 * Mirrors elementFromArrayList under the linkedList tag; the xmlToEvent methods read only vo
	 * and arrayList children of the root, so this content is not turned back into objects by this
	 * class.
	 */
	private static Element elementFromLinkedList(LinkedList linkedList,
			HashMap hddmMap) throws Exception {

		if (linkedList == null || linkedList.size() == 0
				|| !(linkedList.get(0) instanceof BaseValueObject)) {
			LogWritter
					.bizDetailInfo("gov.gdlt.eai.etax.comm.helper.XmlParse.elementFromArrayList输入参数有null");
			return null;
		}

		Element eleLinkedList;
		LogWritter.bizDetailInfo("开始构造LinkedList");
		eleLinkedList = new Element(NODE_LL);

		String eleLinkedName = new String();

		for (int j = 0; j < linkedList.size(); j++) {
			BaseValueObject vo = (BaseValueObject) linkedList.get(j);

			Element voElement = elementFromVo(vo, hddmMap);

			// The list attribute takes the first item's class name, while eleLinkedName is
			// overwritten on every pass, so the final log line names the last item's class.
			if (j == 0) {
				eleLinkedName = voElement.getAttribute(ATT_NAME).getValue();
				eleLinkedList.setAttribute(ATT_NAME, eleLinkedName);
			}
			eleLinkedName = voElement.getAttribute(ATT_NAME).getValue();
			voElement.removeAttribute(ATT_NAME);
			eleLinkedList.addContent(voElement);
		}

		LogWritter.bizDetailInfo("成功构造LinkedList :" + eleLinkedName);
		return eleLinkedList;
	}

	/*
	 * 这一块是反射将xml格式转化成VO
	 */

	/**
	 * 将Map中对应的参数变成VO对象
	 *
	 * @param vo
	 *            BaseValueObject
	 * @param map
	 *            HashMap
	 * @throws Exception
	 *             异常
	 */
	private static void mapToVO(BaseValueObject vo, HashMap map)
			throws Exception {
		// Null input returns silently, leaving the object as constructed.
		if (vo == null || map == null) {
			LogWritter.bizDetailInfo("mapToVO方法输入参数不能为null");
			return;
		}
		Method methods[] = vo.getClass().getMethods();
		try {
			for (int i = 0; i < methods.length; i++) {
				String methodName = methods[i].getName();
				// Only public methods named set* with exactly one parameter count as setters; the
				// map key is the rest of the name with its first letter lower-cased, so
				// setTotalAmt reads key "totalAmt".
				if (methodName.startsWith("set")) {
					if (methods[i].getParameterTypes().length == 1) {
						String tmp = methodName.trim().substring(3);
						tmp = tmp.substring(0, 1).toLowerCase()
								+ tmp.substring(1);
						// The parameter's type name selects the conversion in convertStrToObj; for
						// a double parameter, "1,234.5" becomes 1234.5.
						Class argsTypes = methods[i].getParameterTypes()[0];
						if (map.get(tmp) != null) {
							Object obj = convertStrToObj(map.get(tmp)
									.toString(), argsTypes.getName());

							// A null result, from empty text or an unsupported parameter type,
							// leaves the setter uncalled, so the field keeps its constructor
							// default.
							if (obj != null) {
								LogWritter.sysDebug(methodName + "\t"
										+ map.get(tmp).toString());

								// The map entry is replaced by the converted object, changing the
								// caller's map; an overloaded setter of the same name met later in
								// the loop receives that object's toString as input.
								map.put(tmp, obj);
								// Primitive parameters accept the boxed result because
								// Method.invoke unboxes it.
								methods[i].invoke(vo, new Object[] {
										obj });
							}
						}
					}

				}
			}
		} catch (Exception ex) {
			// Conversion errors, such as NumberFormatException from malformed numbers, surface
			// here and are logged and rethrown.
			LogWritter.sysError("不能转换的类型", ex);
			throw ex;
		}

	}

	/*
	 * 这一块是反射将xml格式与String
	 */

	/**
	 * 将String转化成Document
	 *
	 * @param xmlStr
	 *            String xml格式字符串
	 * @return Document Document对象
	 * @throws Exception
	 *             异常
	 */
	public static Document strToDocment(String xmlStr) throws Exception {
		// Null or empty input yields null, not an exception.
		if (xmlStr == null || xmlStr.equals("")) {
			LogWritter.bizDetailInfo("strToDocment方法输入参数不能为空");
			return null;
		}
		// false turns off DTD validation, and the resolver below answers every external entity or
		// DTD request with empty input, so parsing reads no outside resource and such entities
		// expand to nothing.
		SAXBuilder saxbuilder = new SAXBuilder(false);
		// 不解析外部实体
		saxbuilder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		Document xmlDom = null;
		try {
			// The text is encoded to UTF-8 bytes before parsing, and the parser honours an
			// encoding in the XML declaration, so input carrying a declaration is expected to
			// declare UTF-8.
			xmlDom = saxbuilder
					.build(new ByteArrayInputStream(xmlStr.getBytes("UTF-8")));
		} catch (JDOMException ex) {
			// Only JDOMException is logged here; an IOException from build passes through
			// unlogged.
			LogWritter.sysError("输入String不能转成xml格式", ex);
			throw ex;
		}
		return xmlDom;
	}

	/**
	 * 将Document转化成String
	 *
	 * @param doc
	 *            Document Document对象
	 * @return String xml格式字符串
	 * @throws Exception
	 *             异常
	 */
	public static String docmentToStr(Document doc) throws Exception {
		String xmlStr = null;
		if (doc == null) {
			LogWritter.bizDetailInfo("docmentToStr方法输入参数为null");
			return null;
		}

		try {
			// Arguments are indent, newline flag and encoding: each element goes on its own line
			// without indentation, and the declaration states UTF-8.
			XMLOutputter xmlOutPutter = new XMLOutputter("", true, "UTF-8");

			xmlOutPutter.setEncoding("UTF-8");
			// trim removes the line break the outputter leaves after the last element.
			xmlStr = xmlOutPutter.outputString(doc).trim();
		} catch (Exception ex) {
			LogWritter.sysError("输入Document不能转换成String", ex);
			throw ex;
		}

		return xmlStr;
	}

	/**
	 * 将Element转化成String
	 *
	 * @param element
	 *            Element
	 * @return String xml格式字符串
	 * @throws Exception
	 *             异常
	 */
	public static String elementToStr(Element element) throws Exception {
		String xmlStr = null;
		if (element == null) {
			LogWritter.bizDetailInfo("elementToStr方法输入参数为null");
			return null;
		}

		try {
			// Only the element is written, so no XML declaration appears, and the output encoding
			// is ISO-8859-1 rather than the UTF-8 used by docmentToStr.
			XMLOutputter xmlOutPutter = new XMLOutputter("", true, "ISO-8859-1");
			xmlStr = xmlOutPutter.outputString(element).trim();
		} catch (Exception ex) {
			LogWritter.sysError("输入Element不能转换成String", ex);
			throw ex;
		}

		return xmlStr;
	}

	/*
	 * 这一块是xml公共属性操作
	 */

	/**
	 * 在Document的根节点加上一个属性域
	 *
	 * @param name
	 *            属性名称
	 * @param value
	 *            属性值
	 * @param doc
	 *            目标Document
	 * @return boolean 操作成功标志
	 * @throws Exception
	 *             Exception
	 */
	public static boolean setBdxx(Document doc, String name, String value)
			throws Exception {
		// A null or empty name or value is refused with false instead of an exception, so this
		// method cannot set an attribute to an empty string.
		if (doc == null || name == null
				|| "".equals(name) || value == null
				|| "".equals(value)) {
			LogWritter.bizDetailInfo("setBdxx输入参数不能为null");
			return false;
		}

		Element rootNode = doc.getRootElement();

		Attribute bdxxAttribute = rootNode.getAttribute(name);

		// Creates the attribute when absent and otherwise overwrites it in place, so repeated
		// calls keep one attribute per name.
		if (bdxxAttribute == null) {
			bdxxAttribute = new Attribute(name, value);
			rootNode.setAttribute(bdxxAttribute);
		} else {
			bdxxAttribute.setValue(value);
		}

		return true;
	}

	/**
	 * 从Document的根节点取一个属性值
	 *
	 * @param attributeName
	 *            属性名称
	 * @param doc
	 *            目标Document
	 * @return String 属性值
	 * @throws Exception
	 *             Exception
	 */
	public static String getBdxx(Document doc, String attributeName)
			throws Exception {
		// Null is returned both for bad input and for a missing attribute; xmlToEvent reads the
		// "class" attribute through here.
		if (doc == null || attributeName == null
				|| attributeName == "") {
			LogWritter.bizDetailInfo("getBdxx输入参数不能为null");
			return null;
		}

		Element rootNode = doc.getRootElement();

		Attribute bdxxAttribute = rootNode.getAttribute(attributeName);
		String bdxx = null;
		if (bdxxAttribute == null) {
			LogWritter.bizDetailInfo("输入Document没有属性节点" + attributeName);
			return null;
		} else {
			bdxx = bdxxAttribute.getValue();
		}

		return bdxx;
	}

	/**
	 * 在properties节点加上一个属性域
	 *
	 * @param name
	 *            属性名称
	 * @param value
	 *            属性值
	 * @param doc
	 *            目标Document
	 * @throws Exception
	 *             Exception
	 */
	public static void addPropNode(Document doc, String name, String value)
			throws Exception {
		if (doc == null || name == null || value == null) {
			LogWritter.bizDetailInfo("addPropNode输入参数不能有null");
			return;
		}

		Element rootNode = doc.getRootElement();
		// The root must already have a properties child, as every document from eventToXml does;
		// otherwise propNode is null and the append throws.
		Element propNode = rootNode.getChild(NODE_PROP);

		// A new cell is always appended even when one with this name exists; getPropNode then
		// returns the earliest one.
		Element newCell = new Element(NODE_CELL);
		newCell.setAttribute(ATT_NAME, name);
		newCell.setAttribute(ATT_VALUE, value);

		propNode.addContent(newCell);
	}

	/**
	 * 从properties节点取一个属性值
	 *
	 * @param name
	 *            属性名称
	 * @param doc
	 *            目标Document
	 * @return String 属性值
	 * @throws Exception
	 *             Exception
	 */
	public static String getPropNode(Document doc, String name)
			throws Exception {
		if (doc == null || name == null) {
			LogWritter.bizDetailInfo("addPropNode输入参数不能有null");
			return null;
		}

		Element rootNode = doc.getRootElement();
		Element propNode = rootNode.getChild(NODE_PROP);
		// The same precondition holds: without a properties child the getChildren call throws.
		List cellList = propNode.getChildren(NODE_CELL);

		Iterator cellRI = cellList.iterator();

		// Cells are scanned in document order; a cell without a name, or a matching one without a
		// value, is skipped and the scan continues, so the first complete match wins.
		while (cellRI.hasNext()) {
			Element element = (Element) cellRI.next();
			Attribute nameAtt = element.getAttribute(ATT_NAME);
			if (nameAtt == null) {
				LogWritter.bizDetailInfo("当前doc的name属性节点有空!");
				continue;
			}
			if (name.equals(nameAtt.getValue())) {
				Attribute valueAtt = element.getAttribute(ATT_VALUE);
				if (valueAtt == null) {
					LogWritter.bizDetailInfo("当前doc的value属性节点有空!");
					continue;
				}
				return valueAtt.getValue();
			}
		}

		return null;
	}

	/**
	 * 从指定节点下取一个特定的节点
	 *
	 * @param node
	 *            父节点
	 * @param childNodeName
	 *            子节点名称
	 * @param childNodeAtts
	 *            String[][] childNodeAtts 对应属性组
	 * @return Element 符合所有属性的子节点
	 * @throws Exception
	 *             Exception
	 */
	public static Element getChildWithAtt(Element node, String childNodeName,
			String childNodeAtts[][]) throws Exception {
		// childNodeAtts holds {attribute name, expected value} pairs, such as
		// {{"name","tax"},{"value","1"}}.
		if (node == null || childNodeAtts == null) {
			LogWritter.bizDetailInfo("getChildNodeWithAtt输入参数不能有null");
			return null;
		}

		List nodeList = node.getChildren(childNodeName);

		Iterator nodeRI = nodeList.iterator();

		boolean flag = false;
		// Returns the first child in document order whose attributes match every pair; a missing
		// attribute or a different value moves the search to the next child.
		while (nodeRI.hasNext()) {
			Element element = (Element) nodeRI.next();
			for (int i = 0; i < childNodeAtts.length; i++) {
				Attribute att = element.getAttribute(childNodeAtts[i][0]);
				if (att == null) {
					flag = false;
					break;
				} else if (!childNodeAtts[i][1].equals(att.getValue())) {
					flag = false;
					break;
				}
				// flag turns true only after a pair matches, so an empty pair array never sets it
				// and the method returns null.
				flag = true;
			}
			if (flag) {
				return element;
			}
		}

		return null;
	}

	/*
	 * 这一块是反射将xml格式转化成RequestEvent
	 */
	/**
	 * 将xml对象转化成RequestEvent
	 *
	 * @param doc
	 *            Document Document对象
	 * @param blhName
	 *            String 业务逻辑处理对象
	 * @param SessionID
	 *            String
	 * @return RequestEvent
	 * @throws Exception
	 *             异常
	 */
	public static RequestEvent xmlToEvent(Document doc, String blhName,
			String SessionID) throws Exception {
		LogWritter.bizDetailInfo("进入xmlToEvent构造方法--xmlToEvent():");
		// blhName is not checked here but must be non-null, since its getClass call below would
		// throw inside the try.
		if (doc == null || SessionID == null || SessionID == "") {
			LogWritter.bizDetailInfo("xmlToEvent输入参数不能为null或空");
			return null;
		}

		Element eleRootVo = doc.getRootElement();
		// The root's class attribute names the RequestEvent subclass to instantiate.
		String reqEvtName = getBdxx(doc, "class");

		if (reqEvtName == null || reqEvtName == "") {
			LogWritter.bizDetailInfo("输入Document属性为空");
			throw new Exception("输入Document属性为空");
		}

		RequestEvent sbEvent = null;

		try {
			Class sbRequestEvent = null;
			sbRequestEvent = Class.forName(reqEvtName);
			String para1 = blhName;
			String para2 = "CHANEL_EAI";
			String para3 = SessionID;
			// The class needs a public constructor taking three Strings; getConstructor matches
			// these parameter types exactly, and the arguments are blhName, the fixed channel
			// string and SessionID.
			Class paraType[] = new Class[3];
			paraType[0] = para1.getClass();
			paraType[1] = para2.getClass();
			paraType[2] = para3.getClass();
			Constructor constructor = null;
			constructor = sbRequestEvent.getConstructor(paraType);
			Object paraValue[] = new Object[3];
			paraValue[0] = para1;
			paraValue[1] = para2;
			paraValue[2] = para3;
			sbEvent = (RequestEvent) constructor.newInstance(paraValue);
		    LogWritter.sysDebug("=========channelType"+sbEvent.getChannelType());
		} catch (Exception ex) {
			LogWritter.bizDetailInfo("……未能成功实例化申报RequestEvent");
			throw ex;
		}

		try {
			// 添加属性
			LogWritter.bizDetailInfo("开始构造properties");
			// Properties are applied first, then vo children, then arrayList children, so a later
			// setter can overwrite a value set by an earlier stage; a missing properties element
			// is skipped by xmlToEventProp.
			Element propElement = eleRootVo.getChild(NODE_PROP);
			xmlToEventProp(sbEvent, propElement);

			// 添加vo对象
			LogWritter.bizDetailInfo("开始构造vo");
			List voRC = eleRootVo.getChildren(NODE_VO);
			Iterator voRI = voRC.iterator();

			while (voRI.hasNext()) {
				Element voNode = (Element) voRI.next();
				// Each vo child needs a name attribute holding a loadable class name, otherwise
				// getValue throws; verifyXmlFormat with switches[3] checks this beforehand.
				String voName = voNode.getAttribute(ATT_NAME).getValue();
				LogWritter.bizDetailInfo("开始构造 " + voName);
				BaseValueObject voTemp = xmlToEventVo(voNode);
				String methodName;
				// Without a setMethod attribute the setter name drops the package and the next two
				// characters of the simple name: "pkg.XYorderVO" gives "orderVO" and then
				// "setOrderVO".
				if (voNode.getAttribute("setMethod") == null) {
					methodName = propertySetter(voName
							.substring(voName.lastIndexOf(".") + 3));
				} else
					methodName = voNode.getAttribute("setMethod").getValue();
				Class paraVoSet[] = new Class[1];
				// For these two class names the setter is looked up with the object's own class as
				// parameter type; for every other class it is looked up with BaseValueObject, so
				// those setters must be declared with a BaseValueObject parameter.
				if (voName
						.equals("gov.jslt.taxevent.zshs.zs.comm.ZSnsrjbxxVO")) {
					paraVoSet[0] = voTemp.getClass();
					LogWritter.bizDetailInfo("取得封装的VO信息1  gov.jslt.taxevent.zshs.zs.comm.ZSnsrjbxxVO");
				} else if (voName
						.equals("gov.jslt.taxevent.zshs.zs.comm.ZSnsrzhxxVO")) {
					paraVoSet[0] = voTemp.getClass();
					LogWritter.bizDetailInfo("取得封装的VO信息1  gov.jslt.taxevent.zshs.zs.comm.ZSnsrzhxxVO");

				} else {
					paraVoSet[0] = (baseValueObjectClass == null ? (baseValueObjectClass = classForName("com.valvolia.core.event.BaseValueObject"))
							: baseValueObjectClass);
					LogWritter.bizDetailInfo("取得封装的VO信息2");
				}

				Object args[] = new Object[1];
				args[0] = voTemp;
				LogWritter.bizDetailInfo("向event中封装 " + voNode.getAttribute(ATT_NAME).getValue());
				// getMethod needs a public method with exactly this parameter type; a setter
				// declared with another type is not found and the NoSuchMethodException ends the
				// conversion.
				Method voMethod = sbEvent.getClass()
						.getMethod(methodName, paraVoSet);
				voMethod.invoke(sbEvent, args);
			}

			// 添加arraylist对象
			LogWritter.bizDetailInfo("开始构造arrayList");
			List alRC = eleRootVo.getChildren(NODE_AL);
			Iterator alI = alRC.iterator();
			while (alI.hasNext()) {
				// The empty list is immediately replaced by the list xmlToEventArrayList returns.
				ArrayList arraylist = new ArrayList();
				Element alNode = (Element) alI.next();
				String alName = alNode.getAttribute(ATT_NAME).getValue();
				LogWritter.bizDetailInfo("开始构造 " + alName);
				arraylist = xmlToEventArrayList(alNode);
				String methodName;
				if (alNode.getAttribute("setMethod") == null)
				{
					methodName = propertySetter(alName.substring(alName
							.lastIndexOf(".") + 3));
				} else
					methodName = alNode.getAttribute("setMethod").getValue();
				Class paraVoSet[] = new Class[1];
				// The setter is looked up with ArrayList as its exact parameter type.
				paraVoSet[0] = arraylist.getClass();
				Object args[] = new Object[1];
				args[0] = arraylist;
				LogWritter.bizDetailInfo("向event中封装 "
						+ alNode.getAttribute(ATT_NAME).getValue());
				Method alMethod = sbEvent.getClass()
						.getMethod(methodName, paraVoSet);

				alMethod.invoke(sbEvent, args);
			}

		} catch (Exception ex) {
			// Any failure after construction is logged and rethrown, so no partly filled event is
			// returned.
			LogWritter.bizDetailInfo("……未能成功构造申报RequestEvent的数据");
			throw ex;
		}
		LogWritter.bizDetailInfo("结束xmlToEvent构造方法--xmlToEvent():");
		return sbEvent;
	}

	/**
	 * 向RequestEvent添加properties
	 *
	 * @param element
	 *            Element
	 * @param req
	 *            RequestEvent
	 * @throws Exception
	 *             异常
	 */
	private static void xmlToEventProp(RequestEvent req, Element element)
			throws Exception {
		if (req == null || element == null) {
			LogWritter.bizDetailInfo("xmlToEventProp的输入参数不能为null");
			return;
		}
		HashMap hashMap = new HashMap();

		// Each cell must carry both name and value attributes, otherwise getAttribute returns null
		// and getValue throws; verifyXmlFormat with switches[1] checks this.
		List propRC = element.getChildren(NODE_CELL);
		Iterator propRI = propRC.iterator();

		// 将属性放入HashMap，以属性名作为Key值
		while (propRI.hasNext()) {
			Element cellNode = (Element) propRI.next();
			String cellName = cellNode.getAttribute(ATT_NAME).getValue();
			String cellValue = cellNode.getAttribute(ATT_VALUE).getValue();
			// A repeated name keeps the value of its last cell.
			hashMap.put(cellName, cellValue);
		}

		Method methods[] = req.getClass().getMethods();
		try {
			for (int i = 0; i < methods.length; i++) {
				String methodName = methods[i].getName();
				// Setters are matched by the same naming rule as in mapToVO, with each value
				// converted to the parameter's type; this local map is not changed.
				if (methodName.startsWith("set")) {
					if (methods[i].getParameterTypes().length == 1) {
						LogWritter.bizDetailInfo(methodName);
						String tmp = methodName.trim().substring(3);
						tmp = tmp.substring(0, 1).toLowerCase()
								+ tmp.substring(1);
						Class argsTypes = methods[i].getParameterTypes()[0];
						if (hashMap.get(tmp) != null) {
							LogWritter.sysDebug(methodName + "\t"
									+ (String) hashMap.get(tmp));

							Object obj = convertStrToObj((String) hashMap
									.get(tmp), argsTypes.getName());
							// A null conversion result, from empty text or an unsupported type,
							// leaves the setter uncalled.
							if (obj != null) {
								methods[i].invoke(req,
										new Object[] {
										obj });
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			LogWritter.bizDetailInfo("构建RequestEvent属性失败");
			throw ex;
		}
	}

	/**
	 * 向RequestEvent添加VO对象
	 *
	 * @param element
	 *            Element
	 * @throws Exception
	 *             异常
	 * @return BaseValueObject VO对象
	 */
	private static BaseValueObject xmlToEventVo(Element element)
			throws Exception {
		if (element == null) {
			LogWritter.bizDetailInfo("xmlToEventVo的输入参数不能为null或空");
			return null;
		}

		String prepName;
		String prepValue;
		HashMap map = new HashMap();

		// The name attribute must be present and hold a fully qualified class name.
		String voName = element.getAttribute(ATT_NAME).getValue();

		List childCell = element.getChildren(NODE_CELL);
		Iterator iteratorCell = childCell.iterator();

		while (iteratorCell.hasNext()) {
			Element elementCell = (Element) iteratorCell.next();
			prepName = elementCell.getAttribute(ATT_NAME).getValue();
			prepValue = elementCell.getAttribute(ATT_VALUE).getValue();
			map.put(prepName, prepValue);
		}

		Class classVo = null;

		Object voTemp;

		try {
			// The class needs a public no-argument constructor and must extend BaseValueObject, or
			// the cast in mapToVO fails.
			classVo = Class.forName(voName);
			voTemp = classVo.newInstance();
			mapToVO((BaseValueObject) voTemp, map);
		} catch (Exception ex) {
			LogWritter.bizDetailInfo("……未能成功构造申报" + voName + "的数据");
			throw ex;
		}
		return (BaseValueObject) voTemp;
	}

	/**
	 * 向RequestEvent添加ArrayList
	 *
	 * @param arraylistNode
	 *            Element
	 * @throws Exception
	 *             异常
	 * @return ArrayList ArrayList
	 */
	private static ArrayList xmlToEventArrayList(Element arraylistNode)
			throws Exception {

		if (arraylistNode == null) {
			LogWritter.bizDetailInfo("xmlToEventArrayList的输入参数不能为null或空");
			return null;
		}

		// Without a name attribute there is no class to instantiate, and null is returned.
		Attribute voNameAttribute = arraylistNode.getAttribute(ATT_NAME);
		String voNameString = new String();
		if (voNameAttribute == null)
			return null;

		voNameString = voNameAttribute.getValue().trim();

		String prepName;
		String prepValue;
		HashMap map = new HashMap();

		// 用于存储需要被封装的ArrayList
		ArrayList arrayListVo = new ArrayList();

		// Every vo child is built as the class named on the list element; the vo elements' own
		// attributes are not used.
		List voListNode = arraylistNode.getChildren(NODE_VO);
		Iterator voIterator = voListNode.iterator();

		while (voIterator.hasNext()) {
			Element voNode = (Element) voIterator.next();
			// A fresh map per item keeps cell values from carrying over between items.
			map = new HashMap();
			voNode.getName();
			voNode.getAttribute(ATT_NAME);

			List propListNode = voNode.getChildren(NODE_CELL);
			Iterator propIterator = propListNode.iterator();

			while (propIterator.hasNext()) {
				Element propNode = (Element) propIterator.next();
				prepName = propNode.getAttribute(ATT_NAME).getValue();
				prepValue = propNode.getAttribute(ATT_VALUE).getValue();
				map.put(prepName, prepValue);
			}

			Class classVo = null;
			Object voTemp = new Object();
			try {
				classVo = Class.forName(voNameString);
				voTemp = classVo.newInstance();
				mapToVO((BaseValueObject) voTemp, map);
				// Items are added in document order; a list element with no vo children yields an
				// empty list.
				arrayListVo.add(voTemp);
			} catch (Exception ex) {
				LogWritter.bizDetailInfo("……未能成功构造申报" + voNameString + "的数据");
				// The first failing item aborts the whole list.
				throw ex;
			}
		}

		return arrayListVo;
	}

	/**
	 * 对各种基本类型执行toString操作
	 *
	 * @param obj
	 *            Object
	 * @throws Exception
	 *             异常
	 * @return String String
	 */
	public static String convertObjToStr(Object obj) throws Exception {
		if (obj == null)
			return null;
		// The runtime class name picks the format; boxed numbers report wrapper names such as
		// java.lang.Long.
		String objTypeName = obj.getClass().getName();
		String result;
		if (objTypeName == "java.util.Calendar"
				|| objTypeName == "java.util.GregorianCalendar") {
			Calendar retVal = (Calendar) obj;
			// Calendar values go through DateUtils.toDateStr, the counterpart of the
			// DateUtils.parseDate call in convertStrToObj.
			result = DateUtils.toDateStr(retVal);
		} else if (objTypeName == "long" || objTypeName == "double"
				|| objTypeName == "java.lang.Long"
				|| objTypeName == "java.lang.Double" || objTypeName == "int"
				|| objTypeName == "java.lang.Integer" || objTypeName == "float"
				|| objTypeName == "java.lang.Float") {

			// The pattern prints at least one integer digit, up to six fraction digits and no
			// grouping, dropping trailing zeros: 1234.50 gives "1234.5", 3.0 gives "3", and
			// 0.1234567 rounds to "0.123457".
			result = new DecimalFormat("0.######").format(obj);
		} else if (objTypeName == "java.lang.String") {
			result = obj.toString();
		} else if (objTypeName == "boolean" || objTypeName == "java.lang.Boolean") {
			// Booleans become "true" or "false".
			result = (new StringBuffer()).append("").append(obj).toString();
		} else {
			// Any other type returns null, which callers read as "write no cell".
			LogWritter.bizDetailInfo("不是能转换的类型" + objTypeName);
			return null;
		}
		return result;
	}

	/**
	 * 将String转成对应参数类型的Object
	 *
	 * @param text
	 *            String
	 * @param type
	 *            String 对应参数类型
	 * @throws Exception
	 *             异常
	 * @return Object Object
	 */
	public static Object convertStrToObj(String text, String type)
			throws Exception {
		// Null text or a missing type yields null, which mapToVO and xmlToEventProp read as "do
		// not call the setter".
		if (text == null || type == null || type.equals(""))
			return null;

		// Empty text also yields null, so the target keeps its default value.
		if (text.equals("")) {
			LogWritter.bizDetailInfo("使用了缺省值" + type);
			return null;
		}

		Object converted;

		// parse the string into the converted object based on the param type...
		if (type == "long" || type == "java.lang.Long") {
			// Commas are stripped before parsing so grouped numbers such as "1,234" become 1234;
			// other malformed text throws NumberFormatException.
			converted = Long.valueOf(text.replaceAll(",", ""));
		} else if (type == "double" || type == "java.lang.Double") {
			converted = Double.valueOf(text.replaceAll(",", ""));
		} else if (type == "java.lang.String") {
			converted = text;
		} else if (type == "java.util.Calendar"
				|| type == "java.util.GregorianCalendar") {
			// The accepted date format is whatever DateUtils.parseDate reads.
			converted = DateUtils.parseDate(text);
		} else if (type == "boolean" || type == "java.lang.Boolean") {
			// Boolean.valueOf gives true only for "true" in any letter case; "1", "yes" and all
			// other text become false.
			converted = Boolean.valueOf(text);
		} else if (type == "int" || type == "java.lang.Integer") {
			converted = Integer.valueOf(text.replaceAll(",", ""));
		} else if (type == "float" || type == "java.lang.Float") {
			converted = Float.valueOf(text.replaceAll(",", ""));
		} else {
			// Unsupported parameter types return null, and the setter is skipped.
			LogWritter.bizDetailInfo("不是能转换的类型" + type);
			return null;
		}

		return converted;
	}

	// 获取函数名
	/**
	 * 获取getter方法名
	 *
	 * @param property
	 *            String
	 * @return String getter方法名
	 */
	public static String propertyGetter(String property) {
		// Upper-cases only the first character: "orderVO" gives "getOrderVO"; property must be
		// non-empty or substring throws.
		return "get" + property.substring(0, 1).toUpperCase()
				+ property.substring(1);
	}

	public static String propertyIs(String property) {
		// Same rule with the prefix "is": "closed" gives "isClosed".
		return "is" + property.substring(0, 1).toUpperCase()
				+ property.substring(1);
	}

	/**
	 * 获取setter方法名
	 *
	 * @param property
	 *            String
	 * @return String setter方法名
	 */
	public static String propertySetter(String property) {
		// Used by the xmlToEvent methods to derive setter names, so "orderVO" gives "setOrderVO";
		// an empty property throws.
		return "set" + property.substring(0, 1).toUpperCase()
				+ property.substring(1);
	}

	/**
	 * Follows the same steps as xmlToEvent except that every vo setter is looked up with the
	 * object's own class as parameter type, with no BaseValueObject case, and the channel type is
	 * not logged.
	 */
	public static RequestEvent xmlToEventVO(Document doc, String blhName,
			String SessionID) throws Exception {
		// blhName must also be non-null here, since its getClass call below would throw.
		if (doc == null || SessionID == null || SessionID == "") {
			LogWritter.bizDetailInfo("xmlToEvent输入参数不能为null或空");
			return null;
		}

		Element eleRootVo = doc.getRootElement();
		String reqEvtName = getBdxx(doc, "class");
		if (reqEvtName == null || reqEvtName == "") {
			LogWritter.bizDetailInfo("输入Document属性为空");
			throw new Exception("输入Document属性为空");
		}
		RequestEvent sbEvent = null;
		try {
			Class sbRequestEvent = null;
			sbRequestEvent = Class.forName(reqEvtName);

			String para1 = blhName;
			String para2 = "CHANEL_EAI";
			String para3 = SessionID;

			Class paraType[] = new Class[3];
			paraType[0] = para1.getClass();
			paraType[1] = para2.getClass();
			paraType[2] = para3.getClass();
			Constructor constructor = null;
			constructor = sbRequestEvent.getConstructor(paraType);

			Object paraValue[] = new Object[3];
			paraValue[0] = para1;
			paraValue[1] = para2;
			paraValue[2] = para3;
			sbEvent = (RequestEvent) constructor.newInstance(paraValue);
		} catch (Exception ex) {
			LogWritter.bizDetailInfo("……未能成功实例化申报RequestEvent");
			throw ex;
		}

		try {
			// 添加属性
			LogWritter.bizDetailInfo("开始构造properties");
			Element propElement = eleRootVo.getChild(NODE_PROP);
			xmlToEventProp(sbEvent, propElement);

			// 添加vo对象
			LogWritter.bizDetailInfo("开始构造vo");
			List voRC = eleRootVo.getChildren(NODE_VO);
			Iterator voRI = voRC.iterator();

			while (voRI.hasNext()) {
				Element voNode = (Element) voRI.next();
				String voName = voNode.getAttribute(ATT_NAME).getValue();

				LogWritter.bizDetailInfo("开始构造 " + voName);
				BaseValueObject voTemp = xmlToEventVo(voNode);
				String methodName;
				if (voNode.getAttribute("setMethod") == null)
					methodName = propertySetter(voName
							.substring(voName.lastIndexOf(".") + 3));
				else
					methodName = voNode.getAttribute("setMethod").getValue();
				Class paraVoSet[] = new Class[1];
				// Setters must be declared with exactly the concrete class named in the vo
				// element.
				paraVoSet[0] = voTemp.getClass();
				Object args[] = new Object[1];
				args[0] = voTemp;
				LogWritter.bizDetailInfo("向event中封装 " + voName);
				Method voMethod = sbEvent.getClass()
						.getMethod(methodName, paraVoSet);
				voMethod.invoke(sbEvent, args);
			}

			// 添加arraylist对象
			LogWritter.bizDetailInfo("开始构造arrayList");
			List alRC = eleRootVo.getChildren(NODE_AL);
			Iterator alI = alRC.iterator();
			while (alI.hasNext()) {
				ArrayList arraylist = new ArrayList();
				Element alNode = (Element) alI.next();
				String alName = alNode.getAttribute(ATT_NAME).getValue();
				LogWritter.bizDetailInfo("开始构造 " + alName);
				// Each arrayList element becomes one ArrayList passed to a setter whose parameter
				// type is exactly ArrayList.
				arraylist = xmlToEventArrayList(alNode);
				String methodName;
				if (alNode.getAttribute("setMethod") == null)

				{
					methodName = propertySetter(alName.substring(alName
							.lastIndexOf(".") + 3));
				} else
					methodName = alNode.getAttribute("setMethod").getValue();
				Class paraVoSet[] = new Class[1];
				paraVoSet[0] = arraylist.getClass();
				Object args[] = new Object[1];
				args[0] = arraylist;
				LogWritter.bizDetailInfo("向event中封装 " + alName);
				Method alMethod = sbEvent.getClass()
						.getMethod(methodName, paraVoSet);

				alMethod.invoke(sbEvent, args);
			}

		} catch (Exception ex) {
			LogWritter.bizDetailInfo("……未能成功构造申报RequestEvent的数据");
			throw ex;
		}

		return sbEvent;
	}

	/**
	 * <p>
	 * Description: 获取EAI请求头信息
	 * </p>
	 *
	 * @param doc
	 *            要解析的Document
	 * @param elementName
	 *            father节点名
	 * @param cellName
	 *            要获取的cell名
	 * @return cellName对应的节点值
	 */
	public static String getEAIRequestInfo(Document doc, String elementName,
			String cellName) {

		LogWritter.bizDetailInfo("进入获取头节点构造方法--getEAIRequestInfo():");
		if (doc == null || elementName == null || elementName == ""
				|| cellName == null || cellName == "") {
			LogWritter.bizDetailInfo("getEAIRequestInfo输入参数不能为null");
			return null;
		}

		Element rootNode = doc.getRootElement();

		// Reads the first child named elementName under the root, then the trimmed text of its
		// first child named cellName; if either is missing the result is null. For a head element
		// holding a jymc child " UpdateHandler ", ("head", "jymc") gives "UpdateHandler".
		Element elementNode = rootNode.getChild(elementName);

		LogWritter.bizDetailInfo("结束获取头节点构造方法--getEAIRequestInfo()");
		return elementNode == null ? null : elementNode.getChildTextTrim(cellName);

	}

	/**
	 * <p>
	 * Description: 将返回头信息装进Element
	 * </p>
	 *
	 * @param element
	 *            Element
	 * @param cellName
	 *            要装载的cell名
	 * @param text
	 *            修改或装载的cellName对应的节点值
	 * @return element 加入节点后的Element
	 */
	public static Element createEAIResopnseInfo(Element element,
			String cellName, String text) {

		LogWritter.bizDetailInfo("进入头节点构造方法--createEAIResopnseInfo():");
		// A new child is always appended, even if one named cellName exists; element must be
		// non-null, and an illegal XML name makes JDOM throw IllegalNameException. The same
		// element is returned for chaining.
		Element cell = new Element(cellName);
		cell.setText(text);
		element.addContent(cell);

		LogWritter.bizDetailInfo("结束头节点构造方法--createEAIResopnseInfo():");
		return element;
	}

	/**
	 * <p>
	 * Description: 验证xml文档格式
	 * </p>
	 *
	 * @param xmlDoc
	 *            要解析的Document
	 * @param switches
	 *            检查开关，按xml格式检查分开关，各开关意义如下：
	 *            switches[0]：是否检查class属性，为true时检查
	 *            switches[1]：是否检查父节点properties，为true时检查
	 *            switches[2]：是否检查父节点arrayList，为true时检查
	 *            switches[3]：是否检查父节点vo，为true时检查
	 * @return boolean 检查通过返回true，否则抛出异常
	 * @throws TaxBaseBizException
	 *             TaxBaseBizException
	 * @throws Exception
	 *             Exception
	 */
	public static boolean verifyXmlFormat(Document xmlDoc, boolean switches[])
			throws TaxBaseBizException, Exception {
		// Every failed check throws TaxBaseBizException with its own code, so whenever this method
		// returns, the result is true.
		boolean xmlValid = true;
		LogWritter.bizDetailInfo("进入xml文档验证方法--verifyXmlFormat():");
		if (xmlDoc == null) {
			LogWritter.bizDetailInfo("xmlToEvent输入参数不能为null或空");
			xmlValid = false;
			throw new TaxBaseBizException("88104");
		}

		Element eleRootVo = xmlDoc.getRootElement();

		LogWritter.bizDetailInfo("=======switches=====:" + switches);

		boolean isUpdate = false;

		// The transaction name selects update mode: with "UpdateHandler", each vo inside an
		// arrayList must have a name attribute and each of its cells a primarykey attribute, both
		// of which xmlToEventForSgpt reads.
		String jymcvalue = getEAIRequestInfo(xmlDoc, HEADER, JYMC);
		if (jymcvalue != null && jymcvalue.equals("UpdateHandler")) {
			isUpdate = true;
		}

		// switches must hold at least four entries, since all four are read; each true entry
		// enables one group of checks.
		if (switches[0]) {
			// 检查class属性是否存在.
			LogWritter.bizDetailInfo("=======switches[0]=====:");
			// Checks the same class attribute xmlToEvent instantiates from.
			String reqEvtName = getBdxx(xmlDoc, "class");
			if (reqEvtName == null || reqEvtName == "") {
				LogWritter.bizDetailInfo("输入文档中class属性为空");
				throw new TaxBaseBizException("88105");
			}
		}

		if (switches[1]) {
			// 检查属性节点是否存在.
			LogWritter.bizDetailInfo("=======switches[1]=====:");
			// Requires a properties element with at least one cell, each carrying name and value
			// attributes.
			Element propElement = eleRootVo.getChild(NODE_PROP);
			if (propElement == null) {
				LogWritter.bizDetailInfo("输入文档中没有属性节点:" + NODE_PROP);
				throw new TaxBaseBizException("88106");
			}
			// 检查cell是否存在
			List propRC = propElement.getChildren(NODE_CELL);
			if (propRC == null || propRC.size() < 1) {
				LogWritter.bizDetailInfo("输入文档中的属性节点中没有cell节点");
				throw new TaxBaseBizException("88107");
			}

			Iterator propRI = propRC.iterator();
			// 逐个检查属性节点
			while (propRI.hasNext()) {
				Element cellNode = (Element) propRI.next();
				String cellName = cellNode.getAttributeValue(ATT_NAME);
				// 检查属性节点的cell节点是否有NAME属性
				if (cellName == null) {
					LogWritter.bizDetailInfo("输入文档中属性节点的cell节点没有name属性");
					throw new TaxBaseBizException("88108");
				}
				String cellValue = cellNode.getAttributeValue(ATT_VALUE);
				// 检查属性节点的cell节点是否有value属性
				if (cellValue == null) {
					LogWritter.bizDetailInfo("输入文档中属性节点的cell节点没有value属性");
					throw new TaxBaseBizException("88109");
				}
			}
		}

		if (switches[2]) {
			// 检查arrayList是否存在.
			LogWritter.bizDetailInfo("=======switches[2]=====:");
			// Requires at least one arrayList; each needs name and setMethod attributes and at
			// least one vo, and each vo at least one cell with name and value.
			List alRC = eleRootVo.getChildren(NODE_AL);
			if (alRC == null || alRC.size() < 1) {
				LogWritter.bizDetailInfo("输入文档中没有arrayList节点");
				throw new TaxBaseBizException("88110");
			}

			Iterator alI = alRC.iterator();
			while (alI.hasNext()) {
				Element alNode = (Element) alI.next();
				String alName = alNode.getAttributeValue(ATT_NAME);
				// 检查arrayList是否有name属性
				if (alName == null) {
					LogWritter.bizDetailInfo("输入文档中的arrayList节点中没有name属性");
					throw new TaxBaseBizException("88111");
				}
				// 检查arrayList是否有setMethod属性
				if (alNode.getAttribute("setMethod") == null) {
					LogWritter.bizDetailInfo("输入文档中的arrayList节点中没有setMethod属性");
					throw new TaxBaseBizException("88112");
				}
				// 检查arrayList子节点vo是否存在
				List voListNode = alNode.getChildren(NODE_VO);
				if (voListNode == null || voListNode.size() < 1) {
					LogWritter.bizDetailInfo("输入文档中的arrayList节点中没有vo节点");
					throw new TaxBaseBizException("88113");
				}

				Iterator voIterator = voListNode.iterator();
				// 逐个进行节点检查
				while (voIterator.hasNext()) {
					Element voNode = (Element) voIterator.next();
					if (isUpdate && voNode.getAttribute(ATT_NAME) == null) {
						LogWritter.bizDetailInfo("输入文档中的arrayList节点中的vo没有name属性");
						throw new TaxBaseBizException("88123");
					}

					// 逐个检查vo的cell节点
					List propListNode = voNode.getChildren(NODE_CELL);
					if (propListNode == null || propListNode.size() < 1) {
						LogWritter.bizDetailInfo("输入文档中arrayList节点中的vo没有cell节点");
						throw new TaxBaseBizException("88114");
					}

					Iterator propIterator = propListNode.iterator();
					while (propIterator.hasNext()) {
						Element propNode = (Element) propIterator.next();
						// 检查有无name节点
						String prepName = propNode.getAttributeValue(ATT_NAME);
						if (prepName == null) {
							LogWritter.bizDetailInfo("输入文档中arrayList节点中的vo没有name节点");
							throw new TaxBaseBizException("88115");
						}
						// 检查有无value节点
						String prepValue = propNode
								.getAttributeValue(ATT_VALUE);
						if (prepValue == null) {
							LogWritter.bizDetailInfo("输入文档中arrayList节点中的vo没有value节点");
							throw new TaxBaseBizException("88116");
						}
						if (isUpdate) {
					         String prepPrimaryKey = propNode.getAttributeValue("primarykey");
					          if(prepPrimaryKey == null){
									LogWritter.bizDetailInfo("输入文档中arrayList节点中的vo的cell没有primarykey节点");
									throw new TaxBaseBizException("88124");
					          }
					     }
					}


				}
			}
		}

		if (switches[3]) {
			// vo对象检查
			LogWritter.bizDetailInfo("=======switches[3]=====:");
			// 检查vo对象节点是否存在
			List voRC = eleRootVo.getChildren(NODE_VO);
			if (voRC == null) {
				LogWritter.bizDetailInfo("输入文档中没有vo节点");
				throw new TaxBaseBizException("88117");
			}

			Iterator voRI = voRC.iterator();
			// 逐个对vo节点进行检查
			while (voRI.hasNext()) {
				Element voNode = (Element) voRI.next();
				// 检查属性有无name
				String voName = voNode.getAttributeValue(ATT_NAME);
				if (voName == null) {
					LogWritter.bizDetailInfo("输入文档中vo节点没有name属性");
					throw new TaxBaseBizException("88118");
				}
				// 检查属性有无setMethod
				if (voNode.getAttribute("setMethod") == null) {
					LogWritter.bizDetailInfo("输入文档中vo节点没有setMethod属性");
					throw new TaxBaseBizException("88119");
				}
				// 检查vo节点下面的cell节点是否存在
				List propListNode = voNode.getChildren(NODE_CELL);
				if (propListNode == null || propListNode.size() < 1) {
					LogWritter.bizDetailInfo("输入文档中vo没有cell节点");
					throw new TaxBaseBizException("88120");
				}

				Iterator propIterator = propListNode.iterator();
				// 逐个对cell节点进行检查
				while (propIterator.hasNext()) {
					Element propNode = (Element) propIterator.next();
					// 检查有无name节点
					String prepName = propNode.getAttributeValue(ATT_NAME);
					if (prepName == null) {
						LogWritter.bizDetailInfo("输入文档中vo没有name节点");
						throw new TaxBaseBizException("88121");
					}
					// 检查有无value节点
					String prepValue = propNode.getAttributeValue(ATT_VALUE);
					if (prepValue == null) {
						LogWritter.bizDetailInfo("输入文档中vo没有value节点");
						throw new TaxBaseBizException("88122");
					}

				}
			}
		}

		LogWritter.bizDetailInfo("结束xml文档验证方法--verifyXmlFormat()");
		return xmlValid;
	}


	/**
	 * <p> Description: 将xml对象转化成RequestEvent</p>
	 * @param doc Document Document对象
	 * @param blhName String 业务逻辑处理对象
	 * @param SessionID String
	 * @return RequestEvent
	 * @throws Exception 异常
	 */
	public static RequestEvent xmlToEventForSgpt(Document doc, String blhName, String SessionID) throws Exception{
		// Instantiates the event and applies properties as xmlToEvent does, ignores vo children,
		// and turns each arrayList into a list of SQL update statements handed to the setter named
		// by its setMethod attribute.
		LogWritter.bizDetailInfo("进入xmlToEventForsgpt构造方法--xmlToEventForsgpt():");
		if (doc == null || SessionID == null || SessionID == "") {
			LogWritter.bizDetailInfo("xmlToEventForsgpt输入参数不能为null或空");
			return null;
		}

		Element eleRootVo = doc.getRootElement();

		String reqEvtName = getBdxx(doc, "class");

		if (reqEvtName == null || reqEvtName == "") {
			LogWritter.bizDetailInfo("输入Document属性为空");
			throw new Exception("输入Document属性为空");
		}

		RequestEvent sbEvent = null;
		try {
			Class sbRequestEvent = null;
			sbRequestEvent = Class.forName(reqEvtName);

			String para1 = blhName;
			String para2 = "CHANEL_EAI";
			String para3 = SessionID;

			Class paraType[] = new Class[3];
			paraType[0] = para1.getClass();
			paraType[1] = para2.getClass();
			paraType[2] = para3.getClass();

			Constructor constructor = null;
			constructor = sbRequestEvent.getConstructor(paraType);

			Object paraValue[] = new Object[3];
			paraValue[0] = para1;
			paraValue[1] = para2;
			paraValue[2] = para3;

			sbEvent = (RequestEvent) constructor.newInstance(paraValue);
			LogWritter.sysDebug("=========channelType"+sbEvent.getChannelType());
		} catch (Exception ex) {
			LogWritter.bizDetailInfo("……未能成功实例化申报RequestEvent");
			throw ex;
		}

		try {
			// 添加属性
			LogWritter.bizDetailInfo("开始构造properties");
			Element propElement = eleRootVo.getChild(NODE_PROP);
			xmlToEventProp(sbEvent, propElement);

			// 添加arraylist对象
			LogWritter.bizDetailInfo("开始构造arrayList");
			List alRC = eleRootVo.getChildren(NODE_AL);
			Iterator alI = alRC.iterator();
			while (alI.hasNext()) {
				ArrayList arraylist = new ArrayList();
				Element alNode = (Element) alI.next();
				if (alNode == null)
				{
					LogWritter.bizDetailInfo("xmlToEventArrayList的输入参数不能为null或空");
					return null;
				}

				String prepName;
				String prepValue;
				HashMap map = new HashMap();

				List voListNode = alNode.getChildren(NODE_VO);
				Iterator voIterator = voListNode.iterator();

	             /*
	              * 从xml里获取节点信息并封装成update sql语句，xml格式如下：
	                <arrayList name="arrayList" setMethod="setUpdateStr">
	                	<vo name="table_name">
	                		<cell name="字段名" value="值" primarykey="1"/>
	                		<cell name="字段名" value="值" primarykey="0"/>
	                	</vo>
	                </arrayList>
	              * primarykey为0的字段为更新字段，为1的字段为更新条件
	              */
	              while (voIterator.hasNext()) {
	                Element voNode = (Element) voIterator.next();
	                // The table name comes from the vo name attribute and passes through
	                // sqlIdentifier before it is placed, unquoted, into the statement text.
	                String tablename = sqlIdentifier(voNode.getAttribute(ATT_NAME).getValue());
	                StringBuffer sqlUpdate = new StringBuffer("update " + tablename + " set ");
	                StringBuffer sqlWhere = new StringBuffer(" where ");
	                StringBuffer sqlSet = new StringBuffer("");

	                List propListNode = voNode.getChildren(NODE_CELL);
	                Iterator propIterator = propListNode.iterator();

	                while (propIterator.hasNext()) {
	                    Element propNode = (Element) propIterator.next();
	                    prepName = sqlIdentifier(propNode.getAttribute(ATT_NAME).getValue());
	                    // 转义值中的单引号
	                    prepValue = propNode.getAttribute(ATT_VALUE).getValue().replaceAll("'", "''");
	                    // Every cell needs a primarykey attribute, which verifyXmlFormat checks in
	                    // update mode; "0" adds the column to the set list, "1" adds it to the
	                    // where conditions, and any other value drops the cell.
	                    String prepPrimaryKey = propNode.getAttribute("primarykey").getValue();
	                    //更新字段
	                    if (prepPrimaryKey.equals("0")) {
	                        sqlSet.append(prepName).append("='").append(prepValue).append("', ");
	                        //更新条件字段
	                    } else if (prepPrimaryKey.equals("1")) {
	                        sqlWhere.append(prepName).append("='").append(prepValue).append("' and ");
	                    }
	                }
	                //添加修改时间
	                if (sqlSet.length() > 2) {
	                    sqlSet.append(" xg_sj = sysdate ");
	                }
	                if (sqlWhere.length() > 6) {
	                    sqlWhere.delete(sqlWhere.length() - 4, sqlWhere.length());
	                }
	                sqlUpdate.append(sqlSet).append(sqlWhere);
	                Object voTemp = new Object();
	                // One statement is added per vo, in document order.
	                arraylist.add(sqlUpdate.toString());
	                LogWritter.sysError("sql---update:  "+sqlUpdate.toString());
	            }

				// The setMethod attribute is required here, and the setter must take exactly an
				// ArrayList.
				String methodName = alNode.getAttribute("setMethod").getValue();

				Class paraVoSet[] = new Class[1];
				paraVoSet[0] = arraylist.getClass();
				Object args[] = new Object[1];
				args[0] = arraylist;
				LogWritter.bizDetailInfo("向event中封装 "+methodName);
				Method alMethod = sbEvent.getClass().getMethod(methodName,paraVoSet);
				alMethod.invoke(sbEvent,args);
			}

		} catch (Exception ex) {
			LogWritter.bizDetailInfo("……未能成功构造申报RequestEvent的数据");
			throw ex;
		}
		LogWritter.bizDetailInfo("结束xmlToEventForsgpt构造方法--xmlToEventForsgpt():");

		return sbEvent;

	}

    private static String sqlIdentifier(String name) throws Exception
    {
        // A null name is treated as empty and is rejected below.
        String trimmed = (name == null) ? "" : name.trim();
        // Accepts one or more dot-separated parts, each starting with a letter followed by
        // letters, digits, '_', '$' or '#'; partStart tracks whether the next character must begin
        // a part.
        boolean partStart = true;
        for (int i = 0; i < trimmed.length(); i++)
        {
            char c = trimmed.charAt(i);
            // A dot is accepted only right after a part character, so ".a" and "a..b" are
            // rejected.
            if (c == '.' && !partStart)
            {
                partStart = true;
            }
            else if (partStart ? Character.isLetter(c)
                    : (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#'))
            {
                partStart = false;
            }
            else
            {
                LogWritter.bizDetailInfo("非法的表名或字段名:" + name);
                throw new Exception("非法的表名或字段名:" + name);
            }
        }
        // Ending while a part is expected rejects empty names and a trailing dot such as "a.".
        if (partStart)
        {
            LogWritter.bizDetailInfo("非法的表名或字段名:" + name);
            throw new Exception("非法的表名或字段名:" + name);
        }
        // The trimmed form is returned, so " t_order " becomes "t_order".
        return trimmed;
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * callers need no catch for it.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
