/*
 * Turns request objects into AES-GCM ciphertext and turns encrypted server replies back into
 * objects, with the cipher work done by EncryptedUtil. There are two schemes. In the first, the
 * caller supplies the GCM key and IV as Base64 strings. In the second, a fresh key and IV encrypt
 * the JSON into RequestFormat.params, and both are RSA-wrapped with the bundled public key into
 * RequestFormat.decrypt. A second fresh pair can be wrapped into RequestFormat.encrypt, and its
 * raw bytes come back in GcmEncryptResult for later use with responseParse(Type, String, byte[],
 * byte[]).
 */
package com.transsion.gamecore.util;

import android.util.Base64;
import android.util.Pair;

import com.google.gson.Gson;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.bean.Key;
import com.transsion.gamecore.bean.RequestFormat;

import java.lang.reflect.Type;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

public class DataParse {
    /**
     * One Gson instance serves every serialization and parse in this class.
     */
    private static final Gson gson = new Gson();
    /**
     * Filled lazily by test with a locally generated RSA pair and reused afterwards, so only the
     * first call pays for key generation.
     */
    private static KeyPair cachedKeyPair = null;

    //生成一组base64编码过的GCM key和iv
    public static Pair<String, String> generateGcmSecretKeyAndBase64Encode(){
        Pair<byte[], byte[]> pair = EncryptedUtil.generateGcmKeyAndIv();
        // NO_WRAP gives single-line text; the 16-byte key becomes 24 characters and the 12-byte IV
        // 16 characters.
        String aesKey = Base64.encodeToString(pair.first, Base64.NO_WRAP);
        String iv = Base64.encodeToString(pair.second, Base64.NO_WRAP);
        return Pair.create(aesKey, iv);
    }

    //把object转换为GCM加密后的字符串
    public static String requestFormat(Object obj, String aesKeyBase64, String ivBase64){
        String objJson;
        // Strings are encrypted as is, because Gson would quote and escape them as a JSON string
        // literal.
        if (obj instanceof String){
            objJson = (String) obj;
        } else {
            objJson = gson.toJson(obj);
        }
        byte[] key = Base64.decode(aesKeyBase64, Base64.NO_WRAP);
        byte[] iv = Base64.decode(ivBase64, Base64.NO_WRAP);
        // Stops with a NullPointerException before either value reaches the cipher.
        if (key == null || iv == null) {
            throw new NullPointerException();
        }

        // Yields the Base64 of ciphertext plus tag, or null if the cipher throws one of the
        // exceptions gcmEncrypt catches.
        return EncryptedUtil.gcmEncrypt(objJson, key, iv);
    }

    //把服务器返回的GCM加密字符串转化为java object
    public static <T> T responseParse(Type type, String response, String GCMAesKeyBase64, String GCMAesIvBase64){
        byte[] aesKeyBytes;
        byte[] ivBytes;
        String gcmDecryptRaw;
        try {
            // Malformed Base64 is swallowed and treated as a missing key, so the method ends up
            // returning null rather than throwing.
            aesKeyBytes = Base64.decode(GCMAesKeyBase64, Base64.NO_WRAP);
            ivBytes = Base64.decode(GCMAesIvBase64, Base64.NO_WRAP);
        } catch (Exception ignored) {
            aesKeyBytes = null;
            ivBytes = null;
        }
        // With no key the plaintext stays null, and Gson.fromJson(null, type) returns null. A
        // decoded IV outside 12 to 15 bytes makes gcmDecrypt throw IllegalArgumentException, which
        // is not caught here.
        if (aesKeyBytes == null || ivBytes == null) {
            gcmDecryptRaw = null;
        } else {
            gcmDecryptRaw = EncryptedUtil.gcmDecrypt(response, aesKeyBytes, ivBytes);
            // The decoded key and IV copies are zeroed once decryption is done, since nothing
            // below needs them.
            Arrays.fill(aesKeyBytes, (byte) 0);
            Arrays.fill(ivBytes, (byte) 0);
        }
        T response2Entity;
        try {
            // Any Gson failure, such as JSON that does not match type, also yields null, so
            // callers cannot tell it apart from a decryption failure.
            response2Entity = gson.fromJson(gcmDecryptRaw, type);
        } catch (Exception ignored){
            return null;
        }
        return response2Entity;
    }

