/*
 * Encrypts and decrypts whole byte arrays with the transformation in Algorithm, wrapping the
 * caller's raw key bytes in a SecretKeySpec. Each call creates a new Cipher, stores it in the
 * shared static field, initialises it for its direction and runs doFinal over the full input.
 * Caught exceptions are printed and the method returns null, so callers must check for null.
 */
package com.zalrato.village.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DESEncrypter {

    /**
     * Used both as the Cipher transformation and as the key's algorithm name.
     */
    final static String Algorithm = "DES/ECB/PKCS7Padding";
    static Cipher cipher = null;

    // Key table: ten keys of 24 bytes each (placeholder values)
    private static byte[][] Des3KEY = new byte[10][24];

    /**
     * DES works on 8-byte blocks and PKCS7 padding always adds 1 to 8 bytes, so 13 bytes of input
     * give 16 bytes of output and 16 give 24.
     */
    public static byte[] desEncrypt(byte[] bySrc, byte[] key) {
        SecretKey deskey = new SecretKeySpec(key, Algorithm);
        try {
            cipher = Cipher.getInstance(Algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // 编码原文 , 得到加密内容
        try {
            return cipher.doFinal(bySrc);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs the same key bytes used to encrypt. doFinal strips the padding, turning that 16-byte
     * result back into 13 bytes.
     */
    public static byte[] desDecrypt(byte[] bySrc, byte[] key) {
        SecretKey deskey;
        try {
            deskey = new SecretKeySpec(key, Algorithm);
            try {
                cipher = Cipher.getInstance(Algorithm);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            return cipher.doFinal(bySrc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
