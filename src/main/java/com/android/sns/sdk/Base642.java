/*
 * Converts bytes to and from a Base64-style text built on its own 64-character table. Each group
 * of three input bytes becomes four characters, and a short final group is padded with '='. encode
 * walks the input in steps of three through encodeGroup, and decode reverses this four characters
 * at a time. Both map characters through the shared encodeTable, so the text decodes correctly
 * only with this class and not with a standard Base64 decoder.
 */
package com.android.sns.sdk;

/**
 * base64编码
 *
 */
public class Base642 {
    // Non-standard alphabet: digits come before the lowercase letters
    private static final String BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz+/";

    private static String encodeTable = "";

    /**
     * Never assigned, so it stays 0 and the static block appends nothing: encodeTable is exactly
     * the 64-character alphabet.
     */
    private static int unusedCount;

    static {
        encodeTable = BASE64_ALPHABET.substring(0) + BASE64_ALPHABET.substring(0, unusedCount);
    }

    // 不用构造
    private Base642() {

    }

    public static String encode(byte[] code) {
        StringBuffer value = new StringBuffer();
        int pos = 0;
        while (pos < code.length) {
            char[] cv = encodeGroup(code, pos);
            value.append(cv);
            pos += 3;
        }
        return value.toString();
    }

    public static char[] encodeGroup(byte[] code, int pos) {
        // remain is the index of the last byte in this group, capped at 2: one byte left gives 0,
        // two give 1, and three or more give 2.
        int remain = code.length - pos - 1;
        if (remain >= 2)
            remain = 2;
        int v = 0;
        for (int i = 0; i <= remain; i++) {
            // Java bytes are signed, so negatives are shifted into 0..255 before being packed into
            // a 24-bit value, with the first byte in the top 8 bits.
            int ci = code[pos + i];
            if (ci < 0)
                ci += 256;
            v = v + (ci << ((2 - i) * 8));
        }
        char[] cv = new char[4];
        for (int j = 0; j < 4; j++) {
            cv[j] = getEncodeChar((v >>> ((3 - j) * 6)) & 0x3f);
        }
        // With one byte, e.g. 0x4D, v = 0x4D0000 yields two real characters followed by '=' and
        // '='; with two bytes only the last slot is padded.
        if (remain < 1)
            cv[2] = '=';
        if (remain < 2)
            cv[3] = '=';
        return cv;
    }

    /**
     * Expects a non-empty string whose length is a multiple of 4. The output length is length*6/8
     * minus the padding count, e.g. 8 characters with one '=' give 6 - 1 = 5 bytes.
     */
    public static String decode(String value) {
        int remain = 0;
        int pos = value.length() - 1;
        while (value.charAt(pos) == '=') {
            remain++;
            pos--;
        }
        int len = value.length() * 6 / 8 - remain;
        byte[] code = new byte[len];
        pos = 0;
        int codePos = 0;
        while (pos < value.length()) {
            int vi = (getDecodeValue(value.charAt(pos)) << 18)
                    + (getDecodeValue(value.charAt(pos + 1)) << 12)
                    + (getDecodeValue(value.charAt(pos + 2)) << 6)
                    + (getDecodeValue(value.charAt(pos + 3)));
            for (int i = 0; i < 3; i++) {
                if (codePos + i >= len)
                    break;
                code[codePos + i] = (byte) ((vi >> ((2 - i) * 8)) & 0xff);
            }
            pos = pos + 4;
            codePos = codePos + 3;
        }
        // The bytes become a String using the platform default charset.
        return new String(code);
    }

    public static char getEncodeChar(int i) {
        return encodeTable.charAt(i);
    }

    public static int getDecodeValue(char c) {
        int vi = 0;
        // Padding decodes as 0 so it adds no bits; a character missing from the table yields -1
        // from indexOf.
        if (c != '=')
            vi = encodeTable.indexOf(c);
        return vi;
    }
}
