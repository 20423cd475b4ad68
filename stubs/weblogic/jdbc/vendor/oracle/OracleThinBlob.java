/*
 * Stand-in for the WebLogic Oracle BLOB extension (weblogic.jdbc.vendor.oracle.OracleThinBlob):
 * a java.sql.Blob whose content is written through a stream. The data-source stand-in hands out
 * Blobs implementing it.
 */
package weblogic.jdbc.vendor.oracle;

import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public interface OracleThinBlob extends Blob {

	/** A stream writing the content from the start of the BLOB. */
	OutputStream getBinaryOutputStream() throws SQLException;
}
