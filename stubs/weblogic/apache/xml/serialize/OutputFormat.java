/*
 * Stand-in for the serializer output format bundled with WebLogic
 * (weblogic.apache.xml.serialize.OutputFormat); hands on to Xerces' org.apache.xml.serialize.
 */
package weblogic.apache.xml.serialize;

import org.w3c.dom.Document;

public class OutputFormat extends org.apache.xml.serialize.OutputFormat {

	/** Takes method, doctype and media type from the document. */
	public OutputFormat(Document doc) {
		super(doc);
	}
}
