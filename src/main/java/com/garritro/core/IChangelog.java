package com.garritro.core;

/**
 * level is the number of version parts shown before each version's changes; 0 shows none.
 */
public interface IChangelog {
    String getChangelog(int level);
}
