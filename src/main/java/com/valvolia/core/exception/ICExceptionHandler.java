/*
 * Turns a platform exception into a display message: the exception's error-resource name becomes a
 * classpath path, FileURL loads that properties file, and the exception's message is the lookup
 * key. A load failure or a missing key gives the fixed fallback text; found text goes through
 * StringUtils.isoToUTF8.
 */
package com.valvolia.core.exception;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.utility.FileURL;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class ICExceptionHandler {
    public static String getErrorMsg(TaxBaseICException e) {
		InputStream is = null;
        Properties props = new Properties();
		String errInfoResources = e.getErrorInfoResources();
		try {
			String prefix = ".properties";
			errInfoResources = errInfoResources.trim();
			// Assumes the name ends in the suffix, e.g. "a.b.err.properties" loses 11 characters
			// to "a.b.err", then becomes "a/b/err.properties"; a shorter name throws here and
			// falls back.
			errInfoResources = errInfoResources.substring(0, errInfoResources.length() - prefix.length());
			errInfoResources = errInfoResources.replace('.', '/');
      		errInfoResources += prefix;

			FileURL fileUrl = new FileURL();
			URL url = fileUrl.getFileURL(errInfoResources);
			is = url.openStream();
			props.load(is);
	    } catch (Exception ex) {
			props = null;
			ex.printStackTrace();
	    } finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {
			}
		}

        String errMsg = null;
        if (props == null || (errMsg = props.getProperty(e.getMessage())) == null) {
            errMsg = "未知异常!";
        } else {
            errMsg = StringUtils.isoToUTF8(errMsg);
        }
        return errMsg;
    }
}
