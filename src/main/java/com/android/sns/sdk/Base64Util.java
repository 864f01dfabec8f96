package com.android.sns.sdk;

/**
 * Standard Base64 using the '+' and '/' alphabet with '=' padding.
 */
public class Base64Util
{
    private static final String BASE64_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private static int bitPosition = 0;
    private static String alphabet = "";
    private Base64Util()
    {
    }

    /**
     * After this block, alphabet holds the same 64 characters as BASE64_CHARS.
     */
    static
    {
        alphabet += BASE64_CHARS.substring(0);
        alphabet += BASE64_CHARS.substring(0, 0);
    }

    public static String encode(byte[] src)
    {
        StringBuffer sb = new StringBuffer();

        // read in 3 byte chunks (8 * 3 = 24 bits)
        for (int i = 0; i < src.length; i += 3)
        {
            sb.append(encodeChunk(src, i));
        }
        return sb.toString();
    }

    public static char[] encodeChunk(byte[] src, int index)
    {
        int bits = 0;

        // how many bytes do we have loaded?  at least one, no more than 3
        int bitsLoaded = src.length - index - 1;

        // This value is bytes in the chunk minus one, from 0 to 2. For a 4-byte input, the chunk
        // at index 3 gives 0.
        if (bitsLoaded >= 2)
        {
            bitsLoaded = 2;
        }

        // load 1 to 3 bytes (8 bits each) into the buffer
        for (int i = 0; i <= bitsLoaded; i++)
        {
            int b = src[index + i];
            // Java bytes are signed, so -1 becomes 255 before shifting.
            if (b < 0)
            {
                b += 256;
            }
            // left shift a byte and add it to the buffer
            bits += (b << (2 - i) * 8);
        }

        char[] data = new char[4];

        // 6 bits per character of output
        for (int i = 0; i < 4; i++)
        {
            data[i] = Base64Util.charAt((bits >>> ((3 - i) * 6)) & 0x3F);
        }

        // add padding characters if needed due to having fewer than 3 
        // bytes in the chunk
        if (bitsLoaded < 1)
        {
            // 0x3D is '='. One remaining byte gives two pads, and two remaining bytes give one
            // pad.
            data[2] = 0x3D;
        }
        if (bitsLoaded < 2)
        {
            data[3] = 0x3D;
        }

        return data;
    }

    public static String decode(String src)
    {
        // strip 0, 1, or 2 pad chars off the end
        int pad = 0;
        for (int i = src.length() - 1; src.charAt(i) == 0x3D; i--)
        {
            pad++;
        }
        // convert 4 character chunks (6 bits per char / 8 bits per byte) 
        // minus # padding bytes
        int length = src.length() * 6 / 8 - pad;
        // For example, 8 chars with one pad give 8*6/8-1 = 5 bytes.
        byte[] raw = new byte[length];
        int rawIndex = 0;

        for (int i = 0; i < src.length(); i += 4)
        {
            int bits = (Base64Util.indexOfChar(src.charAt(i)) << 18)
                    + (Base64Util.indexOfChar(src.charAt(i + 1)) << 12)
                    + (Base64Util.indexOfChar(src.charAt(i + 2)) << 6)
                    + Base64Util.indexOfChar(src.charAt(i + 3));
            for (int j = 0; j < 3; j++)
            {
                // This stops the last chunk from writing its padded bytes past the array.
                if (rawIndex + j >= raw.length)
                {
                    break;
                }
                raw[rawIndex + j] = (byte)((bits >> ((2 - j) * 8)) & 0xFF);
            }
            rawIndex += 3;
        }
        return new String(raw);
    }

    public static char charAt(int index)
    {
        return Base64Util.alphabet.charAt(index);
    }

    public static int indexOfChar(char c)
    {
        // Padding is read as 0 so the chunk arithmetic stays aligned.
        if (c == '=')
        {
            return 0;
        }
        return alphabet.indexOf(c);
    }

}
