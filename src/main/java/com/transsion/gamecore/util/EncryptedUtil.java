/*
 * Cipher helpers behind DataParse. They generate random AES-128 keys with 12-byte IVs, run AES-GCM
 * on Base64 text, wrap and unwrap bytes with RSA PKCS#1, and apply AES-ECB with a key cut from the
 * bundled public key. The RSA public key is read once from the "public_key" asset and cached in a
 * volatile field. Cipher exceptions are printed and turned into null returns, so callers must
 * handle null.
 */
package com.transsion.gamecore.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Pair;

import com.transsion.gamecore.GameCoreInitializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class EncryptedUtil {

    /**
     * A new SecureRandom is created per call. The key is 16 bytes for AES-128, and the IV is 12
     * bytes, the length GCM uses directly.
     */
    static Pair<byte[], byte[]> generateGcmKeyAndIv() {
        SecureRandom random = new SecureRandom();
        // Generate AES-128 key (16 bytes)
        byte[] aesKey = new byte[16];
        random.nextBytes(aesKey);
        // Generate 12-byte IV for GCM
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        return Pair.create(aesKey, iv);
    }

    // 解密Base64编码的密文，返回明文字符串
    static String gcmDecrypt(String base64Cipher, byte[] keyBytes, byte[] ivBytes) {
        byte[] cipherBytes = Base64.decode(base64Cipher, Base64.NO_WRAP);

        // Accepts IVs of 12 to 15 bytes only. The 12-byte IV from generateGcmKeyAndIv passes,
        // while a 16-byte one throws before any cipher work.
        if (ivBytes.length < 12 || ivBytes.length >= 16) {
            throw new IllegalArgumentException("invalid iv length");
        }

        try {// 创建AES GCM解密器
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 创建规范
            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, ivBytes); // authTagLength 64,96,128
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            // 初始化解密
            cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmSpec);
            // 执行解密
            byte[] plainText = cipher.doFinal(cipherBytes);
            // Decodes with the platform default charset, UTF-8 on Android, which matches getBytes
            // in gcmEncrypt.
            return new String(plainText);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so data is limited to the modulus size minus 11, for
     * example 245 bytes with a 2048-bit key.
     */
    static String rsaEncryptToBase64(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypt = cipher.doFinal(data);
            return Base64.encodeToString(encrypt, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    static byte[] rsaDecryptFromBase64(String base64, Key key) {
        byte[] decrypt = null;
        // Decoding happens outside the try, so malformed Base64 throws IllegalArgumentException
        // instead of returning null.
        byte[] cipherBytes = Base64.decode(base64, Base64.NO_WRAP);
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            decrypt = cipher.doFinal(cipherBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    /**
     * Null input returns null without loading the public key, and mode goes straight to
     * Cipher.init. With PKCS5 padding, 10 bytes encrypt to 16. Decrypting a length that is not a
     * multiple of 16 fails with IllegalBlockSizeException and returns null.
     */
    static byte[] aesEcbCrypt(byte[] data, int mode) {
        if (data == null) {
            return null;
        }
        byte[] encryptedBytes = null;
        try {
            Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Initialize AES cipher for the given mode
            aesCipher.init(mode, deriveAesKey());
            // Encrypt or decrypt the data
            encryptedBytes = aesCipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException |
                 IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return encryptedBytes;
    }

    /**
     * plainText must not be null. The output is ciphertext followed by a 16-byte tag, so a 5-byte
     * plaintext gives 21 bytes, or 28 Base64 characters.
     */
    static String gcmEncrypt(String plainText, byte[] keyBytes, byte[] ivBytes) {
        byte[] plainBytes = plainText.getBytes();

        try {
            // Create AES GCM cipher
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Create GCM parameter spec
            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, ivBytes);
            // Create key specification
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            // Initialize cipher for encryption
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, gcmSpec);
            // Encrypt the data (this returns ciphertext || auth tag)
            byte[] cipherTextWithTag = cipher.doFinal(plainBytes);
            // Clear sensitive data
            Arrays.fill(plainBytes, (byte) 0);

            return Base64.encodeToString(cipherTextWithTag, Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the first 16 bytes of the encoded public key, so encryption and decryption agree only
     * while the asset stays the same. It throws NullPointerException when getPublicKey returns
     * null.
     */
    private static SecretKeySpec deriveAesKey() {
        PublicKey publicKey = getPublicKey();
        byte[] publicKeyEncoded = publicKey.getEncoded(); // DER 格式

        byte[] aesKeyBytes = new byte[16];
        // If the encoding were shorter than 16 bytes, the remaining key bytes would stay zero.
        System.arraycopy(publicKeyEncoded, 0, aesKeyBytes, 0, Math.min(16, publicKeyEncoded.length)); // 确保长度足够

        return new SecretKeySpec(aesKeyBytes, "AES");
    }

    /**
     * volatile lets the unsynchronized null check in getPublicKey see a key stored by another
     * thread.
     */
    private static volatile PublicKey cachedPublicKey;

    static PublicKey getPublicKey(){
        // Inside the lock the asset is read and parsed again even if another thread has just
        // filled the cache. A failed parse stores null, so the next call retries.
        if (cachedPublicKey == null) {
            synchronized (EncryptedUtil.class) {
                String keyText = readPublicKeyAsset();
                // The asset is decoded twice: the outer Base64 yields PEM text, and once the
                // header and footer lines are removed, the inner Base64 yields the X.509 key
                // bytes.
                byte[] pemBytes = Base64.decode(keyText, Base64.NO_WRAP);
                keyText = new String(pemBytes);
                keyText = keyText.replace("-----BEGIN PUBLIC KEY-----", "");
                keyText = keyText.replace("-----END PUBLIC KEY-----", "");
                byte[] keyBytes = Base64.decode(keyText, Base64.NO_WRAP);

                PublicKey publicKey;
                try {
                    X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
                } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                    publicKey = null;
                    e.printStackTrace();
                }

                cachedPublicKey = publicKey;
            }
        }

        return cachedPublicKey;
    }

    private static String readPublicKeyAsset() {
        // Returns null only when the asset cannot be opened. A read error midway returns whatever
        // text was read so far.
        Context application = GameCoreInitializer.getApp();
        AssetManager assets = application.getAssets();

        InputStream inputStream = null;
        try {
            inputStream = assets.open("public_key");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream == null) {
            return null;
        }

        InputStreamReader reader = new InputStreamReader(inputStream);
        StringBuilder buffer = new StringBuilder();
        char[] chunk = new char[1024];
        int size = 0;
        try {
            // Reads in 1024-char chunks and appends only the count actually read, so a final
            // partial chunk adds no stale characters.
            while ((size = reader.read(chunk, 0, 1024)) != -1) {
                buffer.append(chunk, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }
}
