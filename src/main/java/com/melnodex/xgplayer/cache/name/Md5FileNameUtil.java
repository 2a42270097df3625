/*
 * Turns a URL into a fixed-length file name: the MD5 digest of its UTF-8 bytes, written as 32
 * lowercase hex digits.
 */
package com.melnodex.xgplayer.cache.name;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 以地址的 MD5 十六进制串作文件名
 */
public class Md5FileNameUtil {

    public String getName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest positive, and %032x pads with leading zeros, so a digest
            // starting with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
