package com.valvolia.core.taxevent.swgl.ws.comm;

import com.valvolia.core.log.LogWritter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ReadWSObjectXML 
{
	
	/**
	 * call org.jdom.input.SAXBuilder to parse the wf configuration property
	 * files and store them into a map, keyed by the name attribute of each
	 * child element of the root. If a file fails to parse, the map is cleared.
	 * 
	 * @param filePath
	 *            String
	 * @param fileNames String[]
	 * @return Map
	 */
	public Map parsePropertyFile(String filePath, String[] fileNames) 
	{
		// One map collects the entries from every file. A name repeated within or across files
		// keeps its last definition.
		HashMap hmap = new HashMap();
		for (int j = 0; j < fileNames.length; j++) 
		{
			String pFilename = fileNames[j];
			LogWritter.sysInfo("初始化配置信息(" + filePath + "): " + "pFilename="
					+ pFilename);
			try 
			{

				SAXBuilder builder = new SAXBuilder();
				// The path is filePath + pFilename with nothing between them, e.g. "/config/wf/" +
				// "a.xml". The leading "/" resolves from the classpath root, not this package.
				Document doc = builder.build(this.getClass()
						.getResourceAsStream(filePath + pFilename));
				Element root = doc.getRootElement();
				List list = root.getChildren();
				for (int i = 0; i < list.size(); i++) 
				{
					Element XlxxHandler = (Element) list.get(i);
					String xlxxName = XlxxHandler.getAttributeValue("name");
					// Every child read here is required. A missing one makes getChild return null,
					// and the resulting NullPointerException lands in the catch below.
					String CTLBPOCLASSName = XlxxHandler
							.getChild("CTLBPOClassName").getText().trim();
					String VOCLASSName = XlxxHandler
							.getChild("VOClassName").getText().trim();
				
					String GUILRViewClassName = XlxxHandler
							.getChild("GUILRViewClassName").getText().trim();
					String GUIQUERYViewClassName = XlxxHandler
							.getChild("GUIQUERYViewClassName").getText().trim();
					String GUISPViewClassName = XlxxHandler
							.getChild("GUISPViewClassName").getText().trim();
					
					
					String WFStartClassName = XlxxHandler
							.getChild("WFStartClassName").getText().trim();
					
					String RECEIPTTYPE = XlxxHandler
							.getChild("RECEIPTTYPE").getText().trim();
						
					String WFWebActionPathName = XlxxHandler
							.getChild("WFWebActionPathName").getText().trim();
					String WFWebActionFormName = XlxxHandler
							.getChild("WFWebActionFormName").getText().trim();
					String WFWebBizJspPath = XlxxHandler
							.getChild("WFWebBizJspPath").getText().trim();
				    String WFWebDealWayFilterClassName = XlxxHandler
				    		.getChild("WFWebDealWayFilterClassName").getText().trim();
				    String WFWebNextWayFilterClassName = XlxxHandler
				    		.getChild("WFWebNextWayFilterClassName").getText().trim();
					WSObject wsobject = new WSObject(CTLBPOCLASSName,
							VOCLASSName, GUILRViewClassName,
							GUIQUERYViewClassName, GUISPViewClassName,
							WFStartClassName,RECEIPTTYPE,WFWebActionPathName,WFWebActionFormName,
							WFWebBizJspPath,WFWebDealWayFilterClassName,WFWebNextWayFilterClassName);
					hmap.put(xlxxName, wsobject);
					LogWritter.sysInfo("初始化配置信息(" + pFilename + "): "
							+ wsobject.toString());
				}

			} 
			catch (Exception e) 
			{

				LogWritter.sysError("解析文件 " + pFilename + " 时发生严重错误", e);

				// A failure empties the whole map, including entries from earlier files. Loading
				// stops there, so the caller receives an empty map rather than a partial one.
				hmap.clear();
				break;
			}
		}
		return hmap;
	}
}
