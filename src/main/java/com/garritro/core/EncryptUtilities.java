/*
 * Encrypts and decrypts data with AES-CBC using a key derived from a password with PBKDF2, storing
 * the random salt and IV in front of the ciphertext through EncryptedFileContents. Encryption
 * makes a fresh salt and IV on each call, derives a 32-byte key, encrypts, then joins salt, IV and
 * ciphertext into one array. Decryption splits that same layout and derives the key again from the
 * stored salt, so the password and the blob are all it needs.
 */
package com.garritro.core;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtilities {
    /**
     * Shared by encryption and decryption so both sides use the same mode and padding.
     */
    private static final String ENCRYPTION_TRANSFORMATION = "AES/CBC/PKCS5PADDING";

    public static byte[] encryptTextWithEmbeddedSaltAndIv(String encryptionPassword, String fileData) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeySpecException {
        // Encodes with the platform default charset, whereas decryptDataIntoString decodes as
        // UTF-8.
        var dataBytes = fileData.getBytes();
        return encryptBytesWithEmbeddedSaltAndIv(encryptionPassword, dataBytes);
    }

    public static byte[] encryptBytesWithEmbeddedSaltAndIv(String encryptionPassword, byte[] bytes) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeySpecException {
        var salt = generateSalt();
        var iv = generateIv();

        // 32 bytes gives a 256-bit AES key; decryptData derives with the same length, otherwise
        // the keys would differ.
        var key = deriveKeySecurely(encryptionPassword, salt, 32);

        var contents = encryptData(bytes, key, iv);
        var file = new EncryptedFileContents(salt, iv, contents);

        // The result is laid out as the 32-byte salt, the 16-byte IV, then the ciphertext.
        return file.getFile();
    }

    public static String decryptDataIntoString(String encryptionPassword, byte[] fileBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeySpecException {
        return new String(decryptData(encryptionPassword, fileBytes), Charset.forName("UTF-8"));
    }

    public static byte[] decryptData(String encryptionPassword, byte[] fileBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeySpecException {
        // The salt and IV are read back from fixed offsets rather than generated, which is what
        // lets the same key be derived again.
        EncryptedFileContents file = new EncryptedFileContents(fileBytes);
        var key = deriveKeySecurely(encryptionPassword, file.getSalt(), 32);
        // A wrong password typically fails the padding check in doFinal and throws
        // BadPaddingException.
        return decryptData(file.getContents(), key, file.getIv());
    }

    public static byte[] generateSecureByteArray(int size) {
        var array = new byte[size];
        // Fills the array with unpredictable bytes; a negative size throws when the array is
        // created.
        var random = new SecureRandom();
        random.nextBytes(array);
        return array;
    }

    private static byte[] generateIv() {
        return generateSecureByteArray(EncryptedFileContents.IV_SIZE);
    }

    private static byte[] generateSalt() {
        return generateSecureByteArray(EncryptedFileContents.SALT_SIZE);
    }

    private static SecretKey deriveKeySecurely(String originalKey, byte[] salt, int lengthOfKeyInBytes) throws InvalidKeySpecException, NoSuchAlgorithmException {
        char[] password = originalKey.toCharArray();
        // PBEKeySpec takes the key length in bits, hence 8 times the byte count: 32 bytes asks for
        // 256 bits, with 100 iterations.
        var spec = new PBEKeySpec(password, salt, 100, 8 * lengthOfKeyInBytes);
        var factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        var key = factory.generateSecret(spec);
        // The PBKDF2 output is rewrapped as an AES key so Cipher accepts it for the AES
        // transformation.
        return new SecretKeySpec(key.getEncoded(), "AES");
    }

    private static byte[] encryptData(byte[] fileContents, SecretKey key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException {
        var cipher = Cipher.getInstance(ENCRYPTION_TRANSFORMATION);
        // PKCS5 padding rounds the output up to the next 16-byte block, e.g. 20 input bytes become
        // 32 and exactly 16 bytes also become 32.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(fileContents);
    }

    private static byte[] decryptData(byte[] fileContents, SecretKey key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException {
        var cipher = Cipher.getInstance(ENCRYPTION_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(fileContents);
    }
}
