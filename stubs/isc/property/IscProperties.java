/*
 * Stand-in for the settings reader of the ISC signing device (isc.property.IscProperties).
 * Reads isc.properties from the classpath when there is one; keys it lacks (or all of them, when
 * there is no file) take the defaults below.
 */
package isc.property;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IscProperties {

	private final Properties props;

	public IscProperties() {
		Properties defaults = new Properties();
		defaults.setProperty("strProvider", "ISC");
		defaults.setProperty("strContainer", "default");
		defaults.setProperty("strProvType", "1");
		defaults.setProperty("password", "");
		props = new Properties(defaults);
		InputStream in = IscProperties.class.getResourceAsStream("/isc.properties");
		if (in != null) {
			try {
				props.load(in);
			} catch (IOException e) {
				System.out.println("isc.properties cannot be read: " + e.getMessage());
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The value of the key, trimmed, or null when neither the file nor the defaults have it. */
	public String iscGetProperty(String key) {
		String value = props.getProperty(key);
		return value == null ? null : value.trim();
	}
}
