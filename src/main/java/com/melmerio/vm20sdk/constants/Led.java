/*
 * LED bit flags, one bit per colour; LED_ALL, 0x0F, equals the OR of all four.
 */
package com.melmerio.vm20sdk.constants;

public class Led {
    public static final int LED_BLUE = 0x01;
    public static final int LED_YELLOW = 0x02;
    public static final int LED_GREEN = 0x04;
    public static final int LED_RED = 0x08;
    public static final int LED_ALL = 0x0F;
}
