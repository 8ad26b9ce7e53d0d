package com.renrera.cmcc.purebrowse.config;

/**
 * App id and key for the operator sign-in. Placeholders: no real key ships with the project.
 */
public class AppCredentials {
    public static String appId = "placeholder-app-id";
    public static String appKey = "placeholder-app-key";
}
