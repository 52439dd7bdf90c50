/*
 * Query parameter names for device id, build and OS type.
 */
package com.galvadex.telefm.model;

public class ApiConstants {
    public static final String DEFAULT_PARAM_DEVICE_ID = "did";
    public static final String DEFAULT_PARAM_BUILD = "build";
    public static final String DEFAULT_PARAM_OS_TYPE_FROM = "from";
}
