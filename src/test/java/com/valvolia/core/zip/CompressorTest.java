/*
 * Checks that Compressor returns an object stored with pushObj on every popObj, round-trips bytes
 * through compressByte and decompressByte, and answers null for unknown keys and for input it did
 * not produce in the matching form.
 */
package com.valvolia.core.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class CompressorTest {

	@Test
	public void compressesAndRestores() throws Exception {
		Compressor c = new Compressor();
		HashMap map = new HashMap();
		map.put("k", "值9925");
		c.pushObj("m", map);
		assertEquals(map, c.popObj("m"));
		assertEquals(map, c.popObj("m"));
		assertNull(c.popObj("none"));
		byte[] bytes = "压缩测试".getBytes("UTF-8");
		assertArrayEquals(bytes, c.decompressByte(c.compressByte(bytes)));
		// only its own output can be read back
		assertNull(c.decompressObj(bytes));
		assertNull(c.decompressByte(c.compressObj(map)));
	}
}
