/*
 * Hashes a whole file with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 * getFileMd5 reads the file through readFileBytes, which loads every byte into memory, and then
 * maps each digest byte to two entries of HEX_DIGITS. When the file cannot be read, readFileBytes
 * returns null and getFileMd5 returns an empty string.
 */
package com.android.sns.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileMd5Util {

    private FileMd5Util() {

    }

    /**
     * Returns the 32-character lowercase hex MD5 of the file's bytes, or an empty string if MD5 is
     * unavailable or the file can't be read.
     */
    public static String getFileMd5(String filePath) {
        MessageDigest messagedigest = null;
        StringBuffer sb = new StringBuffer();
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            byte[] data = readFileBytes(new File(filePath));
            if (data == null) {
                return "";
            }
            byte[] results = messagedigest.digest(data);
            for (int i = 0; i < results.length; i++) {
                int n = results[i];
                // Java bytes are signed, so negative values are shifted into 0 to 255: -1 becomes
                // 255, which splits into 15 and 15 and gives "ff".
                if (n < 0)
                    n = 256 + n;
                int d1 = n / 16;
                int d2 = n % 16;
                sb.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns the file's full contents, or null if the file cannot be opened or read; memory use
     * grows with the size of the file.
     */
    private static byte[] readFileBytes(File file) {
        try {
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inputStream.close();
            outStream.close();
            return outStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

}
