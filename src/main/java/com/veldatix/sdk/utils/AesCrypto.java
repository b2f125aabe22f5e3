/*
 * Encrypts a string with AES/CBC/PKCS5Padding and returns the ciphertext as uppercase hex; decrypt
 * reverses that from hex back to text. Both public methods turn the key string into an AES key
 * through deriveKeySpec and run the cipher through doAes. doAes uses a fixed IV, so the same key
 * and plaintext always give the same hex. deriveKeySpec picks its method by API level, so text
 * decrypts only with the same derived key it was encrypted with.
 */
package com.veldatix.sdk.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static final String TAG = "a";
    private static final int BLOCK_SIZE = 16;
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    public static String encrypt(String key, String in) throws Exception {

        // The key is encoded with the platform default charset, while the plaintext is always
        // encoded as UTF-8.
        byte[] keyBytes = key.getBytes();
        byte[] bs = in.getBytes(StandardCharsets.UTF_8);
        byte[] encBuf = doAes(deriveKeySpec(keyBytes), bs, true);
        if (encBuf == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : encBuf) {
            // Masking turns a signed byte into 0..255, so -1 becomes 255 and "ff". One-digit
            // results are zero-padded, so 10 gives "a" and then "0A".
            int l = b & 0xff;
            String s = Integer.toHexString(l);
            if (s.length() == 1) {
                s = '0' + s;
            }
            sb.append((s.toUpperCase()));
        }
        return sb.toString();
    }

    private static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            int l = value & 0xff;
            String s = Integer.toHexString(l);
            if (s.length() == 1) {
                s = '0' + s;
            }
            sb.append((s.toUpperCase()));
        }
        return sb.toString();
    }

    /*
    追加一个字节的16进制表示
     */
    private static void appendHexByte(StringBuffer sb, byte b) {
        sb.append(HEX_DIGITS.charAt((b >> 4) & 0x0f)); //高四位
        sb.append(HEX_DIGITS.charAt(b & 0x0f));  //低四位
    }

    /*
    16转2
     */
    private static byte[] hexToBytes(String hex) {
        if (hex.length() <= 0) {
            return null;
        }

        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            //两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    private static byte[] aesEncrypt(SecretKeySpec key, byte[] b) throws Exception {
        return doAes(key, b, true);
    }

    /**
     * Shared by encrypt and decrypt, with the flag picking the cipher mode. In decrypt mode, a
     * wrong key or altered ciphertext usually makes doFinal throw on the padding check rather than
     * return bytes.
     */
    @SuppressLint({"DeletedProvider", "GetInstance"})
    private static byte[] doAes(SecretKeySpec key, byte[] input, boolean encrypt) throws Exception {
        // Instantiate the cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // Populate the initialization vector with zeros
        byte[] zeroIv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(zeroIv);

        // Initialize the cipher
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, ivParameterSpec);

        return cipher.doFinal(input);
    }


    private static String stringToHex(String keyStr) {
        byte[] keyBytes = keyStr.getBytes();
        if (keyBytes == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer(2 * keyBytes.length);
        for (int i = 0; i < keyBytes.length; ++i) {
            appendHexByte(sb, keyBytes[i]);
        }

        return new String(sb);
    }

    /**
     * enc must be hex of even length. A trailing odd digit is ignored, and a non-hex character
     * makes parseInt throw NumberFormatException.
     */
    public static String decrypt(String key, String enc) throws Exception {
        byte[] encBuf;
        if (enc.length() <= 0) {
            encBuf = null;
        } else {
            encBuf = new byte[enc.length() / 2];
            for (int i = 0; i < enc.length() / 2; i++) {
                //两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
                int high = Integer.parseInt(enc.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(enc.substring(i * 2 + 1, i * 2 + 2), 16);
                // Example: "C3" gives 12 * 16 + 3 = 195, stored as the byte -61.
                encBuf[i] = (byte) (high * 16 + low);
            }
        }

        // The charset and derivation must match those used by encrypt, or doFinal fails or yields
        // other bytes.
        byte[] keyBuf = key.getBytes();
        SecretKeySpec keySpec = deriveKeySpec(keyBuf);

        byte[] infoBuf = doAes(keySpec, encBuf, false);
        if (infoBuf == null) {
            return "";
        }

        // Decoded with the platform default charset, while encrypt encoded the plaintext as UTF-8.
        return new String(infoBuf);
    }

    /**
     * Wraps the output of KeyDerivation.derive unchanged; cipher.init accepts it only if its
     * length is an AES key size of 16, 24 or 32 bytes.
     */
    private static SecretKeySpec toKeySpec(byte[] keyBuf) {
        byte[] digest = KeyDerivation.derive(keyBuf);
        return new SecretKeySpec(digest, "AES");
    }

    private static byte[] aesDecrypt(SecretKeySpec key, byte[] b) throws Exception {
        return doAes(key, b, false);
    }

    private static String hexToString(String hex) {
        byte[] bytes = parseHexBytes(hex);
        return new String(bytes);
    }

    @Deprecated
    private static byte[] generateKeyBytes(byte[] keyBytes) throws Exception {

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        }
        secureRandom.setSeed(keyBytes);
        keyGenerator.init(128, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        return secretKey.getEncoded();
    }

    /**
     * From P on, the key comes from toKeySpec. Below that, a SHA1PRNG SecureRandom is chosen by
     * level: from CryptoProvider above M, from the provider named Crypto from JELLY_BEAN_MR1
     * through M, and from the default provider before that.
     */
    private static SecretKeySpec deriveKeySpec(byte[] keyBytes) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return toKeySpec(keyBytes);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        }

        // The key bytes seed the generator before KeyGenerator draws its 128-bit key from it.
        secureRandom.setSeed(keyBytes);
        keyGenerator.init(128, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        byte[] encoded = secretKey.getEncoded();
        return new SecretKeySpec(encoded, "AES");
    }

    private static byte[] parseHexBytes(String sbSrc) {
        byte[] bRet = new byte[sbSrc.length() / 2];
        for (int i = 0; i < bRet.length; i++) {
            bRet[i] = Integer.valueOf(sbSrc.substring(i * 2, 2 + i * 2), 16).byteValue();
        }
        return bRet;
    }

    private static String bytesToHexString(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer sb = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; ++i) {
            appendHexByte(sb, bytes[i]);
        }

        return new String(sb);
    }

}
