/*
 * Stores arbitrary objects on local disk, one Java-serialized file per string key, and reads,
 * deletes or wipes them again. Every operation maps a key to a file in the same relative directory
 * through genFileName, so a key written by serializeObject is found under the same name by
 * deSerializeObject and the removal methods. Writing and reading report failure only through the
 * log, so callers see a silent no-op or a null result. The no-argument removeSerFiles empties the
 * whole directory, so anything stored before it runs is gone.
 */
package com.valvolia.core.utility;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 功能名称: SessionFileUtils <br>
 * 功能描述: SessionFileUtils类,用于将session对像写入到硬盘缓存上 <br>
 */
public class SessionFileUtils {

    /**
     * Created by getInstance on first use; the class holds no other state, so every instance works
     * on the same directory.
     */
    private static SessionFileUtils instance = null;
    /**
     * A relative path, so java.io.File resolves it against the process working directory; File
     * normalises the doubled separators.
     */
    private static final String filePath = "gdltserfile//session//";

    /**
     * 功能名称: SessionFileUtils <br>
     * 功能描述: getInstance方法,获得一个单例 <br>
     */
    public static SessionFileUtils getInstance() {
        if (instance == null) {
            instance = new SessionFileUtils();
        }
        return instance;
    }

    /**
     * 功能名称: genFileName <br>
     * 功能描述: genFileName方法,根据key生成序列化对象存放文件名 <br>
     */
    private String genFileName(String strKey) {
        String strFileName = null;
        // A key that trims to empty yields null, which every caller treats as "do nothing".
        // Otherwise the untrimmed key is used, e.g. "abc " gives gdltserfile//session//abc .ser
        // with the trailing space kept.
        if (!StringUtils.stringTrim(strKey).equals("")) {
            strFileName = new StringBuffer().append(filePath).append(
                    strKey).append(".ser").toString();
        }

        return strFileName;
    }

    /**
     * 功能名称: serializeObject <br>
     * 功能描述: serializeObject方法,将obj序列化到文件 <br>
     */
    public void serializeObject(String serObjKey, Object val) {
        // 写入本地硬盘
        String serFileName = genFileName(serObjKey);

        if (serFileName != null) {

            // Any failure is logged and swallowed, and the caller gets no signal that nothing was
            // stored.
            try {

                LogWritter.bizDetailInfo(new StringBuffer().append(
                        "开始将session对象写入文件").append(serFileName)
                        .append("中").toString());

                // FileOutputStream does not create missing parent directories, so the directory is
                // made first; mkdirs returning false because it already exists does no harm.
                new File(filePath).mkdirs();
                // Write to disk with FileOutputStream
                FileOutputStream fOut = new FileOutputStream(serFileName);
                // An existing file for the key is overwritten. The finally closes the file even
                // when the stream header or writeObject throws, e.g. NotSerializableException for
                // a value that does not implement Serializable.
                try {
                    // Write object with ObjectOutputStream
                    ObjectOutputStream oOut = new ObjectOutputStream(fOut);

                    // Write object out to disk
                    oOut.writeObject(val);
                    oOut.flush();
                    // Closing oOut also closes fOut, so the close in finally then has nothing left
                    // to do.
                    oOut.close();
                } finally {
                    fOut.close();
                }

            } catch (Exception ex) {
                LogWritter.bizDetailInfo("对象写错误..");
                LogWritter.sysError(ex.getMessage(), ex);
            }
        }
    }

    /**
     * 功能名称: deSerializeObject <br>
     * 功能描述: deSerializeObject方法,从文件读取obj对象 <br>
     */
    public Object deSerializeObject(String serObjKey) {
        // Stays null when the key is blank, the file does not exist (FileNotFoundException is
        // caught below) or reading fails, so a null return cannot be told apart from a stored
        // null.
        Object serVal = null;
        String serFileName = genFileName(serObjKey);

        if (serFileName != null) {

            try {
                LogWritter.bizDetailInfo("开始从文件中读取session对象。。。。。。");
                FileInputStream fIn = new FileInputStream(serFileName);
                try {
                    ObjectInputStream oIn = new ObjectInputStream(fIn);

                    // readObject needs the stored class on the classpath; ClassNotFoundException
                    // and stream errors end in the catch.
                    serVal = oIn.readObject();
                    oIn.close();
                } finally {
                    fIn.close();
                }
            } catch (Exception ex) {

                LogWritter.bizDetailInfo("对象写错误..");
                LogWritter.sysError(ex.getMessage(), ex);
            }
        }
        return serVal;

    }

    /**
     * 功能名称: removeSerFiles <br>
     * 功能描述: removeSerFiles方法,移除key集合文件对应的缓存文件
     *
     * @param removeKeys
     */
    public void removeSerFiles(ArrayList removeKeys) {

        int size = 0;
        // A null or empty list deletes nothing.
        if (removeKeys != null) {

            size = removeKeys.size();

        }

        // 存在需要清除的key，以key集合删除
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Object objKey = removeKeys.get(i);
                String strSerFileName = null;
                if (objKey != null) {
                    // Each non-null element is cast to String; any other type throws
                    // ClassCastException, which is not caught here and ends the loop with earlier
                    // files already deleted.
                    String strSerObjKey = (String) objKey;

                    strSerFileName = genFileName(strSerObjKey);

                }
                if (strSerFileName != null) {

                    // 删除文件
                    File delFile = new File(strSerFileName);
                    // The boolean from delete is ignored, so a key with no file is not treated as
                    // an error.
                    delFile.delete();
                }
            }
        }
    }

    /**
     * 功能名称: removeSerFiles <br>
     * 功能描述: removeSerFiles方法,移除文件下所有的缓存文件，程序启动缓存之前，删除之前的缓存文件
     */
    public void removeSerFiles() {
        File delFile = new File(filePath);
        // listFiles returns null when the directory does not exist or cannot be read, hence the
        // null check.
        File[] delFiles = delFile.listFiles();
        if (delFiles != null) {

            if (delFiles.length > 0) {
                int size = delFiles.length;
                for (int i = 0; i < size; i++) {
                    File destDelFile = delFiles[i];
                    // File.delete removes a subdirectory only when it is empty, so nested content
                    // survives.
                    destDelFile.delete();

                }
            }
        }
    }

    /**
     * 功能名称: removeSerFilesByKey <br>
     * 功能描述: removeSerFilesByKey方法,根据key,删除key对应的文件
     *
     * @param objKey
     */
    public void removeSerFilesByKey(Object objKey) {

        String strSerFileName = null;
        if (objKey != null) {
            // Same cast and key-to-file mapping as the list version, for a single key.
            String strSerObjKey = (String) objKey;
            strSerFileName = genFileName(strSerObjKey);
        }
        if (strSerFileName != null) {
            // 删除文件
            File delFile = new File(strSerFileName);
            delFile.delete();
        }

    }
}
