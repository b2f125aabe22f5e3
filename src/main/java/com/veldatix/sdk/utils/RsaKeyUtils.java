/*
 * Converts RSA keys to and from text: encodeKey hands a key's standard encoding (X.509 for public,
 * PKCS#8 for private) to Base64Codec, and the two parse methods reverse that through KeyFactory.
 * selfTest runs the whole cycle on a freshly generated key pair.
 */
package com.veldatix.sdk.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaKeyUtils {
    /**
     * ALGORITHM holds a full transformation with mode and padding, while TRANSFORMATION holds only
     * "RSA"; selfTest passes TRANSFORMATION to Cipher.getInstance.
     */
    public static final String ALGORITHM = "RSA/ECB/PKCS1Padding";
    public static final String TRANSFORMATION = "RSA";


    private static String encodeKey(Key key) throws Exception {
        return Base64Codec.encode(key.getEncoded());
    }

    /**
     * The decoded bytes must be X.509 SubjectPublicKeyInfo, as encodeKey gives for a public key;
     * otherwise generatePublic throws InvalidKeySpecException.
     */
    private static PublicKey parsePublicKey(String modulus) throws Exception {
        byte[] b = Base64Codec.decode(modulus);
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(b);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // 产生公钥
        return keyFactory.generatePublic(bobPubKeySpec);
    }
    
    /**
     * Same for private keys, except the bytes must be PKCS#8, the format of a private key's
     * getEncoded.
     */
    private static PrivateKey parsePrivateKey(String nodule) throws Exception {
        byte[] b = Base64Codec.decode(nodule);
        PKCS8EncodedKeySpec pubKeySpec = new PKCS8EncodedKeySpec(b);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // 产生私钥
        return keyFactory.generatePrivate(pubKeySpec);
    }

    /**
     * Generates a 1024-bit pair, encrypts a fixed string with the public key, rebuilds both keys
     * from their strings and decrypts with the rebuilt private key. A failure at any step surfaces
     * as an exception; nothing is returned.
     */
    private static void selfTest() throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(1024);
        KeyPair keyPair = keyGen.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        String modulus = encodeKey(publicKey);
        String privateNodule = encodeKey(privateKey);
        // prepare for encrypt
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        String src = "我们都很好！邮件：@sina.com";
        byte text[] = src.getBytes();
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] cipherText = cipher.doFinal(text);

        // 用base64解码已编码的公钥的modulus和exponent
        byte[] b = Base64Codec.decode(modulus);
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(b);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // 产生公钥
        PublicKey pbk = keyFactory.generatePublic(bobPubKeySpec);

        byte[] priv = Base64Codec.decode(privateNodule);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(priv);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        PrivateKey prk = fact.generatePrivate(spec);

        cipher.init(Cipher.DECRYPT_MODE, prk);
        byte[] clearText = cipher.doFinal(cipherText);

        String encodePublicKeyText = encodeKey(pbk);
        String encodePrivateKeyText = encodeKey(prk);
        String encodeText = new String(clearText);
    }
}
