package com.valvolia.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import javax.crypto.KeyGenerator;

import org.junit.Test;

public class DESEncryptorTest {

	/**
	 * The key file of ctp.des.encryption.keyfile (./des.key) is made as the README says, unless one is
	 * there already; DESEncryptor writes the cipher text, DESUtil reads it back.
	 */
	@Test
	public void encryptsToFileAndDecryptsBack() throws Exception {
		File key = new File("des.key");
		boolean made = !key.exists();
		if (made) {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(key));
			out.writeObject(KeyGenerator.getInstance("DES").generateKey());
			out.close();
		}
		try {
			File secret = File.createTempFile("secret", ".des");
			String plain = "数据库口令 ctp-9925";
			DESEncryptor.main(new String[] { plain, secret.getPath() });
			assertNotEquals(plain, new String(Files.readAllBytes(secret.toPath()), "UTF-8"));
			assertEquals(plain, DESUtil.getInstance().decryptDESInfo(secret));
		} finally {
			if (made) {
				key.delete();
			}
		}
	}

	/** SHA-1 as upper-case hex pairs joined by ':'. */
	@Test
	public void shaDigestAndCheck() {
		String abc = "A9:99:3E:36:47:06:81:6A:BA:3E:25:71:78:50:C2:6C:9C:D0:D8:9D";
		assertEquals(abc, SHAUtil.encrypt("abc"));
		assertTrue(SHAUtil.varify("abc", abc));
		assertFalse(SHAUtil.varify("abd", abc));
		assertTrue(SHAUtil.varify(null, null));
	}
}
