/*
 * Stand-in for the XML serializer bundled with WebLogic
 * (weblogic.apache.xml.serialize.XMLSerializer); hands on to Xerces' org.apache.xml.serialize.
 */
package weblogic.apache.xml.serialize;

import java.io.OutputStream;
import java.io.Writer;

public class XMLSerializer extends org.apache.xml.serialize.XMLSerializer {

	public XMLSerializer(Writer writer, OutputFormat format) {
		super(writer, format);
	}

	public XMLSerializer(OutputStream output, OutputFormat format) {
		super(output, format);
	}
}
