package com.selbetix.ubercms_bc_sdk.utils;

/**
 * Fixed texts used where no Context is at hand to read a string resource.
 */
public class Constants {

    public static final String PARSEDISPMSG = "Unable to read the server response";

    public static final String PARSEDETMSG = "The response from the server could not be parsed";
}
