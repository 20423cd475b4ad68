/*
 * Stand-in for the WebLogic Oracle CLOB extension (weblogic.jdbc.vendor.oracle.OracleThinClob):
 * a java.sql.Clob whose content is written through a writer. The data-source stand-in hands out
 * Clobs implementing it.
 */
package weblogic.jdbc.vendor.oracle;

import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public interface OracleThinClob extends Clob {

	/** A writer writing the content from the start of the CLOB. */
	Writer getCharacterOutputStream() throws SQLException;
}
