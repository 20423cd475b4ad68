/*
 * Stand-in for the client API of the ISC signing device (isc.authclt.IscJcrypt).
 * Each container holds an RSA key pair, made in memory the first time the container is opened
 * in this JVM and kept for the life of the JVM. signData signs the data and the signing time with
 * the container's private key; the result (strResult) is "algorithm;time;Base64(signature)", so
 * verifySign can check it with the public key without being told the time. openDevice, signData
 * and verifySign return 0 on success, otherwise an error code with the reason in errMsg.
 */
package isc.authclt;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class IscJcrypt {

	/** The device is not open. */
	private static final int ERR_NOT_OPEN = 1;
	/** The container could not be opened. */
	private static final int ERR_OPEN = 2;
	/** Signing failed. */
	private static final int ERR_SIGN = 3;
	/** The signature is malformed or does not match the data. */
	private static final int ERR_VERIFY = 4;

	private static final Map containers = new HashMap();

	/** Result of the last signData. */
	public String strResult = "";

	/** Reason of the last error. */
	public String errMsg = "";

	private KeyPair keys = null;

	public IscJcrypt() {
	}

	/**
	 * Opens the key container. Provider, provider type and password name the container on the
	 * real device; here the container name alone picks the key pair.
	 */
	public int openDevice(String container, String provider, int provType, String pwd) {
		try {
			synchronized (containers) {
				KeyPair kp = (KeyPair) containers.get(container);
				if (kp == null) {
					KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
					gen.initialize(1024);
					kp = gen.generateKeyPair();
					containers.put(container, kp);
				}
				keys = kp;
			}
			errMsg = "";
			return 0;
		} catch (Exception e) {
			errMsg = "open container " + container + " failed: " + e;
			return ERR_OPEN;
		}
	}

	/**
	 * Signs the first len characters of data together with the signing time. algId names the
	 * key algorithm on the real device and is not needed here.
	 */
	public int signData(String data, int len, String alg, String time, int algId) {
		strResult = "";
		if (keys == null) {
			errMsg = "device not open";
			return ERR_NOT_OPEN;
		}
		try {
			Signature sig = Signature.getInstance(alg);
			sig.initSign(keys.getPrivate());
			sig.update(signedText(time, data, len));
			strResult = alg + ";" + time + ";" + Base64.getEncoder().encodeToString(sig.sign());
			errMsg = "";
			return 0;
		} catch (Exception e) {
			errMsg = "sign failed: " + e;
			return ERR_SIGN;
		}
	}

	/**
	 * Checks a signature made by signData against the first len characters of data. An empty alg
	 * means the algorithm the signature was made with.
	 */
	public int verifySign(String sign, String data, int len, String alg) {
		if (keys == null) {
			errMsg = "device not open";
			return ERR_NOT_OPEN;
		}
		try {
			String[] parts = sign.split(";", 3);
			if (parts.length != 3) {
				errMsg = "malformed signature";
				return ERR_VERIFY;
			}
			Signature sig = Signature.getInstance(alg == null || alg.length() == 0 ? parts[0] : alg);
			sig.initVerify(keys.getPublic());
			sig.update(signedText(parts[1], data, len));
			if (!sig.verify(Base64.getDecoder().decode(parts[2]))) {
				errMsg = "signature does not match the data";
				return ERR_VERIFY;
			}
			errMsg = "";
			return 0;
		} catch (Exception e) {
			errMsg = "verify failed: " + e;
			return ERR_VERIFY;
		}
	}

	public void closeDevice() {
		keys = null;
	}

	private static byte[] signedText(String time, String data, int len) throws Exception {
		return (time + ";" + data.substring(0, len)).getBytes("UTF-8");
	}
}
