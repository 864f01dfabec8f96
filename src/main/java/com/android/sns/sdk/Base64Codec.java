/*
 * Converts bytes to text using a 64-character table, and converts text back to bytes. encode walks
 * the input three bytes at a time through encodeBlock, which packs them into a 24-bit block and
 * maps each 6-bit group through encodeChar. decode reverses this four characters at a time through
 * decodeChar. Both directions share ENCODE_TABLE, which the static block builds once.
 */
package com.android.sns.sdk;

public class Base64Codec {
    private static final String  base64Alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz+/";
    private static String ENCODE_TABLE = "";
    private static int padding;

    static {
        // padding still holds its default 0 here, so the table ends up as just the 64 alphabet
        // characters.
        ENCODE_TABLE = base64Alphabet.substring(0) + base64Alphabet.substring(0, padding);
    }

    //Base64编码
    public static String encode(byte[] raw) {
        StringBuffer encoded = new StringBuffer();
        for( int i = 0; i<raw.length; i += 3 )
            encoded.append(encodeBlock(raw, i));
        return encoded.toString();
    }

    public static char[] encodeBlock(byte[] raw, int offset) {
        int block = 0;
        // With 1 byte left, slack is 0 and positions 2 and 3 become '='. With 2 bytes left, slack
        // is 1 and only position 3 is padded.
        int slack = raw.length - offset - 1;
        int end = (slack >= 2) ? 2 : slack;
        for( int i = 0; i <= end; i++ ) {
            byte b = raw[offset + i];
            // Maps a signed byte to 0..255, so -1 becomes 255 and the shift does not carry sign
            // bits into the block.
            int neuter = (b < 0) ? b + 256 : b;
            block += neuter << (8 * (2 - i));
        }
        char[] base64 = new char[4];
        for( int i = 0; i < 4; i++ ) {
            int sixbit = (block >>> (6 * (3 - i))) & 0x3f;
            base64[i] = encodeChar(sixbit);
        }
        if( slack < 1 ) base64[2] = '=';
        if( slack < 2 ) base64[3] = '=';
        return base64;
    }
    public static char encodeChar( int c ) {
        return ENCODE_TABLE.charAt( c );
    }
    //Base64解码
    public static String decode(String base64) {
        int pad = 0;
        for( int i = base64.length() - 1; base64.charAt(i) == '='; i-- )
            pad++;
        // For example, 8 characters ending in two '=' give 8*6/8-2 = 4 bytes. The input must be
        // non-empty and its length a multiple of 4.
        int length = base64.length() * 6 / 8 - pad;
        byte[] raw = new byte[length];
        int rawIndex = 0;
        for( int i = 0; i < base64.length(); i += 4 ) {
            int block = (decodeChar(base64.charAt(i)) << 18)
                    + (decodeChar(base64.charAt(i + 1)) << 12)
                    + (decodeChar(base64.charAt(i + 2)) << 6)
                    + (decodeChar(base64.charAt(i + 3)));
            for( int j = 0; j < 3 && rawIndex + j < raw.length; j++ )
                raw[rawIndex + j] = (byte) ((block >> (8 * (2 - j))) & 0xff);
            rawIndex += 3;
        }
        return new String(raw);
    }
    public static int decodeChar( char c ) {
        if( c == '=' ) return 0;
        else return ENCODE_TABLE.indexOf( c );
    }
}
