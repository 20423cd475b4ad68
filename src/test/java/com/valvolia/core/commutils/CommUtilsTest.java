/*
 * Exercises XmlHelper's parse, serialize, save and XPath round trips, RefUtils' type-name and
 * table checks, and MathUtils' integer rounding and powers, each with concrete inputs and expected
 * results.
 */
package com.valvolia.core.commutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.util.HashMap;

import org.junit.Test;
import org.w3c.dom.Document;

/** XmlHelper, RefUtils and MathUtils. */
public class CommUtilsTest {

	@Test
	public void xmlParseSerializeAndXPath() throws Exception {
		XmlHelper xh = new XmlHelper();
		Document doc = xh.loadXML("<root><row id=\"9925\" mc=\"局\"/></root>");
		String xml = xh.xml(doc);
		assertTrue(xml, xml.contains("<row id=\"9925\" mc=\"局\"/>"));
		// The result maps each requested attribute name to its value on the node the XPath
		// selects.
		HashMap got = xh.getXPathResultByContent(xml, "/root/row", new String[] { "id", "mc" });
		assertEquals("9925", got.get("id"));
		assertEquals("局", got.get("mc"));
		File f = File.createTempFile("xmlhelper", ".xml");
		// The text is written with Save2File and then read back through a file URI, which checks
		// that the non-ASCII attribute survives the disk round trip.
		assertTrue(xh.Save2File(doc, f.getPath()));
		assertEquals("局", xh.getXPathResultByURI(f.toURI().toString(), "/root/row", new String[] { "mc" }).get("mc"));
		// JAXP transforms (xalan's serializer)
		assertTrue(XmlHelper.toXML(doc), XmlHelper.toXML(doc).contains("<row id=\"9925\" mc=\"局\"/>"));
		// Save overwrites the same temporary file, so the second read checks Save's output and not
		// Save2File's.
		assertTrue(xh.Save(doc, f.getPath()));
		assertEquals("局", xh.getXPathResultByURI(f.toURI().toString(), "/root/row", new String[] { "mc" }).get("mc"));
		// Input that is not well formed yields null instead of an exception.
		assertNull(xh.loadXML("<root>"));
		// Exponent notation counts as numeric.
		assertTrue(xh.isNumeric("1e3"));
		assertFalse(xh.isNumeric("x"));
		// ",a" passes but "a,", with the same separator at the other end, fails, so the
		// separator's position matters and not only its presence.
		assertTrue(xh.InStr(",a", ","));
		assertFalse(xh.InStr("a,", ","));
	}

	@Test
	public void refUtils() {
		assertEquals("HashMap", RefUtils.getDataType(new HashMap()));
		assertNull(RefUtils.getDataType(null));
		// Surrounding spaces and lower case still match, while a space inside the name does not.
		assertTrue(RefUtils.isBigCacheTable(" t_dm_gy_swry "));
		assertFalse(RefUtils.isBigCacheTable("T_DM_GY _SWRY"));
		// ctp.mode=0 in ctp_bootstrap.properties
		assertFalse(RefUtils.isProductionMode());
	}

	@Test
	public void mathUtils() {
		// 10/3 = 3.33: the ceiling is 4, and "10.0" gives the same result.
		assertEquals(4, MathUtils.roundCeil("10", "3"));
		assertEquals(4, MathUtils.roundCeil("10.0", "3"));
		assertEquals(3, MathUtils.roundFloor("10", "3"));
		// The comma is read as grouping: 1000/3 = 333.33, and its ceiling is 334.
		assertEquals(334, MathUtils.roundCeil("1,000", "3"));
		assertEquals(1000, MathUtils.tenPowInteger(3));
		assertEquals(32, MathUtils.powInteger(BigInteger.valueOf(2), 5));
	}
}
