package com.garritro.core;

import java.io.IOException;

/**
 * Reads at most count bytes into buffer and returns how many were read, or -1 at the end.
 */
public interface IBufferedReader {
    int read(byte[] buffer, int count) throws IOException;
}
