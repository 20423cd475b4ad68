/*
 * Turns objects into GZIP-compressed Java serialization bytes and back, and keeps a string-keyed
 * map of compressed objects. pushObj stores what compressObj produces, and popObj passes the
 * stored bytes to decompressObj. Every compress and decompress method returns null for null input
 * and also returns null when it fails, after logging through LogWritter, so failures never reach
 * callers as checked exceptions. The map is the only shared state.
 */
package com.valvolia.core.zip;

import com.valvolia.core.log.LogWritter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 使用GZIP压缩序列化对象并缓存
 */
public class Compressor implements Serializable {
	/**
	 * 缓存对
	 */
	private Map map = new HashMap();
	/**
	 * 压缩并放入缓存
	 * @param objkey 对象名称
	 * @param obj 对象
	 */
	public void pushObj(String objkey, Serializable obj){
		// If obj is null or cannot be serialized, compressObj returns null and the key is stored
		// with a null value, so popObj later returns null for it.
		map.put(objkey, compressObj(obj));
	}
	
	/**
	 * 取出对象转并解压
	 * @param objkey 对象名称
	 * @return 对象
	 */
	public Object popObj(String objkey){
		// Uses get, not remove, so the entry stays and each call deserializes a fresh copy; an
		// unknown key gives null, which decompressObj returns unchanged.
		return decompressObj((byte [])map.get(objkey));
	}
	/**
	 * The array is written as a serialized object, not as raw bytes, so only decompressByte or
	 * decompressObj can restore it.
	 */
	public final byte[] compressByte(byte[] obj){
		if(obj == null)
			return null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new GZIPOutputStream(bout));
			out.writeObject(obj);
			// flush does not write the GZIP trailer; the close in finally does, and it runs before
			// toByteArray below, so the returned bytes are a complete stream.
			out.flush();
		} catch (IOException e) {
			LogWritter.sysError("压缩对象错误", e);
			return null;
		}finally{
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				LogWritter.sysError("关闭压缩对象错误", e);
				out = null;
			}
		}
	
		return bout.toByteArray();
	}
	/**
	 * 压缩给定的对象并返回压缩后的字节数组
	 * @param obj 对象
	 * @return 压缩后的字节数组
	 */
	public final byte[] compressObj(Object obj) {
		if(obj == null)
			return null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new GZIPOutputStream(bout));
			// A non-serializable object graph raises NotSerializableException, an IOException, so
			// the method returns null.
			out.writeObject(obj);
			out.flush();
		} catch (IOException e) {
			LogWritter.sysError("压缩对象错误", e);
			return null;
		}finally{
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				LogWritter.sysError("关闭压缩对象错误", e);
				out = null;
			}
		}

		return bout.toByteArray();
	}
	
	/**
	 * 解压对象
	 * @param arr 压缩后的字节数组
	 * @return 解压后的对象
	 */
	public final Object decompressObj(byte [] arr){
		if (arr == null)
			return null;
		ObjectInputStream in = null;
		Object objret = null;
		try {
			in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(arr)));
			objret =  in.readObject();
		} catch (IOException e) {
			LogWritter.sysError("解压缩对象错"+ "\ufffd?", e);
			objret = null;
		} catch (ClassNotFoundException e) {
			LogWritter.sysError("解压缩对象错"+ "\ufffd?", e);
			objret = null;
		}finally{
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				LogWritter.sysError("关闭解压缩对象错"+ "\ufffd?", e);
				// A failed close discards the object even when readObject succeeded.
				objret = null;
			}
		}
		return objret;
	}
	public final byte[] decompressByte(byte [] arr){
		if (arr == null)
			return null;
		ObjectInputStream in = null;
		byte[] objret = null;
		try {
			in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(arr)));
		    // If the stream holds something other than a byte array, the ClassCastException is
		    // caught below and null is returned.
		    objret = (byte[]) in.readObject();
		} catch (Exception e) {
			LogWritter.sysError("解压缩对象错"+ "\ufffd?", e);
			objret = null;
		}finally{
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				LogWritter.sysError("关闭解压缩对象错"+ "\ufffd?", e);
				objret = null;
			}
		}
		return objret;
	}
	
	public static void main(String[] args) {
		Compressor cr = new Compressor();
		HashMap map = new HashMap();
		
		map.put("1","111111");
		map.put("2","111111");
		map.put("3","111111");
		map.put("4","111111");
		map.put("5","111111");
		map.put("6","111111");
		byte [] zipArr = cr.compressObj(map);
		String result = new String(zipArr);
		HashMap mapclone = (HashMap)cr.decompressObj(zipArr);
	    System.out.println(mapclone.get("1").equals("111111"));
	    
	    String ysy = "压缩测试";
	    byte[] TestzipArr = cr.compressByte(ysy.getBytes());
	   
	    // Expected to hold the same bytes as ysy.getBytes().
	    byte[] ysharray = cr.decompressByte(TestzipArr);
		try{
	    // decompressObj logs IOException and ClassNotFoundException itself and returns null, so
	    // this catch sees only unchecked exceptions.
	    cr.decompressObj(result.getBytes());
	   
	    }catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(mapclone.get("1").equals("111111"));
		}
	    System.out.println(mapclone.get("1").equals("111111"));
	}

}
