/*
 * Pins the outputs of the LicenseEncoder functions for small inputs and an eight-byte test key, so
 * that a change to any encoding shows up as a failed test.
 */
package com.qualaza.lib.business.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LicenseEncoderTest
{
	private static final byte[] KEY = { 1, 2, 3, 4, 5, 6, 7, 8 };

	@Test
	public void encodingsApplyTheirKeyBytes()
	{
		// 'A' ^ 1 = '@' (64): 64+7 and 64+17
		assertEquals("GQ", LicenseEncoder.XorName("A", KEY));
		// 'a' (0110 0001) rotated right once within its 8 bits gives 1011 0000
		assertEquals("\u00b0", LicenseEncoder.ShiftName("a", KEY));
		// 'a' + 1 gives 'b' and 'b' + 2 gives 'd', the first two key bytes.
		assertEquals("bd", LicenseEncoder.AddName("ab", KEY));
		// Each character code is weighted by the key byte at its position: 97×1 + 98×2 = 293.
		assertEquals(97 * 1 + 98 * 2, LicenseEncoder.GetIntValue("ab", KEY));
		assertEquals(6, LicenseEncoder.GetXorIntValue(5, 3));
		assertEquals(1508, LicenseEncoder.GetChecksum("ab", 0, 0));
	}

	@Test
	public void unsignedValuesWrapNegativeNumbers()
	{
		// -1 read as an unsigned 32-bit value is 2^32 − 1.
		assertEquals(4294967295L, LicenseEncoder.getUnsignedInt(-1));
		// 700 - 31000 wraps to 2^32 - 30300 = 4294936996
		assertEquals(6996, LicenseEncoder.GetChecksum("a", 0, -1000));
	}
}
