/*
 * Swing file filter showing directories and files whose last extension is in a lower-cased list;
 * until addExtension runs, only directories pass.
 */
package com.valvolia.web.utils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * 文件选择框过滤器：显示目录及扩展名（不区分大小写）在列表中的文件。
 */
public class TaxFileFilter extends FileFilter {
	private ArrayList extensions = new ArrayList();
	private String description = null;

	public boolean accept(File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// Refuses names with no dot, a leading dot only (".profile") or a trailing dot; for
		// "Report.TXT", "txt" is looked up.
		if (i > 0 && i < name.length() - 1) {
			return extensions.contains(name.substring(i + 1).toLowerCase());
		}
		return false;
	}

	public void addExtension(String extension) {
		// Stored lower-cased so matching ignores case.
		extensions.add(extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
