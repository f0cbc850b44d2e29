/*
 * Decrypts Base64 text that was encrypted with AES in CBC mode with PKCS5 padding. The key and the
 * IV are read from string resources. decrypt gets the key from generateKey, decodes the input and
 * runs the cipher once. It returns the plaintext as UTF-8, and any checked cipher error comes back
 * wrapped in a RuntimeException.
 */
package com.qualaza.pronofoot1N2.utils;

import android.content.Context;
import android.util.Base64;

import com.qualaza.pronofoot1N2.R;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    public static String decrypt(Context context, String encryptedData) {

        String iv = context.getResources().getString(R.string.AES_KEY_IV);
        Key key = generateKey(context);
        try {
            Cipher c = Cipher.getInstance(ALGORITHM);
            // CBC needs exactly 16 IV bytes, so a resource string of any other UTF-8 length makes
            // init throw InvalidAlgorithmParameterException.
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // Malformed Base64 throws IllegalArgumentException, which the catch below doesn't
            // list, so it reaches the caller unwrapped.
            byte[] decryptedValue64 = Base64.decode(encryptedData, Base64.DEFAULT);
            // Input whose length isn't a multiple of 16 bytes fails with
            // IllegalBlockSizeException, and a wrong key or IV can fail the padding check with
            // BadPaddingException.
            byte[] decryptedByteValue = c.doFinal(decryptedValue64);
            String decryptedValue = new String(decryptedByteValue, StandardCharsets.UTF_8);
            return decryptedValue;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    private static Key generateKey(Context context) {
        String keyValue = context.getResources().getString(R.string.AES_KEY);
        // getBytes() uses the platform default charset, and AES accepts only 16, 24 or 32 key
        // bytes; any other length fails in init with InvalidKeyException.
        Key key = new SecretKeySpec(keyValue.getBytes(), ALGORITHM);
        return key;
    }
}
