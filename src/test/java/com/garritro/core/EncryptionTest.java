/*
 * Covers the encryption helpers. EncryptUtilities encrypts text or bytes with a password and puts
 * a fresh salt and IV in front of the ciphertext. EncryptedFileContents splits that layout apart
 * or assembles it, and checks the size of each part. CryptoUtilities turns a string into a
 * different string and back without any password.
 */
package com.garritro.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.garritro.core.exceptions.EmptyObjectException;
import com.garritro.core.exceptions.IncorrectLengthException;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

/**
 * EncryptUtilities with its embedded salt and IV, and CryptoUtilities.
 */
public class EncryptionTest {
    @Test
    public void textRoundTripsWithTheRightPasswordOnly() throws Exception {
        // Accented characters check that the text survives encoding in both directions.
        byte[] file = EncryptUtilities.encryptTextWithEmbeddedSaltAndIv("correct horse", "Dear diary, \u00e9t\u00e9");

        assertEquals("Dear diary, \u00e9t\u00e9", EncryptUtilities.decryptDataIntoString("correct horse", file));
        // A wrong password fails when the padding is removed, which surfaces as
        // BadPaddingException.
        assertThrows(BadPaddingException.class, () -> EncryptUtilities.decryptData("wrong horse", file));
        // A fresh salt and IV each time.
        assertFalse(Arrays.equals(file, EncryptUtilities.encryptTextWithEmbeddedSaltAndIv("correct horse", "Dear diary, \u00e9t\u00e9")));
    }

    @Test
    public void theFileHoldsSaltIvThenContents() throws Exception {
        // Sixteen bytes fill exactly one block, so padding adds a whole extra block and the
        // ciphertext is 32 bytes.
        byte[] data = "sixteen bytes!!!".getBytes(StandardCharsets.UTF_8);
        byte[] file = EncryptUtilities.encryptBytesWithEmbeddedSaltAndIv("pw", data);
        EncryptedFileContents contents = new EncryptedFileContents(file);

        assertEquals(EncryptedFileContents.SALT_SIZE + EncryptedFileContents.IV_SIZE + 32, file.length);
        // Splitting into salt, IV and contents and rebuilding gives back identical bytes, so the
        // getters and the three-part constructor agree on the order of the parts.
        assertArrayEquals(file, new EncryptedFileContents(contents.getSalt(), contents.getIv(), contents.getContents()).getFile());
        assertArrayEquals(data, EncryptUtilities.decryptData("pw", file));
    }

    @Test
    public void contentsTooShortOrPartsOfTheWrongSizeAreRefused() {
        // Twenty bytes are shorter than the salt-and-IV prefix, so splitting runs past the end of
        // the array.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> EncryptUtilities.decryptData("pw", new byte[20]));
        // A 16-byte salt or an 8-byte IV is refused by length and an empty salt by emptiness. With
        // a 32-byte salt and a 16-byte IV, the null contents are what throws.
        assertThrows(IncorrectLengthException.class, () -> new EncryptedFileContents(new byte[16], new byte[16], new byte[0]));
        assertThrows(IncorrectLengthException.class, () -> new EncryptedFileContents(new byte[32], new byte[8], new byte[0]));
        assertThrows(EmptyObjectException.class, () -> new EncryptedFileContents(new byte[0], new byte[16], new byte[0]));
        assertThrows(NullPointerException.class, () -> new EncryptedFileContents(new byte[32], new byte[16], null));
    }

    @Test
    public void cryptoUtilitiesRoundTripsPrintableText() {
        String text = "Meet at ~noon, bring {keys} & 42 coins!";
        String encrypted = CryptoUtilities.encrypt(text);

        // Only the round trip is checked, along with the output differing from the input.
        assertFalse(text.equals(encrypted));
        assertEquals(text, CryptoUtilities.decrypt(encrypted));
    }
}
