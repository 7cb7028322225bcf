package com.garritro.watchcore;

/**
 * SearchUrl (the RSS news search) and NewsItemsUrl (the JSON news items) have no default and stay
 * null until some code assigns them.
 */
public class UrlRepository {
    public static String SearchUrl;
    public static String NewsItemsUrl;
}
