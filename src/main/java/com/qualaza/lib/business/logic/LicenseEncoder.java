package com.qualaza.lib.business.logic;

public class LicenseEncoder
{
    /**
     * Output is twice the input length: each char c, XORed with its key byte k (0 to 255), gives
     * (c^k)+7 then (c^k)+17, so 'A' (65) with k 0 gives 72 and 82. pKey needs at least
     * min(length, 8) bytes.
     */
    public static String XorName(String lName, byte[] pKey)
    {
        int lNameLen = lName.length();
        StringBuffer lNameXored = new StringBuffer();

        for (int i = 0; i < lNameLen; i++)
        {
            byte lKey = pKey[i % 8];
            char lVal = (char)((lName.charAt(i) ^ (lKey & 0xFF)) + 17);
            lNameXored.append((char)(lVal - 10));
            lNameXored.append((char)(lVal));
        }

        return lNameXored.toString();
    }

    public static String ShiftName(String lName, byte[] pKey)
    {
        int lNameLen = lName.length();
        StringBuffer lNameShifted = new StringBuffer();
        int i = 0, j = 0;

        for (i = 0; i < lNameLen; i++)
        {
            int lValue = (int)lName.charAt(i);
            // A key byte of zero or less leaves the char unrotated. For example, char 3 with key 1
            // becomes 129.
            int lKey = pKey[i % 8];

            // Rotate right, injecting the low bit back as 128
            for (j = 0; j < lKey; j++)
            {
                int lInput = (int)lValue;
                int lBitVal = lInput & 1;
                lValue = lInput >> 1;

                if (lBitVal != 0)
                {
                    lValue += 128;
                    lValue = (char)lValue;
                }
            }

            lNameShifted.append((char)lValue);
        }

        return lNameShifted.toString();
    }

    /**
     * Char arithmetic wraps modulo 65536. Negative key bytes subtract from the char.
     */
    public static String AddName(String lName, byte[] pKey)
    {
        int lNameLen = lName.length();
        StringBuffer lAdded = new StringBuffer();

        for (int i = 0; i < lNameLen; i++)
        {
            char lVal = lName.charAt(i);

            lVal += pKey[i % 8];

            lAdded.append(lVal);
        }

        return lAdded.toString();
    }

    /**
     * Sum of each char times its key byte. The %= converts through double and truncates back to
     * long, and a negative sum stays negative.
     */
    public static long GetIntValue(String lName, byte[] pKey)
    {
        int lNameLen = lName.length();
        long lInt = 0;

        for (int i = 0; i < lNameLen; i++)
        {
            char lVal = lName.charAt(i);

            lInt += lVal * pKey[i % 8];
        }

        lInt %= Math.pow(2.0, 32);
        return lInt;
    }

    /**
     * The value as an unsigned 32-bit int, 0 to 2^32-1: a negative input wraps, so -1 gives
     * 4294967295.
     */
    public static long getUnsignedInt(long x) {
        return Math.floorMod(x, 1L << 32);
    }

    public static long GetChecksum(String pL, long nP1, long nP2)
    {
        long lChecksum = 0;
        long lTemp = 0;
        int i = 0;

        int lNameLen = pL.length();
        // Example: "ab" gives (97+3)*7 + (98+3)*8 = 700 + 808 = 1508.
        for (i = 0; i < lNameLen; i++)
            lChecksum += (long)((pL.charAt(i) + 3) * (i + 7));

        lTemp = 0;
        lTemp += getUnsignedInt((nP1 * 29) - lChecksum);
        lTemp += getUnsignedInt((nP2 * 31) + lChecksum);
        lChecksum += lTemp;

        // The total wraps to an unsigned 32-bit value, so the checksum is 0 to 9999.
        return (getUnsignedInt(lChecksum) % 10000);
    }

    public static long GetXorIntValue(long alpha, long beta)
    {
        return alpha ^ beta;
    }
}
