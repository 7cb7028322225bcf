/*
 * Stores up to four integer version parts, with any part that is not given defaulting to 0, and
 * compares versions part by part from major down to build. The string constructor and the string
 * overloads let callers compare against text such as "2.1", which is read as 2.1.0.0.
 * isNewerOrEqualToThan combines the exact-match check with the strict ordering.
 */
package com.garritro.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a version in the form Major.Minor.Patch.Build
 */
public class DottedVersion {
    private int mMajorVersion = 0;
    private int mMinorVersion = 0;
    private int mPatchVersion = 0;
    private int mBuildVersion = 0;

    public DottedVersion(int majorVersion) {
        mMajorVersion = majorVersion;
    }

    public DottedVersion(int majorVersion, int minorVersion) {
        mMajorVersion = majorVersion;
        mMinorVersion = minorVersion;
    }

    public DottedVersion(int majorVersion, int minorVersion, int patchVersion) {
        mMajorVersion = majorVersion;
        mMinorVersion = minorVersion;
        mPatchVersion = patchVersion;
    }

    public DottedVersion(int majorVersion, int minorVersion, int patchVersion, int buildVersion) {
        mMajorVersion = majorVersion;
        mMinorVersion = minorVersion;
        mPatchVersion = patchVersion;
        mBuildVersion = buildVersion;
    }

    public DottedVersion(String version) {
        // split takes a regex, so the dot is escaped; with "1.2.3.4.5" only the first four parts
        // are used, and an empty or non-numeric part makes Integer.valueOf throw
        // NumberFormatException.
        ArrayList<String> versionParts = new ArrayList<>(Arrays.asList(version.split("\\.")));

        if (versionParts.size() >= 1) {
            mMajorVersion = Integer.valueOf(versionParts.get(0));
        }

        if (versionParts.size() >= 2) {
            mMinorVersion = Integer.valueOf(versionParts.get(1));
        }

        if (versionParts.size() >= 3) {
            mPatchVersion = Integer.valueOf(versionParts.get(2));
        }

        if (versionParts.size() >= 4) {
            mBuildVersion = Integer.valueOf(versionParts.get(3));
        }
    }

    public int getMajorVersion() {
        return mMajorVersion;
    }

    public int getMinorVersion() {
        return mMinorVersion;
    }

    public int getPatchVersion() {
        return mPatchVersion;
    }

    public int getBuildVersion() {
        return mBuildVersion;
    }

    public boolean isNewerThan(DottedVersion other) {
        if (mMajorVersion > other.getMajorVersion()) {
            return true;
        }
        if (mMajorVersion < other.getMajorVersion()) {
            return false;
        }

        if (mMinorVersion > other.getMinorVersion()) {
            return true;
        }
        if (mMinorVersion < other.getMinorVersion()) {
            return false;
        }

        if (mPatchVersion > other.getPatchVersion()) {
            return true;
        }
        if (mPatchVersion < other.getPatchVersion()) {
            return false;
        }

        if (mBuildVersion > other.getBuildVersion()) {
            return true;
        }
        if (mBuildVersion < other.getBuildVersion()) {
            return false;
        }

        return false;
    }

    /**
     * The text is parsed first, so the parsing rules and exceptions of the string constructor
     * apply here.
     */
    public boolean isNewerThan(String other) {
        return isNewerThan(new DottedVersion(other));
    }

    public boolean isSame(DottedVersion other) {
        return ((mMajorVersion == other.getMajorVersion()) &&
                (mMinorVersion == other.getMinorVersion()) &&
                (mPatchVersion == other.getPatchVersion()) &&
                (mBuildVersion == other.getBuildVersion()));
    }

    public boolean isSame(String other) {
        return isSame(new DottedVersion(other));
    }

    /**
     * True when this version is equal to or strictly newer than other.
     */
    public boolean isNewerOrEqualToThan(DottedVersion other) {
        if (isSame(other)) {
            return true;
        }

        if (isNewerThan(other)) {
            return true;
        }

        return false;
    }

    public String toDisplayString(int partsToDisplay) {
        StringBuilder version = new StringBuilder();
        if (partsToDisplay >= 1) {
            version.append(mMajorVersion);
            if (partsToDisplay >= 2) {
                version.append('.');
                version.append(mMinorVersion);
                if (partsToDisplay >= 3) {
                    version.append('.');
                    version.append(mPatchVersion);
                    if (partsToDisplay >= 4) {
                        version.append('.');
                        version.append(mBuildVersion);
                    }
                }
            }
        }
        return version.toString();
    }
}
