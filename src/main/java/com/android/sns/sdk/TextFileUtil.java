package com.android.sns.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads whole text streams.
 */
public final class TextFileUtil {

    private TextFileUtil() {
    }

    /**
     * Reads the stream as UTF-8 up to its end and closes it. Returns null on a read error.
     */
    public static String readText(InputStream in) {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
