/*
 * Holds a named character large object as an in-memory char array. The array can be filled from a
 * char array, a String, a Reader or a File, and written back out as a String or a file. Reading
 * and writing copy one character at a time through buffered streams, and failures go through
 * handleException. A null or empty array counts as no content: toString then gives an empty string
 * and toFile returns null.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.log.LogWritter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * CLOB类型大字段对象，包含对文件及字符得支持
 * 
 */
public class CLOBObject implements LOBObject {
	/**
	 * A label only; nothing in this class reads it except getName.
	 */
	private String name = null;
	private char[] content = null;

	public CLOBObject(){}

	public CLOBObject(String name){
		this.name = name;
	}

	public CLOBObject(String name,char[] content){
		this.name = name;
		this.content = content;
	}

	public CLOBObject(String name, Reader reader) throws TaxBPOException {
		this.name = name;
		// A null reader or file leaves content null.
		if(null != reader)
			content = fromReader(reader);
	}
	
	public CLOBObject(String name, File file) throws TaxBPOException {
		this.name = name;
		if(null != file)
			content = fromFile(file);
	}

	public CLOBObject(String name, String str){
		this.name = name;
		if(null != str)
			content = str.toCharArray();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the given array itself, so later changes to that array show in this object;
	 * getContent likewise returns the internal array.
	 */
	public void setContent(char[] clob) {
		content = clob;
	}

	public char[] getContent() {
		return content;
	}

	public char[] toCharArray() {
		return getContent();
	}

	/**
	 * 存储为文件
	 * 
	 * @param filename
	 *            导出CLOBObject的文件名
	 * @return 返回CLOBObject类型中的字符MAP转成FILE
	 * @throws TaxBPOException
	 */
	public File toFile(String filename) throws TaxBPOException{
		
		if(isNull())
			return null;
		
		File file = null;
		BufferedReader in = null;
		BufferedWriter out = null;
		int c;
		
		try {
			file = new File(filename);
			in = new BufferedReader(new CharArrayReader(content));
			// FileWriter encodes with the platform default charset and replaces any existing file
			// at that path.
			out = new BufferedWriter(new FileWriter(file));
			
			while ((c = in.read()) != -1)
				out.write(c);
			out.flush();
			
		} catch (Exception e) {
			handleException(e);
		} finally {
			closeReader(in);
			closeWriter(out);
		}
		return file;
	}
	
	/**
	 * 查看CLOBObject内容的转换
	 * 
	 * @return 对于空的CLOBObject返回空字符串
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		if(isNull())
			return "";
		return new String(content);
	}

	private char[] fromFile(File file) throws TaxBPOException{
		
		char[] result = null;
		CharArrayWriter writer = new CharArrayWriter();
		BufferedReader in = null;
		BufferedWriter out = null;
		int c;
		
		// FileReader decodes with the platform default charset, matching what toFile writes on the
		// same platform.
		try {
			in = new BufferedReader(new FileReader(file));
			out = new BufferedWriter(writer);
			
			while ((c = in.read()) != -1)
				out.write(c);
			out.flush();
			
			result = writer.toCharArray();
			
		} catch (Exception e) {
			handleException(e);
		} finally {
			closeReader(in);
			closeWriter(out);
			closeWriter(writer);
		}
		return result;
	}
	
	private char[] fromReader(Reader reader) throws TaxBPOException{
		
		char[] result = null;
		CharArrayWriter writer = new CharArrayWriter();
		BufferedReader in = null;
		BufferedWriter out = null;
		int c;
		try {
			in = new BufferedReader(reader);
			out = new BufferedWriter(writer);
			
			while ((c = in.read()) != -1)
				out.write(c);
			out.flush();
			
			result = writer.toCharArray();
			
		} catch (Exception e) {
			handleException(e);
		} finally {
			// Closing the BufferedReader also closes the reader the caller passed in.
			closeReader(in);
			closeWriter(out);
			closeWriter(writer);
		}
		return result;
	}
	
	private void closeReader(Reader in) throws TaxBPOException{
		try {
			if (null != in) in.close();
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	private void closeWriter(Writer out) throws TaxBPOException{
		try {
			if (null != out) out.close();
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * An IOException maps to code 00082. Exceptions other than IOException and
	 * ClassNotFoundException are only logged, not thrown, so the caller goes on with whatever
	 * value it already had.
	 */
	private void handleException(Throwable e) throws TaxBPOException{
		LogWritter.sysError(e.getMessage(), e);
		if (e instanceof IOException)
			throw new TaxBPOException("00082");
		if (e instanceof ClassNotFoundException)
			throw new TaxBPOException("00084");
		if (e instanceof FileNotFoundException)
			throw new TaxBPOException("00083");
	}

	private boolean isNull() {
		// Example: new CLOBObject("n", "") holds a zero-length array, so it counts as empty.
		if ( null == content || content.length <= 0)
			return true;
		return false;
	}

	public static void main(String[] args) {
	}
}
