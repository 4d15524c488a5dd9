/*
 * Two result sound codes: 0 for success and 1 for failure.
 */
package com.melmerio.vm20sdk.constants;

public class Sound {
    public static final int SOUND_SUCCESS = 0X00;
    public static final int SOUND_FAIL = 0x01;
}
