/*
 * Encrypts and decrypts text with DES using one Key object deserialized from the file named by the
 * ctp.des.encryption.keyfile setting. The key is held in a static field that each construction of
 * the class reloads. When the key is null, encryption rebuilds the instance and retries, while
 * decryption rebuilds it but returns null for that call. Cipher bytes are carried as a String by
 * mapping each byte to one ISO-8859-1 char, so writing to a file and reading back keeps the same
 * bytes. Failures are logged and give a null result instead of an exception.
 */
package com.valvolia.core.utility;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.Key;

import javax.crypto.Cipher;

/**
 * 功能描述：DES加解密工具。<br>
 */
public class DESUtil {
    // 单体使用
    private static DESUtil utilInstance = new DESUtil();
    // 密钥DES
    private static Key key;
    /**
     * The transformation name gives no mode or padding, so the provider's defaults for DES apply.
     */
    private static String DES = "DES";
    
    /**
     * Each construction rereads the key file; the static key is replaced only when the read and
     * cast succeed, otherwise it keeps its old value.
     */
    private DESUtil() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            String fileName = ApplicationContext.singleton().getValueAsString("ctp.des.encryption.keyfile");
            fis = new FileInputStream(fileName);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ois = new ObjectInputStream(bis);

            // The file must contain a Java-serialized object that implements Key.
            key = (Key) ois.readObject();
        } catch (ClassNotFoundException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
        } catch (IOException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
        } finally {
            try {
                // Closing the object stream also closes the buffered and file streams it wraps;
                // the file stream is closed on its own only when the object stream was never
                // created.
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                LogWritter.sysError(ex.getMessage(), ex);
            }
        }
    }

    /**
     * 使用DES加密信息
     * 
     * @param originalInfo String 需要加密的原始信息
     * @return String 返回加密后的信息
     */
    public String encryptDESInfo(String originalInfo) {
        String result = null;
        Cipher cipher = null;
        
        try {
            byte[] temp = null;
            // 密钥不存在则重新初始化DES工具
            if (key == null) {
                // The new instance retries the key load; if it works, the static key is set before
                // the cipher uses it below.
                utilInstance = new DESUtil();
            }

            // 加密得到加密后的信息
            cipher = Cipher.getInstance(DES);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The plaintext is encoded with the platform default charset, and decryption decodes
            // with the default too, so both sides need the same default.
            temp = cipher.doFinal(originalInfo.getBytes());
            if (temp != null) {
                // ISO-8859-1 maps every byte 0-255 to exactly one char, e.g. byte 0xE9 becomes
                // U+00E9, so the cipher bytes survive as text.
                result = new String(temp, "ISO-8859-1");
            }
        } catch (Exception ex) {
            LogWritter.sysError(ex.getMessage(), ex);
        } finally {
            cipher = null;
        }

        return result;
    }

    /**
     * 使用DES加密信息并把加密信息存入指定的文件。
     * 
     * @param originalInfo String
     * @param secretFile String
     */
    public void encryptDESInfo(String originalInfo, String secretFile) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            String result = this.encryptDESInfo(originalInfo);
            // Null means encryption failed and has already been logged; the output file is then
            // not created or truncated.
            if (result == null) {
                return;
            }
            // 把加密信息写入文件
            fos = new FileOutputStream(secretFile);
            bos = new BufferedOutputStream(fos);
            // Encoding back with ISO-8859-1 writes exactly the cipher bytes produced above.
            bos.write(result.getBytes("ISO-8859-1"));
            bos.flush();
        } catch (IOException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
        } finally {
            // 关闭IO流
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ex) {
                LogWritter.sysError(ex.getMessage(), ex);
            }
        }
    }

    /**
     * 从指定文件中读取并解密信息。
     * 
     * @param secretFile File 需要读取信息的文件
     * @return String 返回得到的解密信息
     */
    public String decryptDESInfo(File secretFile) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;

        try {
            fis = new FileInputStream(secretFile);
            bis = new BufferedInputStream(fis);

            byte[] result = new byte[bis.available()];
            bis.read(result);

            // Decoding the file bytes with ISO-8859-1 gives the string form that the string-based
            // decrypt turns back into the same bytes.
            return this.decryptDESInfo(new String(result, "ISO-8859-1"));
        } catch (IOException ex) {
            LogWritter.sysError(ex.getMessage(), ex);
        } finally {
            // 关闭IO流
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex2) {
                LogWritter.sysError(ex2.getMessage(), ex2);
            }
        }
        // Reached only when opening or reading the file threw.
        return null;
    }

    /**
     * 解密DES加密信息。
     * 
     * @param secretInfo String 需要解密的加密信息
     * @return String 返回得到的解密信息
     */
    public String decryptDESInfo(String secretInfo) {
        String result = null;
        Cipher cipher = null;
        
        try {
            byte[] temp = null;
            // 密钥存在则解密信息
            if (key != null) {
                // 解密信息
                cipher = Cipher.getInstance(DES);
                cipher.init(Cipher.DECRYPT_MODE, key);
                // Reverses the ISO-8859-1 mapping to recover the exact cipher bytes; a wrong key
                // or changed bytes make doFinal throw, which is logged and gives null.
                temp = cipher.doFinal(secretInfo.getBytes("ISO-8859-1"));
                if (temp != null) {
                    result = new String(temp);
                }
                return result;
            } else {
                //密码工具不存在则重新生成密码工具并返回空值
                utilInstance = new DESUtil();
                // The reload does not help this call, so a missing key always yields null here;
                // only later calls can use a key it loaded.
                return null;
            }
        } catch (Exception ex) {
            LogWritter.sysError(ex.getMessage(), ex);
        } finally{
            cipher = null;
        }

        return result;
    }

    /**
     * 获得密码工具对象。
     * 
     * @return DESUtil 返回密码工具对象实体
     */
    public static DESUtil getInstance() {
        // The static field initializer already creates the instance, so this branch runs only when
        // the field is null.
        if (utilInstance == null) {
            utilInstance = new DESUtil();
        }
        return utilInstance;
    }
}
