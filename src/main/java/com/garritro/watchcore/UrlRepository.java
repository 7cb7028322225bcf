package com.garritro.watchcore;

/**
 * SearchUrl has no default and stays null until some code assigns it.
 */
public class UrlRepository {
    public static String SearchUrl;
}
