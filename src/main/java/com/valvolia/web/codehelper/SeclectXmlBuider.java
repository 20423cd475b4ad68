/*
 * Builds an XML tree of cascading select boxes from per-level maps. process sorts a copy of the
 * level maps by level, then appendSelect writes the lowest level and recurses into the next level
 * under each option, keeping only rows that isChild matches against the parent row. hasChild
 * decides whether an option opens a nested select or is self-closed, and escape guards every
 * attribute value.
 */
package com.valvolia.web.codehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 级联下拉框XML生成。
 * 参数List 中每个Map 描述一级下拉框：
 *   id    页面控件名称
 *   level 级次，从0开始
 *   list  该级数据，每行为一个Map
 *   dm0…dm<level> 各级代码列名，dm<level> 为本级代码列
 *   mc    名称列名
 * 下一级的一行归入上一级的一行，当其dm0…dm<上一级level> 各列的值与上一级该行相同。
 * 生成的XML中，每个option 下嵌套其下级select：
 * <pre>
 * &lt;root&gt;
 *   &lt;select id="yhhbDm" level="0"&gt;
 *     &lt;option value="01" text="..."&gt;
 *       &lt;select id="yhDm" level="1"&gt;
 *         &lt;option value="011001" text="..."/&gt;
 *       &lt;/select&gt;
 *     &lt;/option&gt;
 *   &lt;/select&gt;
 * &lt;/root&gt;
 * </pre>
 */
public class SeclectXmlBuider {

	/**
	 * A null or empty list still yields a root element with no selects.
	 */
	public static String process(List selectList) {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<root>\n");
		if (selectList != null && selectList.size() > 0) {
			//按级次排序
			List levels = new ArrayList(selectList);
			// Sorting a copy leaves the caller's list in its own order.
			Collections.sort(levels, new Comparator() {
				public int compare(Object o1, Object o2) {
					return getLevel((Map) o1) - getLevel((Map) o2);
				}
			});
			// Only the lowest level starts without a parent row; deeper levels are written only
			// inside options, so a level no row above matches never appears.
			appendSelect(xml, levels, 0, null, 1);
		}
		xml.append("</root>\n");
		return xml.toString();
	}

	/**
	 * 写出第index 级下拉框中属于parentRow 的各行，以及其下级。
	 */
	private static void appendSelect(StringBuffer xml, List levels, int index, Map parentRow, int depth) {
		Map selMap = (Map) levels.get(index);
		// The previous entry is taken as the parent level, so there must be one map per level in
		// an unbroken chain.
		Map parentMap = index > 0 ? (Map) levels.get(index - 1) : null;
		int level = getLevel(selMap);
		String codeCol = (String) selMap.get("dm" + level);
		String nameCol = (String) selMap.get("mc");
		List rows = (List) selMap.get("list");

		indent(xml, depth);
		xml.append("<select id=\"").append(escape(selMap.get("id")))
			.append("\" level=\"").append(level).append("\">\n");
		if (rows != null) {
			for (Iterator it = rows.iterator(); it.hasNext();) {
				Map row = (Map) it.next();
				// At the top every row is written; below it, only rows matching parentRow.
				if (parentRow != null && !isChild(row, selMap, parentRow, parentMap)) {
					continue;
				}
				indent(xml, depth + 1);
				xml.append("<option value=\"").append(escape(row.get(codeCol)))
					.append("\" text=\"").append(escape(row.get(nameCol))).append("\"");
				// An option nests a select only when the next level has a matching row, so empty
				// nested selects are never written.
				if (index + 1 < levels.size() && hasChild(row, selMap, (Map) levels.get(index + 1))) {
					xml.append(">\n");
					appendSelect(xml, levels, index + 1, row, depth + 2);
					indent(xml, depth + 1);
					xml.append("</option>\n");
				} else {
					xml.append("/>\n");
				}
			}
		}
		indent(xml, depth);
		xml.append("</select>\n");
	}

	private static boolean hasChild(Map row, Map selMap, Map childMap) {
		List rows = (List) childMap.get("list");
		if (rows != null) {
			for (Iterator it = rows.iterator(); it.hasNext();) {
				if (isChild((Map) it.next(), childMap, row, selMap)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * row 的dm0…dm<上一级level> 各列与parentRow 相同时，属于parentRow。
	 */
	private static boolean isChild(Map row, Map selMap, Map parentRow, Map parentMap) {
		// Example: parent level 0 with dm0 naming column A, child with dm0 A and dm1 B; only i = 0
		// runs, and child A " 01" matches parent A "01" since both sides are trimmed. Null or
		// missing values count as empty, so two nulls match.
		int parentLevel = getLevel(parentMap);
		for (int i = 0; i <= parentLevel; i++) {
			Object value = row.get(selMap.get("dm" + i));
			Object parentValue = parentRow.get(parentMap.get("dm" + i));
			String str = value == null ? "" : value.toString().trim();
			String parentStr = parentValue == null ? "" : parentValue.toString().trim();
			if (!str.equals(parentStr)) {
				return false;
			}
		}
		return true;
	}

	private static int getLevel(Map selMap) {
		// Accepts a number or a string; a missing level throws NullPointerException, a non-numeric
		// one NumberFormatException.
		return Integer.parseInt(selMap.get("level").toString().trim());
	}

	private static void indent(StringBuffer xml, int depth) {
		for (int i = 0; i < depth; i++) {
			xml.append('\t');
		}
	}

	/**
	 * Replaces the five XML special characters for use in attribute values; null becomes empty.
	 */
	private static String escape(Object value) {
		if (value == null) {
			return "";
		}
		String str = value.toString();
		StringBuffer buf = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&apos;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
