/*
 * Shifts each character by its 1-based position and wraps the result within the printable ASCII
 * range 32 to 126, and decrypt undoes this by shifting back. For example, encrypting "A~" gives
 * 'A' (65) + 1 = 66, which is 'B', and '~' (126) + 2 = 128, which wraps to 128 − 127 + 32 = 33,
 * which is '!'.
 */
package com.garritro.core;

final public class CryptoUtilities {

    private static final int SPACE_ASCII_VALUE = 32;
    private static final int DEL_ASCII_VALUE = 127;

    final public static String encrypt(String input)
    {
        String output = "";

        for(int position = 0; position < input.length(); position++)
        {
            char value = input.charAt(position);
            int offset = position + 1;
            int c = value;
            c += offset;
            // The wrap is applied only once, so the result stays in range only while the character
            // plus its offset is below 222.
            if (c >= DEL_ASCII_VALUE)
            {
                c -= DEL_ASCII_VALUE;
                c += SPACE_ASCII_VALUE;
            }
            output = output + (char)c;
        }
        return output;
    }

    final public static String decrypt(String input)
    {
        String output = "";

        for (int position = 0; position < input.length(); position++) {
            char value = input.charAt(position);
            int offset = position + 1;
            int c = value;
            c -= offset;
            // This mirrors the wrap in encrypt: '!' (33) at position 1 becomes 33 − 2 = 31, which
            // is below 32, so it becomes 31 + 127 − 32 = 126, which is '~' again.
            if (c < SPACE_ASCII_VALUE) {
                c += DEL_ASCII_VALUE;
                c -= SPACE_ASCII_VALUE;
            }
            output = output + (char)c;
        }
        return output;
    }
}
