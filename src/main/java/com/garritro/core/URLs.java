/*
 * Holds fixed web addresses as public string constants. Nothing here builds, checks or opens them,
 * so callers get each one exactly as written.
 */
package com.garritro.core;

public class URLs
{
    public static final String GARRITRO_WEBSITE = "https://developer.example";
    public static final String GARRITRO_INSTAGRAM = "https://www.instagram.com/exampledev/";
    public static final String GARRITRO_PLAY_STORE = "https://play.google.com/store/apps/dev?id=0000000000000000000";
    public static final String OFFLINE_DIARY_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.example.offlinediary";
    public static final String TRUMP_WATCH_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.example.trumpwatch";
}
