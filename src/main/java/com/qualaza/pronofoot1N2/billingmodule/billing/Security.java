/*
 * Verifies a purchase: the base64 X.509 public key is decoded into an RSA key, then the base64
 * signature is checked over the signed data. Missing input or a failed check returns false with a
 * warning log, while an unreadable key throws, so callers can tell a broken key apart from a
 * rejected purchase.
 */
package com.qualaza.pronofoot1N2.billingmodule.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature (SHA1withRSA) against the app's base64 public key.
 */
public class Security {
    private static final String TAG = "BillingSecurity";

    /**
     * True only when the data, the signature and the key are all present and the signature
     * verifies. A key that cannot be read throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key;
        // Base64.decode throws IllegalArgumentException on bad base64, which is turned into an
        // IOException together with a malformed key spec.
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // An RSA key factory is required of every Java platform, so its absence is treated as
            // unrecoverable rather than as a failed check.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        // Here a malformed base64 signature, like a key the verifier rejects, counts as a failed
        // verification and returns false instead of throwing.
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (IllegalArgumentException | NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            Log.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
