/*
 * Turns the access token into a Base64 string that depends on the given time text.
 */
package com.caldanor.baoji.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TokenUtils {
    /**
     * Encrypts the access token against the server's time text, so that the server accepts it only
     * while that time is recent: AES/CBC with key and IV taken from the SHA-256 of the time text,
     * in Base64.
     */
    public static String encryptToken(String token, String time) throws Exception {
        // SHA-256 gives 32 bytes: the first 16 become an AES-128 key and the last 16 the IV, so
        // the same token and time always give the same output.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(time.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
        // NO_WRAP keeps the whole result on one line.
        return Base64.encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
