/*
 * Fixed settings: a 120-second timeout and a parameter file location; join PATH and FILENAME with
 * "/", since PATH has no trailing slash.
 */
package com.melmerio.vm20sdk.constants;

public class Def {
    public static final int timeOut = 120;   //秒
    public static final String PATH = "/mnt/sdcard";
    public static final String FILENAME = "PARAM.ini";
}