    /**
     * Round-trip of the hybrid scheme: it encrypts object with a local RSA public key, then acts
     * as the server and unwraps the params key and IV with the matching private key to decrypt
     * params.
     */
    public static void test(Object object) {
        KeyPair keyPair = cachedKeyPair;
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // With 1024-bit RSA and PKCS#1 padding, at most 128 - 11 = 117 bytes fit per
                // block, which is enough for the 16-byte key and 12-byte IV wrapped one at a time.
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                keyPair = null;
            }
            cachedKeyPair = keyPair;
        }

        //加密
        GcmEncryptResult gcmEncryptResult = buildEncryptResult(object, keyPair.getPublic(), true);

        //在 server 模拟解密
        PrivateKey serverPrivateKey = keyPair.getPrivate();
        RequestFormat format = gcmEncryptResult.requestFormat;
        // Only decrypt carries the params key, so encrypt is not used here.
        byte[] keyBytes = EncryptedUtil.rsaDecryptFromBase64(format.decrypt.key, serverPrivateKey);
        byte[] ivBytes = EncryptedUtil.rsaDecryptFromBase64(format.decrypt.iv, serverPrivateKey);
        String plainText = EncryptedUtil.gcmDecrypt(format.params, keyBytes, ivBytes);
    }

    /**
     * With object null, params and decrypt stay null, yet an encrypt key is still produced when
     * encryptKey is true. For example, requestFormat(null) returns a RequestFormat holding only
     * encrypt.
     */
    private static GcmEncryptResult buildEncryptResult(Object object, PublicKey publicKey, boolean encryptKey) {
        String objJson = object == null?null:(object instanceof String ? (String) object : gson.toJson(object));

        String params = null;
        Key decrypt = null;
        if (objJson != null){
            Pair<byte[], byte[]> pair = EncryptedUtil.generateGcmKeyAndIv();
            params = EncryptedUtil.gcmEncrypt(objJson, pair.first, pair.second);
            String aesKeyRsa = EncryptedUtil.rsaEncryptToBase64(pair.first, publicKey);
            String ivRsa = EncryptedUtil.rsaEncryptToBase64(pair.second, publicKey);
            //params的aes key和iv，经rsa加密
            decrypt = new Key(aesKeyRsa, ivRsa);

            // The params key and IV are zeroed once wrapped. The encrypt pair is not zeroed,
            // because its bytes are handed back in the result.
            Arrays.fill(pair.first, (byte) 0);
            Arrays.fill(pair.second, (byte) 0);
        }

        Key encrypt = null;
        Pair<byte[], byte[]> encryptPair = null;
        if (encryptKey) {
            encryptPair = EncryptedUtil.generateGcmKeyAndIv();

            String aesKeyRsa = EncryptedUtil.rsaEncryptToBase64(encryptPair.first, publicKey);
            String ivRsa = EncryptedUtil.rsaEncryptToBase64(encryptPair.second, publicKey);
            encrypt = new Key(aesKeyRsa, ivRsa);
        }

        RequestFormat requestFormat = new RequestFormat();
        requestFormat.params = params;
        requestFormat.encrypt = encrypt;
        requestFormat.decrypt = decrypt;

        // The raw encrypt key and IV are null when encryptKey is false.
        return new GcmEncryptResult(requestFormat, encryptPair ==  null ? null : encryptPair.first, encryptPair == null ? null : encryptPair.second);
    }

    /**
     * Builds only the encrypt half of a request: no params or decrypt, plus the raw key and IV. It
     * returns null when getPublicKey yields null.
     */
    public static GcmEncryptResult generatorResponseSecureKey() {
        PublicKey publicKey = EncryptedUtil.getPublicKey();
        if (publicKey == null) {
            return null;
        }

        Pair<byte[], byte[]> encryptPair = EncryptedUtil.generateGcmKeyAndIv();
        String aesKeyRsa = EncryptedUtil.rsaEncryptToBase64(encryptPair.first, publicKey);
        String ivRsa = EncryptedUtil.rsaEncryptToBase64(encryptPair.second, publicKey);
        RequestFormat requestFormat = new RequestFormat();
        requestFormat.encrypt = new Key(aesKeyRsa, ivRsa);

        return new GcmEncryptResult(requestFormat, encryptPair.first, encryptPair.second);
    }

    public static byte[] handleOrderId(byte[] rawData, int mode) {
        // 按 mode (Cipher.ENCRYPT_MODE / DECRYPT_MODE) 用公钥派生的AES key处理
        return EncryptedUtil.aesEcbCrypt(rawData, mode);
    }

    public static GcmEncryptResult requestFormat(Object object) {
        // Always asks for an encrypt key.
        return requestFormat(object, true);
    }

    public static GcmEncryptResult requestFormat(Object object, boolean encryptKey) {
        PublicKey publicKey = EncryptedUtil.getPublicKey();
        // Returns null without encrypting anything when no public key could be parsed.
        if (publicKey == null) {
            return null;
        }

        return buildEncryptResult(object, publicKey, encryptKey);
    }

    /**
     * Takes raw key bytes, such as those in a GcmEncryptResult. Unlike the Base64 variant it
     * leaves the arrays intact, so the caller still owns them. Failed decryption gives null
     * plaintext and therefore a null result.
     */
    public static <T> T responseParse(Type type, String response, byte[] aesKey, byte[] iv) {
        String gcmDecryptRaw = EncryptedUtil.gcmDecrypt(response, aesKey, iv);
        T response2Entity;
        try {
            response2Entity = gson.fromJson(gcmDecryptRaw, type);
        } catch (Exception ignored){
            return null;
        }
        return response2Entity;
    }
}
