/*
 * Holds a named binary payload as a byte array and converts it between files, streams, serialized
 * Java objects and strings. The constructors fill the array by copying a stream or file through
 * buffered byte-by-byte loops, and tozObject, toFile and toString read it back. Every I/O path
 * sends failures through handleException, which logs them and rethrows the known kinds as
 * TaxBPOException codes. A null or zero-length array counts as empty.
 */
package com.valvolia.core.bpo;

import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.log.LogWritter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * BLOBObject 使用byte[]存储，所以该对象可以
 * 存储任何二进制文件或者串行化的Java Object。
 * <pre>
 * <code>
 * 例：
 *      A 写oracle数据库
 *      BLOBObject blob = null ;
 *      File file = new File(filename);
 *      blob = new BLOBObject("file1",file) ;
 *
 *      B 从oracle取完数据后转成文件blob.toFile(filename)
 *
 *      C 读数据库后转成java对象
 *      BLOBObject blob
 *      JavaObject obj = (JavaObject)blob.tozObject();
 * </code>
 * </pre>
 *
 */
public class BLOBObject implements LOBObject {
    
    /**
     * 标识
     */
    private String name = null;

    /**
     * BLOB 数据内容
     */
    private byte[] content = null ;

    /**
     * 默认构造方法
     */
    public BLOBObject() {
    }

    /**
     * 构造方法,被构造后的对象为NULL对象。
     */
	public BLOBObject(String name) {
        // Content stays null, so isNull is true: tozObject and toFile return null and toString
        // returns an empty string.
        this.name = name ;
    }

    /**
     * 构造方法
     */
	public BLOBObject(String name, byte[] blob) {
        this.name = name ;
        // Keeps the caller's array reference without copying it, so later edits to that array
        // change this object's content.
        content = blob;
    }

    /**
     * 构造方法
     */
	public BLOBObject(String name, InputStream stream) throws
        TaxBPOException {
        this.name = name;
        // Reads the stream to its end, and fromInputStream also closes it, so the caller cannot
        // reuse the stream afterwards.
        content = fromInputStream(stream);
    }

    /**
     * 构造方法
     */
	public BLOBObject(String name, File file) throws
        TaxBPOException {
        this.name =name ;
        // A missing file surfaces as TaxBPOException 00083 and other read failures as 00082, both
        // raised from handleException.
        content = fromFile(file);
    }

    /**
     * 设置LOB对象的标识
     */
	public void setName(String name){
        this.name = name ;
    }

    /**
     * 取得LOB对象的标识
     */
	public String getName(){
        return name ;
    }
    
    /**
     * 设置LOB内容
     */
	public void setContent(byte[] blob) {

        this.content = blob;
    }

    /**
     * 取得LOB内容
     *
     * @return byte[]
     */
	public byte[] getContent() {
        return content;
    }

    /**
     * 把BLOB内容转换成Java对象
     * @throws TaxBPOException 处理异常。
     */
	public Serializable tozObject() throws TaxBPOException {

        //如果为空返回null。
        if (isNull())
            return null;

        Serializable obj = null;
        ByteArrayInputStream in = null;
        ObjectInputStream out = null;
        try {
            in = new ByteArrayInputStream(content);
            // ObjectInputStream reads the serialization header in its constructor, so bytes that
            // are not serialized data fail here with an IOException and become 00082.
            out = new ObjectInputStream(in);
            // An unknown class gives 00084; an exception of any other kind is only logged by
            // handleException, and the method then returns null.
            obj = (Serializable) out.readObject();
        }
        catch (Exception e) {
            handleException(e);
        }
        finally {
            // Both streams are closed even after a failure; a close error that is an IOException
            // is rethrown as 00082.
            closeStream(in);
            closeStream(out);
        }
        return obj;
    }

    /**
     * 把BLOB内容转换成byte[]对象
     */
	public byte[] toByteArray() {
        // Returns the stored array itself, not a copy, so writes to it change this object.
        return getContent();
    }

