/*
 * Builds sample rows for a three-level hierarchy, in which each lower level repeats the codes of
 * the levels above it. It describes each level as a map of settings and prints the string
 * SeclectXmlBuider.process returns for the list of levels.
 */
package com.valvolia.web.codehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeTest {
	
	public static void main(String[] args) {
		List  T_dm_gy_yhhb = new ArrayList();
		List T_dm_gy_yh = new ArrayList();
		List T_dm_gy_yhxl = new ArrayList();
		Map temp = null;
	//准备树状数据
		
		//银行类别
		temp = new HashMap();
		// A new map is created before each row; reusing one instance would make every list entry
		// the same object.
		temp.put("YHZL_DM","01");
		temp.put("MC","中国人民银行");
		T_dm_gy_yhhb.add(temp);
		
		//银行数据
		temp = new HashMap();
		temp.put("YHZL_DM","01");
		temp.put("YH_DM","011001");
		temp.put("MC","中国人民银行上海分行上海市业务处");
		T_dm_gy_yh.add(temp);
		
		temp = new HashMap();
		temp.put("YHZL_DM","01");
		temp.put("YH_DM","011062");
		temp.put("MC","人民银行北外滩支行");
		T_dm_gy_yh.add(temp);
		
		//T_dm_gy_yhxl
		temp = new HashMap();
		temp.put("YHZL_DM","01");
		temp.put("YH_DM","011062");
		temp.put("YHXL_DM","011062_1");
		temp.put("MC","人民银行北外滩支行一所");
		T_dm_gy_yhxl.add(temp);
		
		temp = new HashMap();
		temp.put("YHZL_DM","01");
		temp.put("YH_DM","011062");
		temp.put("YHXL_DM","011062_2");
		temp.put("MC","人民银行北外滩支行二所");
		T_dm_gy_yhxl.add(temp);
		
		
		
		Map  yhhbMap = new HashMap();
		//id 表示所在页面控件的名称
		yhhbMap.put("id","yhhbDm");
		// Level n carries code-column keys dm0 up to dmn, one for each level down to and including
		// itself, plus the name column under mc.
		yhhbMap.put("level","0");
		yhhbMap.put("list",T_dm_gy_yhhb);
		yhhbMap.put("dm0","YHZL_DM");
		yhhbMap.put("mc","MC");
		
		Map  yhMap = new HashMap();
		//id 表示所在页面控件的名称
		yhMap.put("id","yhDm");
		yhMap.put("level","1");
		yhMap.put("list",T_dm_gy_yh);
		yhMap.put("dm0","YHZL_DM");
		yhMap.put("dm1","YH_DM");
		yhMap.put("mc","MC");
		
		Map  yhxlMap = new HashMap();
		//id 表示所在页面控件的名称
		yhxlMap.put("id","yhxlDm");
		yhxlMap.put("level","2");
		yhxlMap.put("list",T_dm_gy_yhxl);
		yhxlMap.put("dm0","YHZL_DM");
		yhxlMap.put("dm1","YH_DM");
		yhxlMap.put("dm2","YHXL_DM");
		yhxlMap.put("mc","MC");
		
		List xmllist = new ArrayList();
		
		// Levels are added from the top level down.
		xmllist.add(yhhbMap);
		xmllist.add(yhMap);
		xmllist.add(yhxlMap);
		
		String xml = SeclectXmlBuider.process(xmllist);
		System.out.print(xml);

	}

}
