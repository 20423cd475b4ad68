/*
 * Wraps JAXP and DOM calls for the rest of the code: it builds namespace-aware Crimson document
 * builders, parses XML from strings or URIs, reads the attributes of the first XPath match into a
 * map, and writes documents to strings or files. All parsing goes through newDocumentBuilder,
 * which chains newDocumentBuilderFactory and installs an entity resolver, and the XPath readers
 * build on loadXML and load. Failures mostly come back as null, false, an empty or partial map, or
 * "<ERR/>", some after logging; newDocument and toXML throw RuntimeException instead. The class
 * holds no state.
 */
package com.valvolia.core.commutils;

import com.valvolia.core.log.LogWritter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.crimson.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import weblogic.apache.xml.serialize.OutputFormat;
import weblogic.apache.xml.serialize.XMLSerializer;

public class XmlHelper implements Serializable {
	public XmlHelper() {
	}

	public Document newDocument() {
		Document document = null;
		try {
			document = newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException ex) {
			// Only the message is carried over, so the cause's type and stack trace do not reach
			// the caller.
			throw new RuntimeException(ex.getMessage());
		}

		return (document);
	}

	public DocumentBuilder newDocumentBuilder() throws
			ParserConfigurationException {
		DocumentBuilder dbd = newDocumentBuilderFactory().newDocumentBuilder();
		// Every external entity or DTD reference resolves to an empty stream, so parsing never
		// fetches the referenced resource and a document whose DTD cannot be reached still parses.
		dbd.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return (dbd);
	}

	public DocumentBuilderFactory newDocumentBuilderFactory() {
		// The Crimson implementation is created directly, so the usual JAXP provider lookup of
		// DocumentBuilderFactory.newInstance() is not used.
		DocumentBuilderFactory dbf = (DocumentBuilderFactory) new
				DocumentBuilderFactoryImpl();
		dbf.setNamespaceAware(true);
		return (dbf);
	}

	/**
	 * Returns null when Content is null or not well-formed; the error is only logged, so callers
	 * must check the result before use.
	 */
	public Document loadXML(String Content) {
		Document doc = null;
		try {
			DocumentBuilder db = newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(Content)));
		} catch (Exception e) {
			LogWritter.sysError("抱歉，一个错误发生在：", e);
		}
		return (doc);
	}

	/**
	 * uri goes to DocumentBuilder.parse(String), which treats it as a URI, not as a plain file
	 * path.
	 */
	public Document load(String uri) {
		Document doc = null;
		try {
			DocumentBuilder db = newDocumentBuilder();
			doc = db.parse(uri);
		} catch (Exception e) {
			LogWritter.sysError("抱歉，一个错误发生在：", e);
		}
		return (doc);
	}

	public boolean Save(Document dom, String fileName) {
		try {
			TransformerFactory tfactory = TransformerFactory.newInstance();
			// A transformer with no stylesheet copies the DOM unchanged into the file; any
			// failure, including a bad path, returns false without logging.
			Transformer transformer = tfactory.newTransformer();
			DOMSource source = new DOMSource(dom);
			StreamResult result = new StreamResult(new File(fileName));
			transformer.transform(source, result);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Example: Content "<a><b id=\"7\" n=\"x\"/></a>", Path "/a/b" and fields {"id","n"} give
	 * {id=7, n=x}.
	 */
	public HashMap getXPathResultByContent(String Content, String Path, String[] fields) {
		Document dc = loadXML(Content);
		HashMap hp = getXPathResult(dc, Path, fields);
		return hp;
	}

	/**
	 * Only the first selected node is read. If nothing matches or a field is absent, the
	 * NullPointerException lands in the catch and the map keeps only the fields read before it:
	 * with fields {"id","zz","n"} and no zz attribute the result is {id=7}.
	 */
	private HashMap getXPathResult(Document dc, String Path, String[] fields) {
		HashMap hp = new HashMap();
		XPathAPI xAPI = new XPathAPI();
		NodeList nl;
		try {
			nl = xAPI.selectNodeList(dc, Path);
			NamedNodeMap nm = nl.item(0).getAttributes();
			for (int i = 0; i < fields.length; i++) {
				String s_Name = fields[i];
				String s_Value = nm.getNamedItem(fields[i]).getNodeValue();
				hp.put(s_Name, s_Value);
			}
		} catch (Exception e) {
			LogWritter.sysError("解析xml文件fields失败：", e);
		}
		return hp;

	}

	public HashMap getXPathResultByURI(String uri, String Path, String[] fields) {
		Document dc = load(uri);
		HashMap hp = getXPathResult(dc, Path, fields);
		return hp;
	}

	/**
	 * Accepts anything Float.parseFloat accepts, such as " 12 ", "1e3", "NaN" or "2f"; null and
	 * the empty string give false.
	 */
	public boolean isNumeric(String value) {
		try {
			float d = Float.parseFloat(value);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * delimiter is a regular expression, and split drops trailing empty pieces: InStr(",a", ",")
	 * is true (pieces "" and "a") while InStr("a,", ",") is false (only "a").
	 */
	public boolean InStr(String source, String delimiter) {
		String[] array;
		array = source.split(delimiter);
		if (array.length > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Serializes only the document element into a string; on failure it logs and returns the
	 * literal "<ERR/>", which a caller cannot tell apart from a real one-element document.
	 */
	public String xml(Document SrcDoc) {
		try {

			OutputFormat format = new OutputFormat(SrcDoc);
			format.setEncoding("UTF-8");

			StringWriter stringOut = new StringWriter();
			XMLSerializer serial = new XMLSerializer(stringOut,
					format);
			serial.asDOMSerializer();
			serial.serialize(SrcDoc.getDocumentElement());
			return stringOut.toString();
		} catch (Exception e) {
			LogWritter.sysError("将Document转换成xml字符串失败！", e);
		}
		return "<ERR/>";
	}

	/**
	 * The finally block closes the stream on every path, so the file is released even when
	 * serialization fails; any exception returns false without logging.
	 */
	public boolean Save2File(Document dom, String fileName) {
		FileOutputStream out = null;
		try {
			OutputFormat format = new OutputFormat(dom);
			format.setEncoding("UTF-8");
			out = new FileOutputStream(fileName);
			XMLSerializer serial = new XMLSerializer(out,
					format);

			serial.asDOMSerializer();
			serial.serialize(dom.getDocumentElement());
			out.close();

		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Accepts any node, not only a document, and asks for indented output; a null node gives
	 * IllegalArgumentException and transform failures become RuntimeException carrying only the
	 * message.
	 */
	public static String toXML(Node node) {
	    if (node == null) 
	      throw new IllegalArgumentException(); 
	    try
	    {
	      Transformer transformer = TransformerFactory
	        .newInstance().newTransformer();
	      Properties properties = transformer.getOutputProperties();
	      // With a StringWriter target the encoding only sets what the XML declaration names,
	      // since the writer holds characters.
	      properties.setProperty("encoding", "UTF-8");
	      properties.setProperty("method", "xml");
	      properties.setProperty("version", "1.0");
	      properties.setProperty("indent", "yes");
	      transformer.setOutputProperties(properties);
	      if (transformer == null)
	        return null;
	      StringWriter sw = new StringWriter();
	      transformer.transform(new DOMSource(node),
	        new StreamResult(sw));
	      return sw.toString();
	     
	    } catch (TransformerConfigurationException e) {
	      throw new RuntimeException(e.getMessage());
	    } catch (TransformerException e) {
	      throw new RuntimeException(e.getMessage());
	    }
	}


}
