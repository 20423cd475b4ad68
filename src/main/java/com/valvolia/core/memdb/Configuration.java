/*
 * Loads the classpath resource /lightningboard.properties once, when the class initializes, into
 * one shared Properties object and serves lookups from it; a missing or unreadable file becomes an
 * IllegalStateException at class initialization.
 */
package com.valvolia.core.memdb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration {
	private Properties properties = new Properties();

	private static final Configuration cfg = new Configuration();

	private Configuration() {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream("/lightningboard.properties");
			properties.load(is);
		} catch (Exception e) {

			throw new IllegalStateException("Can't read the properties file. ", e);

		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}

	}

	public static Configuration getInstance() {
		return cfg;
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String getValue(String key) {
		return properties.getProperty(key);
	}

	

}
