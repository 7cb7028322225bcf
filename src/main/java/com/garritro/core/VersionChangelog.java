/*
 * Pairs a version with its list of change lines; the constructor copies the given lines, so later
 * edits to the caller's list don't affect this changelog.
 */
package com.garritro.core;

import java.util.ArrayList;

public class VersionChangelog {
    private DottedVersion mVersion;
    private final ArrayList<String> mChanges = new ArrayList<>();

    public VersionChangelog(final DottedVersion version, final ArrayList<String> changes) {
        mVersion = version;
        mChanges.addAll(changes);
    }

    public DottedVersion getVersion() {
        return this.mVersion;
    }

    public Iterable<String> getChanges() {
        return mChanges;
    }
}
