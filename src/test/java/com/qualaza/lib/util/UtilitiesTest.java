/*
 * Checks several small helpers of the util package by their exact output: the HTML bar table that
 * HTMLArrayGenerator writes to a file, the Base64Helper, HexConverter and ValueHelper conversions,
 * and line reading by ImportExportUtilities. Each test builds its input in memory or in a
 * temporary folder.
 */
package com.qualaza.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exportHTMLDrawsOneBarPerValue() throws Exception
	{
		// The color is set through a static method before the generator is built, and the header
		// row uses it as its bgcolor.
		HTMLArrayGenerator.setArrayColor("FFCC00");
		// The checks below show that 12 becomes each bar's width, 150 is the total the percentages
		// are taken from, and 7 fills each footer cell.
		HTMLArrayGenerator generator = new HTMLArrayGenerator(2, 12, 150, "Title", "Sub", new int[] { 30, 120 }, 7);
		File file = folder.newFile("array.html");

		generator.exportHTML(file);

		String html = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
		assertTrue(html, html.startsWith("<table border=1 cellpadding=1 cellspacing=2><tr bgcolor=#FFCC00><th>Title<br><font size=-1>Sub</font>"));
		// 30 and 120 scaled to 200 pixels for 120; the alt text gives each value's share of 150
		assertTrue(html, html.contains("<img src=blue.gif width=12 height=50 alt=\"30 - 20.0%\">"));
		// 120 is the largest value and gets the full 200 pixels; its share is 120 / 150 = 80.0%.
		assertTrue(html, html.contains("<img src=blue.gif width=12 height=200 alt=\"120 - 80.0%\">"));
		// A one-pixel black rule, 199 pixels tall, one less than the tallest bar.
		assertTrue(html, html.contains("<img src=black.gif height=199 width=1></td>"));
		assertTrue(html, html.endsWith("<td><span class=\"gensmall\">7</span></td><td><span class=\"gensmall\">7</span></td></tr></table></td></tr></table>\n"));
	}

	@Test
	public void base64HexAndValueConversions() throws Exception
	{
		String text = "Équipe à domicile €";
		String base64 = Base64Helper.convertStringToBase64String(text);
		// trim drops any trailing line break; otherwise the helper must give MIME Base64 of the
		// UTF-8 bytes, accents and euro sign included.
		assertEquals(java.util.Base64.getMimeEncoder().encodeToString(text.getBytes("UTF-8")), base64.trim());
		assertEquals(text, Base64Helper.convertBase64StringToString(base64));

		// Each byte becomes two lower-case digits followed by a space, and the last byte gets one
		// too.
		assertEquals("0a ff ", HexConverter.toHexString(new byte[] { 0x0A, (byte)0xFF }));

		// A dash reads as 0.0 instead of throwing.
		assertEquals(0.0, ValueHelper.parseDouble("-"), 0.0);
		assertEquals(2.5, ValueHelper.parseDouble("2.5"), 0.0);
		assertEquals("0.5", ValueHelper.doubleToString(0.5));
	}

	@Test
	public void anEmptyLineIsReadAsALineAndNotAsTheEnd() throws Exception
	{
		String text = "first\n\nthird\r\n";
		// LF and CRLF ends both come out as LF, and the empty second line is kept rather than read
		// as the end of input.
		assertEquals("first\n\nthird\n", ImportExportUtilities.ReadAllLines(new InputStreamReader(new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8")));
		// The empty line counts, so three lines.
		assertEquals(3, ImportExportUtilities.GetNbLineInFile(new InputStreamReader(new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8")));
	}
}
