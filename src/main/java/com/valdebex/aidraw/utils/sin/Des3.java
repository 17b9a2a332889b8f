/*
 * Encrypts and decrypts protocol strings with Triple DES in CBC mode under one fixed key and IV.
 * des3EncodeCBC and des3DecodeCBC undo each other. Each call builds a fresh Cipher through
 * cipher(mode), so calls share no cipher state.
 */
package com.valdebex.aidraw.utils.sin;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES-CBC of the server protocol: UTF-8 text in, Base64 text out, and back.
 */
public class Des3 {
    // The protocol's own key (24 bytes) and IV (8 bytes).
    private final static String secretKey = "valdebexAidrawProtocol24";
    private final static String iv = "aidraw01";

    public static String des3EncodeCBC(String plainText) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String des3DecodeCBC(String encryptText) throws Exception {
        // A wrong key, altered text or bad padding makes doFinal throw to the caller.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // DESedeKeySpec reads the first 24 bytes of the key and throws if fewer are given.
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
