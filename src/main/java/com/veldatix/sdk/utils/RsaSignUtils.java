/*
 * Verifies and creates SHA1withRSA signatures over a message's UTF-8 bytes and encrypts short text
 * with an RSA public key. Keys, signatures and ciphertext travel as strings through Base64Codec;
 * public keys must be X.509-encoded, private keys PKCS#8. verify, encrypt and sign catch every
 * exception, print it and return false or null.
 */
package com.veldatix.sdk.utils;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaSignUtils {
    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * RSA公钥
     */
    private static PublicKey generatePublicKey(String algorithm, String key) throws NoSuchAlgorithmException, Exception {
        byte[] keybyte = Base64Codec.decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keybyte);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * false covers both a signature that doesn't match and any failure along the way, such as a
     * malformed key, so the two can't be told apart.
     */
    public static boolean verify(String message, String signature, String publicKeyBase64) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            byte[] keyBytes = Base64Codec.decode(publicKeyBase64);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Signature signature1 = Signature.getInstance(SIGN_ALGORITHM);
            signature1.initVerify(publicKey);
            signature1.update(message.getBytes("utf-8"));
            return signature1.verify(Base64Codec.decode(signature));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each block, so a 1024-bit key (128 bytes) holds at
     * most 117 bytes of UTF-8 content; longer input throws inside and null is returned.
     */
    private static String encrypt(String content,String key){
        try {
            byte[] keybyte = Base64Codec.decode(key);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keybyte);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] cipherBytes = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64Codec.encode(cipherBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // sign the message with a PKCS#8 private key
    private static String sign(String message, String key) {
        // Returns the Base64 signature, or null on any failure, such as a key that isn't PKCS#8.
        try {

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(key));
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey privatekey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privatekey);
            signature.update(message.getBytes("utf-8"));
            return Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A compile-time constant, so it is usable from the methods above although declared last.
     */
    private static final String KEY_ALGORITHM = "RSA";
}
