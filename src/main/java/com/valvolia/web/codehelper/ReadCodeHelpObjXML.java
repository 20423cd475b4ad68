/*
 * Parses code-help XML files from the classpath into a map from each entry's key attribute to a
 * CodeHelpObject. Every child element of a file's root becomes one entry, built from the trimmed
 * text of eight named child elements. A later entry with the same key, in the same file or a later
 * one, replaces the earlier one. An error in any file empties the whole map and stops reading, so
 * the caller gets either every entry or none.
 */
package com.valvolia.web.codehelper;

import com.valvolia.core.log.LogWritter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 代码助手配置信息解析类。
 */
public class ReadCodeHelpObjXML {
	/**
	 * 解析取得配置文件的配置信息。
	 * @param filePath
	 * @param pFilename
	 * @return
	 */
	 public Map parsePropertyFile(String filePath,String[] pFilename){
		 HashMap hmap = new HashMap();
		
		 LogWritter.sysError("解析文件cdoehelp "+filePath+"pFilename" + pFilename + " 开始");
		
		 for (int j = 0; j < pFilename.length; j++) {
	            String fileName = pFilename[j];
	            try {
	                //读取xml配置
	                SAXBuilder builder = new SAXBuilder();
	                //不解析外部实体
	                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	                // External general and parameter entities are turned off, so entity references
	                // in the files do not pull in outside content.
	                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	               // The path is the prefix joined to the name: /config/code/ plus a.xml gives
	               // /config/code/a.xml. The leading slash makes Class.getResourceAsStream resolve
	               // it from the classpath root.
	               Document doc = builder.build(this.getClass().getResourceAsStream(filePath + fileName));
	                Element root = doc.getRootElement();
	                List list = root.getChildren();
	                for (int i = 0; i < list.size(); i++) {
	                    Element CodeHelpHandler = (Element) list.get(i);
	                    
	                    String key = CodeHelpHandler.getAttributeValue("key");
	                    
	                    // getChild returns null for a missing element, so all eight children must
	                    // be present, including parentCol with its lower-case name; otherwise the
	                    // resulting exception discards everything.
	                    String tablename = CodeHelpHandler.getChild("TableName").getText().trim();
	    			    String codeCol = CodeHelpHandler.getChild("CodeCol").getText().trim();
	    		        String nameCol = CodeHelpHandler.getChild("NameCol").getText().trim();
	    		        String codeColIsStr = CodeHelpHandler.getChild("CodeColIsStr").getText().trim();
	    		        String filter = CodeHelpHandler.getChild("Filter").getText().trim();
	    		        String isCached = CodeHelpHandler.getChild("IsCached").getText().trim();
	    		        String descript = CodeHelpHandler.getChild("Descript").getText().trim();
	    		        String parentCol = CodeHelpHandler.getChild("parentCol").getText().trim();
	    		        
	    		        CodeHelpObject codehelpobject = new CodeHelpObject
	                    (key,tablename,codeCol,nameCol,codeColIsStr,filter,isCached,descript,parentCol);
	    		        
	    		        LogWritter.sysDebug("|" + fileName + "|" + key + "|" + 
	    		        		tablename + "|"+ codeCol + "|" + nameCol + "|"+ codeColIsStr + "|"+ 
	    		        		filter + "|"+ isCached + "|"+ descript +"|"+parentCol);
	    		        //将读取的配置信息写入Map
	    		        hmap.put(key,codehelpobject);
	                
	                }
	            } catch (Exception e){
	               LogWritter.sysError("解析文件 " + pFilename[j] + " 时发生错误",e);
	               // Clearing also drops the entries read from earlier files.
	               hmap.clear();
	               break;
	            }
	            
	        }
		 LogWritter.sysError("解析文件cdoehelp "+filePath+"pFilename" + pFilename + " ；结束");
	 return hmap;
	 }
 }
