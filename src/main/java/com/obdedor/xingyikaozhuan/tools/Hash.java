package com.obdedor.xingyikaozhuan.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes sent to the server, as lower-case hex.
 */
public class Hash {

    /**
     * Request token: MD5 of the day string (yyyyMMdd) followed by text (host text plus endpoint
     * path). The server computes the same value to check the request.
     */
    public static String getToken(String day, String text) throws NoSuchAlgorithmException {
        return md5(day + text);
    }

    /**
     * Hashed id for page URLs: MD5 of the id followed by the flag's decimal digits, e.g. "12" and
     * 0 hash "120". flag 0 is the report page, 1 the message page.
     */
    public static String getIdMD5(String id, int flag) throws NoSuchAlgorithmException {
        return md5(id + flag);
    }

    /**
     * MD5 of text in UTF-8, as 32 lower-case hex characters.
     */
    private static String md5(String text) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] digest = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
