/*
 * Turns hex cipher text from the server into plain bytes, and callers build Strings from them. One
 * instance keeps the key and IV specs and builds a new Cipher for each call.
 */
package com.garriro.farmsnow;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the fields that the API server sends encrypted: AES/CBC/PKCS5Padding over the key and
 * IV shared with the server, the cipher text written as hex.
 */
public class MCrypt {

    static final String KEY = "fn7Q2xLp9Rv4Tz1K";
    static final String IV = "Hs3Wd8Yb6Mc0Ng5J";

    /**
     * AES takes 16, 24 or 32 key bytes and CBC needs a 16-byte IV, so the UTF-8 lengths of KEY and
     * IV must fit these sizes.
     */
    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
    private final IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));

    public byte[] decrypt(String hex) throws Exception {
        // Each pair of hex digits gives one byte, for example "0aff" gives 0x0a then 0xff. An odd
        // final digit is dropped, and a pair that is not hex throws NumberFormatException.
        byte[] encrypted = new byte[hex.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // doFinal removes the padding, and it throws if the data is not a whole number of blocks
        // or the padding does not check out.
        return cipher.doFinal(encrypted);
    }
}
