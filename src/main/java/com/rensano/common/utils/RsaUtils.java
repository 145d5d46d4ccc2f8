/*
 * Encrypts text with a Base64 X.509 public key and decrypts with a Base64 PKCS#8 private key. One
 * RSA operation can only take a limited input, so both directions cut their input into pieces and
 * run doBlocks. encrypt UTF-8-encodes the text, encrypts 117-byte pieces and Base64-encodes the
 * joined output. decrypt Base64-decodes, decrypts 128-byte pieces and decodes the joined bytes as
 * UTF-8. Both sizes assume a 1024-bit key.
 */
package com.rensano.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加解密：RSA/ECB/PKCS1Padding，分段处理，各段密文拼接后整体Base64编码
 */
public class RsaUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 1024位密钥：明文每段最多117字节，密文每段128字节
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * One ciphertext piece is exactly the key size, so decrypt's input must be a run of whole
     * 128-byte pieces.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 公钥加密，publicKey为Base64的X.509公钥
     */
    public static String encrypt(String plain, String publicKey) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64Codec.decode(publicKey))));
        // A 300-byte text is cut into pieces of 117, 117 and 66 bytes. Each piece becomes 128
        // bytes of ciphertext, so 384 bytes are Base64-encoded.
        return Base64Codec.encode(doBlocks(cipher, plain.getBytes("UTF-8"), MAX_ENCRYPT_BLOCK));
    }

    /**
     * 私钥解密，privateKey为Base64的PKCS#8私钥；各段明文字节拼接后再按UTF-8解码
     */
    public static String decrypt(String b64, String privateKey) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey))));
        // The plaintext pieces are joined as bytes before decoding, so a multibyte character split
        // across two pieces still decodes whole.
        return new String(doBlocks(cipher, Base64Codec.decode(b64), MAX_DECRYPT_BLOCK), "UTF-8");
    }

    // 分段加解密
    private static byte[] doBlocks(Cipher cipher, byte[] data, int blockSize)
            throws BadPaddingException, IllegalBlockSizeException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input runs no pass and yields an empty array. Otherwise every full piece is
        // blockSize long and only the last can be shorter.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            // doFinal resets the cipher afterwards, so each piece is padded and processed on its
            // own with the same key.
            byte[] block = cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }
}
