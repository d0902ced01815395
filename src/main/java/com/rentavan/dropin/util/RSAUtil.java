/*
 * Encrypts a string with an RSA public key built from decimal modulus and exponent strings,
 * returning the ciphertext as uppercase hex. The text is first cut into pieces of at most length
 * chars, then each piece into parts encoding to at most length bytes. Each part is encrypted
 * separately and the hex blocks are concatenated.
 */
package com.rentavan.dropin.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

public class RSAUtil {

    public static String encryptRsaByPublicKey(String content, RSAPublicKey pbk) {
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, pbk);//公钥加密

            //note:RSA Encryption with default padding requires that the message length less 11
            int length = pbk.getModulus().bitLength() / 8 - 11;
            String[] datas = splitString(content, length);
            String mi = "";

            for (String s : datas) {
                for (String part : splitByBytes(s, length)) {
                    // getBytes() uses the platform default charset, the same one splitByBytes
                    // measures with, so each part stays within the block limit.
                    mi += bcd2Str(cipher.doFinal(part.getBytes()));
                }
            }
            return mi;
        } catch (Exception e) {
            // Any failure, including a null content or key, yields null instead of an exception.
            return null;
        }
    }

    /**
     * Both strings are parsed as base-10 integers; a parse or key failure prints the trace and
     * returns null.
     */
    public static RSAPublicKey getPublicKey(String modulus, String exponent) {
        try {
            BigInteger b1 = new BigInteger(modulus);
            BigInteger b2 = new BigInteger(exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);

            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: 250 chars with len 117 gives x=2 and y=16, so three pieces covering 0-117, 117-234
     * and 234-250; an empty string gives an empty array.
     */
    private static String[] splitString(String string, int len) {
        int x = string.length() / len;
        int y = string.length() % len;
        int z = 0;
        if (y != 0) {
            z = 1;
        }
        String[] strings = new String[x + z];
        String str;
        for (int i = 0; i < x + z; i++) {
            if (i == x + z - 1 && y != 0) {
                str = string.substring(i * len, i * len + y);
            } else {
                str = string.substring(i * len, i * len + len);
            }
            strings[i] = str;
        }
        return strings;
    }

    // Splits on code point boundaries so each piece encodes to at most len bytes
    private static List<String> splitByBytes(String string, int len) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        while (start < string.length()) {
            // The first code point is always taken, so one that alone encodes to more than len
            // bytes still becomes its own part.
            int end = string.offsetByCodePoints(start, 1);
            while (end < string.length()
                    && string.substring(start, string.offsetByCodePoints(end, 1)).getBytes().length <= len) {
                end = string.offsetByCodePoints(end, 1);
            }
            parts.add(string.substring(start, end));
            start = end;
        }
        return parts;
    }

    // Converts bytes to an uppercase hex string
    private static String bcd2Str(byte[] bytes) {
        char temp[] = new char[bytes.length * 2], val;

        for (int i = 0; i < bytes.length; i++) {
            // Masking before the shift drops sign extension, e.g. byte -1 (0xFF) yields nibbles 15
            // and 15, written "FF"; 0x3C gives "3C".
            val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
            temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');

            val = (char) (bytes[i] & 0x0f);
            temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
        }
        return new String(temp);
    }
}
