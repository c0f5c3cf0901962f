/*
 * Gives the backend base URL, reading the system property on every call, so a later setting
 * applies.
 */
package com.bramerel.ldld.utils;

/**
 * Where the app's backend lives.
 */
public class SecureConfig {

    /**
     * The backend's base URL, ending in "/": the system property "ldld.baseUrl" when it is set, so
     * that runs and tests point the app at a backend on this machine.
     */
    public static String getBaseUrl() {
        // Without the property, the URL points at port 8080 on this machine.
        return System.getProperty("ldld.baseUrl", "http://localhost:8080/");
    }
}
