/*
 * Hashes strings with MD5 into hex and encrypts or decrypts strings with AES in CBC mode with
 * PKCS5 padding. md5 builds a 32-character lowercase hex digest, and the upper-case and short
 * forms reshape that result. aesEncrypt and aesDecrypt work as a pair. The encrypted form is the
 * random IV followed by the ciphertext, in URL-safe Base64 with no padding or line breaks. Only
 * aesDecrypt with the same key string can read it back.
 */
package com.android.sns.sdk;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 *
 */
public final class CryptoUtil {


    public static final String md5Upper(String string) {
        return md5(string).toUpperCase(Locale.US);
    }

    public static final String md5Short(String string) {
        // Keeps hex characters 8 through 23, the middle 16 of the 32, which come from digest bytes
        // 4 to 11.
        return md5(string).substring(8, 24);
    }

    public static final String md5(String string) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(string.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final byte[] byteArray = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, and values below 16 give a
            // single hex digit, so a zero is put in front to keep two characters per byte: 0x0A
            // becomes "0a", and a byte of -1 becomes "ff".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return sb.toString();
    }

    public static String aesEncrypt(String str, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // The UTF-8 bytes of the key string are used directly as the AES key, so they must be 16,
        // 24 or 32 bytes long or init throws InvalidKeyException.
        byte[] raw = key.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // No IV is passed, so the cipher makes a random one, and encrypting the same text twice
        // gives different output.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher
                .doFinal(str.getBytes("utf-8"));
        // The random IV that the cipher chose goes in front of the ciphertext, for aesDecrypt.
        byte[] iv = cipher.getIV();
        byte[] ivAndEncrypted = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, ivAndEncrypted, iv.length, encrypted.length);
        byte[] ret = Base64.encode(ivAndEncrypted,
                Base64.URL_SAFE | Base64.NO_PADDING
                        | Base64.NO_WRAP);
        return new String(ret, "utf-8");
    }

    public static String aesDecrypt(String str, String key)
            throws UnsupportedEncodingException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // These flags must match the ones in aesEncrypt, or the string will not decode back into
        // the same IV and ciphertext bytes.
        byte[] raw = Base64.decode(str, Base64.URL_SAFE | Base64.NO_PADDING
                | Base64.NO_WRAP);
        byte[] keyB = key.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(keyB, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // The first 16 bytes are the IV that aesEncrypt put in front.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(raw, 0, 16));
        // Everything after the 16-byte IV is ciphertext; a wrong key or altered data usually ends
        // in BadPaddingException.
        byte[] original = cipher.doFinal(raw, 16, raw.length - 16);
        return new String(original, "utf-8");
    }
}
