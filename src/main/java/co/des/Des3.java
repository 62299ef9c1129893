package co.des;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES (DESede/CBC/PKCS5Padding) over UTF-8 text, with Base64 text on the cipher side.
 * Decoding skips whitespace, so ciphertexts split into chunks by spaces read back as well.
 */
public class Des3 {
    private static final String DEFAULT_IV = "01234567";

    private final byte[] keyBytes;
    private final byte[] ivBytes;

    public Des3(String key, String iv) {
        // The 24-byte key is the key's UTF-8 bytes repeated from the start until 24 bytes are
        // filled, and cut at 24: a 24-byte key stays as it is, a 16-byte key K1K2 becomes K1K2K1.
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        keyBytes = new byte[24];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = raw[i % raw.length];
        }
        ivBytes = iv.getBytes(StandardCharsets.UTF_8);
    }

    public Des3(String key) {
        this(key, DEFAULT_IV);
    }

    public String encode(String plainText) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    public String decode(String encryptText) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(encryptText);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)),
                new IvParameterSpec(ivBytes));
        return cipher;
    }
}
