package com.garritro.core;

public class SocialUriBuilder {

    private static final String TwitterAppAccount = "twitter://user?screen_name=";
    private static final String TwitterWebAccount = "https://twitter.com/";

    private static final String FacebookWebAccount = "https://www.facebook.com/";

    public static String buildTwitterWebUrl(String twitterAccount) { return TwitterWebAccount + twitterAccount; }
    public static String buildTwitterAppUrl(String twitterAccount) { return TwitterAppAccount + twitterAccount; }

    public static String buildFacebookWebUrl(String facebookAccount) { return FacebookWebAccount + facebookAccount; }
    /**
     * Same as the web URL; buildFacebookIntent wraps it for the app.
     */
    public static String buildFacebookAppUrl(String facebookAccount) { return buildFacebookWebUrl(facebookAccount); }
}
