/*
 * Two int values for the key sound setting: 0 for off, 1 for on.
 */
package com.melmerio.vm20sdk.constants;

public class Key {
    public static final int SOUND_OFF = 0x00;
    public static final int SOUND_ON = 0x01;
}
