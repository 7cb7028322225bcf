package com.garritro.core;

import com.garritro.core.exceptions.IncorrectLengthException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Byte Offset | Length (In Bytes) | Description
 * ----------------------------------------------
 * 0              32                  Salt
 * 32             16                  IV
 * 48             remainder           Encrypted Data
 */
public class EncryptedFileContents {
    public static final int SALT_SIZE = 32;
    public static final int IV_SIZE = 16;

    private byte[] _salt;
    private byte[] _iv;
    private byte[] _contents;

    public byte[] getSalt() {
        return _salt;
    }

    public byte[] getIv() {
        return _iv;
    }

    public byte[] getContents() {
        return _contents;
    }

    /**
     * Inverse of the byte constructor: salt, then IV, then contents.
     */
    public byte[] getFile() {
        return combineBytes(Arrays.asList(_salt, _iv, _contents));
    }

    /**
     * Generate a file object from bytes. The data must be encoded in the form specified above.
     * @param file The bytes to decode.
     */
    public EncryptedFileContents(byte[] file) {
        // Input must hold at least SALT_SIZE + IV_SIZE (48) bytes; anything shorter makes a copy
        // below throw ArrayIndexOutOfBoundsException. A 100-byte input gives 52 bytes of contents.
        _salt = Arrays.copyOfRange(file, 0, SALT_SIZE);
        _iv = Arrays.copyOfRange(file, SALT_SIZE, (SALT_SIZE + IV_SIZE));
        _contents = Arrays.copyOfRange(file, (SALT_SIZE + IV_SIZE), file.length);
    }

    /**
     * Generate a file object from the individual parts of the file.
     * @param salt The salt for the file.
     * @param iv The IV for the file.
     * @param contents The data present in the file.
     */
    public EncryptedFileContents(byte[] salt, byte[] iv, byte[] contents) {
        Utilities.requireNonNullAndNotEmpty(salt, "salt must not be null or empty");
        Utilities.requireNonNullAndNotEmpty(iv, "iv must not be null or empty");
        // Contents may be empty, unlike salt and IV.
        Utilities.requireNonNull(contents, "contents must not be null");

        if (salt.length != SALT_SIZE) {
            throw new IncorrectLengthException("Provided salt is not " + SALT_SIZE + " bytes long, but " + salt.length + " bytes long.");
        }

        if (iv.length != IV_SIZE) {
            throw new IncorrectLengthException("Provided iv is not " + IV_SIZE + " bytes long, but " + iv.length + " bytes long.");
        }

        // The arrays are kept, not copied, so later changes by the caller show through.
        _salt = salt;
        _iv = iv;
        _contents = contents;
    }

    private byte[] combineBytes(Iterable<byte[]> parts) {
        try {
            var output = new ByteArrayOutputStream();
            for (var part : parts) {
                output.write(part);
            }
            return output.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }
}