    /**
     * 把BLOB内容写入到文件中
     * @throws TaxBPOException 处理异常。
     */
	public File toFile(String filename) throws
        TaxBPOException {

        //如果为空返回null。
        if (isNull())
            return null;

        File file = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // FileOutputStream creates the file, or truncates an existing one, before any byte is
            // written.
            file = new File(filename);
            in = new BufferedInputStream(new ByteArrayInputStream(content));
            out = new BufferedOutputStream(new FileOutputStream(file));

            int c;
            // Copies one byte per read call while the buffered wrappers batch the real I/O; for
            // three bytes of content the loop writes three bytes and stops when read returns -1.
            while ( (c = in.read()) != -1) {
                out.write(c);
            }
            out.flush();
        }
        catch (Exception e) {
            handleException(e);
        }
        finally {
            closeStream(in);
            closeStream(out);
        }
        return file;
    }

    /**
     * 把BLOB 转换成String类型。
     */
	public String toString() {

        //如果为空返回空串。
        if (isNull())
            return "";

        // Decodes the bytes with the platform default charset, so binary content or text encoded
        // in another charset may not come back as written.
        return new String(content);
    }

    /**
     * 把文件转换成byte[].
     * @throws TaxBPOException
     *
     * @return byte[]
     */
    private byte[] fromFile(File file) throws TaxBPOException {
        byte[] result = null;
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            out = new BufferedOutputStream(byteout);

            int c;
            // Runs until read returns -1 at end of file; the flush that follows pushes the
            // buffered tail into byteout before toByteArray takes its snapshot.
            while ( (c = in.read()) != -1) {
                out.write(c);
            }
            out.flush();
            result = byteout.toByteArray();
        }
        catch (Exception e) {
            handleException(e);
        }
        finally {
            closeStream(in);
            closeStream(out);
            closeStream(byteout);
        }
        return result;
    }

    /**
     * 把InputStream转换成byte[].
     * @throws TaxBPOException
     *
     * @return byte[]
     */
    private byte[] fromInputStream(InputStream stream) throws
        TaxBPOException {
        byte[] result = null;
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(stream);
            out = new BufferedOutputStream(byteout);

            int c;
            // Same byte loop as fromFile, ending when the stream reports end of data with -1.
            while ( (c = in.read()) != -1) {
                out.write(c);
            }
            out.flush();
            result = byteout.toByteArray();
        }
        catch (Exception e) {
            handleException(e);
        }
        finally {
            closeStream(in);
            closeStream(out);
            closeStream(byteout);
        }
        return result;
    }

    /**
     * 把java对象转换成byte[].
     * @throws TaxBPOException
     *
     * @return byte[]
     */
    private byte[] fromObject(Serializable obj) throws
        TaxBPOException {
        byte[] result = null;
        ObjectOutputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            // writeObject throws NotSerializableException, an IOException, when any part of the
            // object graph is not serializable, which handleException turns into 00082.
            out = new ByteArrayOutputStream();
            in = new ObjectOutputStream(out);

            in.writeObject(obj);
            in.flush();
            result = out.toByteArray();
        }
        catch (Exception e) {
            handleException(e);
        }
        finally {
            closeStream(in);
            closeStream(out);
        }
        return result;
    }

    /**
     * 关闭输入流对象。
     * @param in InputStream 输入流
     * @throws TaxBPOException
     */
    private void closeStream(InputStream in) throws
        TaxBPOException {
        try {
            // The null check lets callers close streams that were never opened because an earlier
            // step threw.
            if (null != in)
                in.close();
        }
        catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * 关闭输出流对象。
     * @param out OutputStream 输出流
     * @throws TaxBPOException
     */
    private void closeStream(OutputStream out) throws
        TaxBPOException {
        try {
            if (null != out)
                out.close();
        }
        catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * 处理异常。
     * @param e 捕捉的异常。
     * @throws TaxBPOException
     */
    private void handleException(Throwable e) throws
        TaxBPOException {
        // Logs every throwable first. Only FileNotFoundException, other IOExceptions and
        // ClassNotFoundException become TaxBPOException; any other kind returns normally to the
        // caller.
        LogWritter.sysError(e.getMessage(), e);
        // FileNotFoundException是IOException的子类，须先判断
        if (e instanceof FileNotFoundException)
            throw new TaxBPOException("00083"); //文件读写失败,文件不存在错。
        else if (e instanceof IOException)
            throw new TaxBPOException("00082"); //文件读写失败。
        else if (e instanceof ClassNotFoundException)
            throw new TaxBPOException("00084"); //把字节流转换成JavaObject对象失败。
    }

    /**
     * 测试此BLOB对象是否为NULL
     *
     * @return boolean
     */
    private boolean isNull() {
        // A null array and a zero-length array both count as empty; for example new byte[0] has
        // length 0, which is below 1, so this returns true.
        if (null == content) {
            return true;
        }
        return (content.length < 1);
    }    

    public static void main(String[] args) {
        BLOBObject blob = null;
        File file = null;
        try {

            // Wraps the bytes of a sample word and prints them back through toString, which
            // decodes them with the default charset.
            blob = new BLOBObject("","sample".getBytes());
            System.out.println(blob.toString());
                        
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

}
