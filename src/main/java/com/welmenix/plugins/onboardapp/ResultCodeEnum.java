/*
 * Maps named outcomes to numeric result codes and titles. The codes are not unique: three
 * constants share 103, and two share 0, which is also Activity.RESULT_CANCELED. Only the title or
 * the constant itself tells those apart.
 */
package com.welmenix.plugins.onboardapp;

import android.app.Activity;

public enum ResultCodeEnum {

    PERMISSIONS_CODE(102, "PERMISSIONS_CODE"),
    ERROR_USER_TERMINATED(103, "ERROR_USER_TERMINATED"),
    ERROR_EXTRACTION_FAILURE(103, "ERROR_EXTRACTION_FAILURE"),
    ERROR_WEB_ERROR(103, "ERROR_WEB_ERROR"),
    ERROR_API_FAILURE(104, "ERROR_API_FAILURE"),
    RESULT_CANCELLED(Activity.RESULT_CANCELED, "RESULT_CANCELED"),
    /**
     * The title comes from the shared USER_ADDRESS key, not from the constant's name.
     */
    USER_LIVE_ADDRESS_NOT_SAME_AS_AADHAAR(0, Constants.USER_ADDRESS),
    RESULT_OK(Activity.RESULT_OK, "RESULT_OK");

    public static final String STATUS = "status";
    private final int statusCode;
    private final String statusTitle;

    ResultCodeEnum(int code, String title) {
        this.statusCode = code;
        this.statusTitle = title;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusTitle() {
        return this.statusTitle;
    }

}
