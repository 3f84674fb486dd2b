/*
 * String keys used across the plugin; STATUS names the field that carries the outcome in results
 * sent back to the page.
 */
package com.welmenix.plugins.onboardapp;

public class Constants {
    public static final String SDK_RESULT = "sdk_result";
    public static final String STATUS = "status";
    public static final String USER_ADDRESS = "USER_ADDRESS";
}
