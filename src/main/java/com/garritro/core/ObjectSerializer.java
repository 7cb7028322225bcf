package com.garritro.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a Base64 string of its Java serialization, so it fits in a
 * SharedPreferences string, and back.
 */
public class ObjectSerializer {
    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeObject(object);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Null or empty text gives null. Text that isn't a serialized object throws IOException.
     */
    public static Object deserialize(String text) throws IOException {
        if (Utilities.isNullOrEmpty(text)) {
            return null;
        }

        try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return input.readObject();
        } catch (ClassNotFoundException | IllegalArgumentException ex) {
            throw new IOException("Can't deserialize the stored object", ex);
        }
    }
}
