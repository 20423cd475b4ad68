/*
 * Loads several kinds of XML configuration from the classpath into in-memory maps or a list:
 * business handler entries, SQL text by key, stored procedure names by key, sequence mappings, DAO
 * handler class names and scheduler definitions. Each public method parses its resource with a
 * JDOM SAXBuilder, treats every child of the root element as one record, reads named child
 * elements or a key attribute from it, and logs each record as it is stored. Map records are keyed
 * by one of their fields, so a repeated key keeps the last record read. Any exception while
 * parsing, including a missing required element, clears the result, so callers get either a
 * complete result or an empty one.
 */
package com.valvolia.core.utility;

import com.valvolia.core.config.BizLogicConfigEntry;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.scheduler.SchedulerList;
import com.valvolia.core.utility.sequence.SequenceMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <pre>
 *    此类主要通过解析xml文件到相应配置中
 *    功能： 解析XML文件
 * </pre>
 */
public class XMLBuilder {
	/**
	 * 读取配置文件到各个业务层处理默认数据 格式
	 * <bizLogicHandler-name>是指业务handler名称 <bizLogicHandler-class>是java类
	 * <dataSource-name>是数据源名称 <seconddataSource-name>是第二数据源名称
	 * 业务处理类型取自<dataSource-name>
	 * 
	 * @return
	 */
	public Map parsePropertyFile(String filePath, String pFilename) {
		HashMap hmap = new HashMap();

		try {
			SAXBuilder builder = new SAXBuilder();

			// Class.getResourceAsStream treats a name starting with / as relative to the classpath
			// root and any other name as relative to this class's package, so filePath decides
			// which applies; e.g. "/conf/" plus "biz.xml" reads /conf/biz.xml.
			Document doc = builder.build(getClass().getResourceAsStream(
					new StringBuffer().append(filePath)
							.append(pFilename).toString()));

			Element root = doc.getRootElement();

			// getChildren returns only child elements, so text and comments between records are
			// skipped.
			List list = root.getChildren();

			for (int i = 0; i < list.size(); i++) {
				String secondDSName = "";
				String thirdDSName = "";

				Element nodeSecondDSN = null;
				Element nodeThirdSecondDSN = null;

				Element elmBizLogicHandler = (Element) list.get(i);

				// getChild returns null when the element is absent, so a record missing any of the
				// three required elements throws NullPointerException here and the whole map is
				// discarded in the catch.
				String bizLogicHandlerName = elmBizLogicHandler.getChild(
						"bizLogicHandler-name").getText().trim();
				String bizLogicHandlerClass = elmBizLogicHandler.getChild(
						"bizLogicHandler-class").getText().trim();
				String dataSourceName = elmBizLogicHandler.getChild(
						"dataSource-name").getText().trim();

				// Read from the same dataSource-name element, so the type always equals
				// dataSourceName.
				String bizLogicType = elmBizLogicHandler.getChild(
						"dataSource-name").getText().trim();

				nodeSecondDSN = elmBizLogicHandler.getChild(
						"seconddataSource-name");

				/**
				 * 若配置了第三数据源，则读取
				 */
				nodeThirdSecondDSN = elmBizLogicHandler.getChild(
						"thirddataource-name");
				// The optional second and third data sources stay the empty string when their
				// element is absent; the third is looked up under the exact name
				// thirddataource-name.
				if (null != nodeSecondDSN) {
					secondDSName = nodeSecondDSN.getText().trim();
					LogWritter.sysInfo(new StringBuffer().append("初始化配置信息(")
							.append(pFilename).append("): ").append(
									bizLogicHandlerName).append("第二数据源：").append(
									secondDSName).toString());
				}
				if (null != nodeThirdSecondDSN) {
					thirdDSName = nodeThirdSecondDSN.getText().trim();
					LogWritter.sysInfo(new StringBuffer().append("初始化配置信息(")
							.append(pFilename).append("): ").append(
									bizLogicHandlerName).append("第三数据源：").append(
									thirdDSName).toString());
				}

				BizLogicConfigEntry biz = new BizLogicConfigEntry(
						bizLogicHandlerName, bizLogicHandlerClass,
						dataSourceName, secondDSName, thirdDSName,
						bizLogicType);

				// A handler name seen twice keeps the later entry.
				hmap.put(bizLogicHandlerName, biz);
				LogWritter.sysInfo(new StringBuffer().append("初始化配置信息(").append(
						pFilename).append("): ").append(biz.toString())
						.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogWritter.sysError(new StringBuffer().append("解析文件 ").append(
					pFilename).append(" 时发生严重错误").toString(), e);
			hmap.clear();
		}

		return hmap;
	}

	/**
	 * 读取SQL文件到各个业务层处理格式 <key>是指数据库备忘名 <sql>是针对每个表SQL命令
	 * 
	 * @return
	 */
	public Map parseSQLFile(String filePath, String[] fileNames) {
		Map hmap = new HashMap();
		// All files feed one map, so a key defined in two files takes its value from the later
		// file in the array; a null array throws here, outside any try block.
		for (int j = 0; j < fileNames.length; j++) {

			String fileName = fileNames[j];

			try {
				SAXBuilder builder = new SAXBuilder();

				Document doc = builder.build(getClass().getResourceAsStream(
						new StringBuffer().append(filePath)
								.append(fileName).toString()));

				Element root = doc.getRootElement();

				List list = root.getChildren();

				for (int i = 0; i < list.size(); i++) {
					Element elm = (Element) list.get(i);

					// getAttribute returns null when the key attribute is missing, and the
					// resulting NullPointerException lands in the catch below.
					String key = elm.getAttribute("key").getValue().trim();
					// getText returns the element's direct text, so the SQL is everything between
					// the tags with only the ends trimmed.
					String sql = elm.getText().trim();

					hmap.put(key, sql);

					LogWritter.sysInfo(new StringBuffer().append("初始化配置信息(")
							.append(fileName).append("): ").append(key).append(
									" = ").append(sql).toString());
				}

			} catch (Exception e) {
				LogWritter.sysError(new StringBuffer().append("解析文件 ").append(
						fileName).append(" 时发生错误").toString(), e);
				// Clearing here also drops entries from files already read, and later files are
				// not loaded, so a failure in any file returns an empty map.
				hmap.clear();
				return hmap;
			}

		}

		return hmap;
	}

	/**
	 * 读取存储过程文件到各个业务层处理格式 <key>是指数据库备忘名 <sql>存储过程名称
	 * 
	 * @return
	 */
	public Map parseStoreProcessFile(String fileName) {
		Map hmap = new HashMap();
		try {
			SAXBuilder builder = new SAXBuilder();

			// The name is prefixed with /, so fileName is always looked up from the classpath
			// root.
			Document doc = builder.build(getClass().getResourceAsStream(
					new StringBuffer().append("/").append(fileName).toString()));

			Element root = doc.getRootElement();

			List list = root.getChildren();

			for (int i = 0; i < list.size(); i++) {
				Element elm = (Element) list.get(i);

				String key = elm.getAttribute("key").getValue().trim();
				String sql = elm.getText().trim();

				hmap.put(key, sql);

				LogWritter.sysInfo(new StringBuffer().append("初始化配置信息(")
						.append("storeprocess.xml): ").append(key).append(" = ")
						.append(sql).toString());
			}

		} catch (Exception e) {
			LogWritter.sysError(new StringBuffer().append("解析文件 ").append(
					fileName).append(" 时发生错误").toString(), e);
			hmap.clear();
		}
		return hmap;
	}

	/**
	 * 读取sequence配置文件到<SequenceMapping> <name>是指sequence备忘名 <sequence-name>是sequence名称
	 * <format-name>是针对POJO中标识列生成的规则
	 * 
	 * @return
	 */
	public Map parseSequenceFile(String filePath, String fileName) {
		HashMap hmap = new HashMap();

		try {
			SAXBuilder builder = new SAXBuilder();

			Document doc = builder.build(getClass().getResourceAsStream(
					new StringBuffer().append(filePath)
							.append(fileName).toString()));

			Element root = doc.getRootElement();

			List list = root.getChildren();

			for (int i = 0; i < list.size(); i++) {
				Element elm = (Element) list.get(i);

				// All three children are required; name is both the map key and the first field of
				// the SequenceMapping.
				String name = elm.getChild("name").getText().trim();
				String sequenceName = elm.getChild("sequence-name").getText()
						.trim();
				String formatName = elm.getChild("format-name").getText().trim();

				SequenceMapping sm = new SequenceMapping(name, sequenceName,
						formatName);

				hmap.put(name, sm);
				LogWritter.sysInfo(new StringBuffer().append("初始化配置信息(").append(
						fileName).append("): ").append(sm.toString()).toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogWritter.sysError(new StringBuffer().append("解析文件 ").append(
					fileName).append(" 时发生错误").toString(), e);
			hmap.clear();
		}
		return hmap;
	}

	/**
	 * 读取DAO配置文件 <daoHandler-name>对应<daoHandler-class>
	 * 
	 * @return
	 */
	public Map parseDAOConfFile(String fileName) {
		Map hmap = new HashMap();

		try {
			SAXBuilder builder = new SAXBuilder();

			Document doc = builder.build(getClass().getResourceAsStream(
					new StringBuffer().append("/").append(fileName).toString()));

			Element root = doc.getRootElement();

			List list = root.getChildren();

			for (int i = 0; i < list.size(); i++) {
				Element elm = (Element) list.get(i);

				String daoHandlerName = elm.getChild("daoHandler-name")
						.getText().trim();
				String daoHandlerClass = elm.getChild("daoHandler-class")
						.getText().trim();

				// Only the class name string is stored; nothing here loads or instantiates the
				// class, so a wrong name goes unnoticed at parse time.
				hmap.put(daoHandlerName, daoHandlerClass);

				LogWritter.sysInfo(new StringBuffer().append("初始化配置信息(")
						.append(fileName).append("): ").append(daoHandlerName)
						.append("=").append(daoHandlerClass).toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogWritter.sysError(new StringBuffer().append("解析文件 ").append(
					fileName).append(" 时发生错误").toString(), e);
			hmap.clear();
		}
		return hmap;
	}
	/**
	 * 解析调度文件
	 * @param fileName
	 * @return
	 */
	public ArrayList parseSchedulerFile(String fileName) {
		// A list rather than a map, so records keep document order and no record replaces another.
		ArrayList slist = new ArrayList();

		try {
			SAXBuilder builder = new SAXBuilder();

			Document doc = builder.build(getClass().getResourceAsStream(
					new StringBuffer().append("/").append(fileName).toString()));

			Element root = doc.getRootElement();

			List list = root.getChildren();

			for (int i = 0; i < list.size(); i++) {
				Element elm = (Element) list.get(i);

				// All six children are required and passed on as trimmed strings without
				// conversion; the isCancelOld element feeds setIsCancelFirst.
				String itemClass = elm.getChild("scheduler-class").getText()
						.trim();
				String type = elm.getChild("scheduler-type").getText().trim();
				String startupTime = elm.getChild("startup-time").getText()
						.trim();
				String period = elm.getChild("period").getText().trim();
				String delay = elm.getChild("delay").getText().trim();
				String isCancelFirst = elm.getChild("isCancelOld").getText().trim();

				SchedulerList sm = new SchedulerList();
				sm.setDelay(delay);
				sm.setItemClass(itemClass);
				sm.setStartupTime(startupTime);
				sm.setPeriod(period);
				sm.setType(type);
				sm.setIsCancelFirst(isCancelFirst);
				slist.add(sm);
				LogWritter.sysInfo(new StringBuffer().append("初始化配置信息(").append(
						fileName).append("): ").append(sm.toString()).toString());

			}

		} catch (Exception e) {
			LogWritter.sysError(new StringBuffer().append("解析文件 ").append(
					fileName).append(" 时发生错误").toString(), e);
			slist.clear();
		}
		return slist;
	}

}
