package pl.velleto.voicerecorder.license;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding) for the licence packing and the string helpers.
 */
public class Base64Coder {

    public static char[] encode(byte[] in) {
        // java.util.Base64 needs Android API level 26 or higher.
        return Base64.getEncoder().encodeToString(in).toCharArray();
    }

    public static String encodeString(String s) throws UnsupportedEncodingException {
        return new String(encode(s.getBytes("UTF-8")));
    }

    public static byte[] decode(String s) {
        // Throws IllegalArgumentException for characters outside the standard alphabet, including
        // line breaks.
        return Base64.getDecoder().decode(s);
    }
}
