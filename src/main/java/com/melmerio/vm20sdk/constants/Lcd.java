package com.melmerio.vm20sdk.constants;

/**
 * Mode bits that can be ORed together; FDISP is zero, so it is only the absence of NOFDISP.
 */
public class Lcd {
    /**
     * LCD DISPLAY MODE
     */
    public static final int FDISP = 0x00;       /* Full screen          */
    public static final int NOFDISP = 0x01;     /* Not full screen      */
    public static final int INCOL = 0x02;       /* Fit inline           */
    /**
     * Alignment bits; combining more than one of them gives no defined position.
     */
    public static final int LDISP = 0x04;       /* In left              */
    public static final int CDISP = 0x08;       /* Center               */
    public static final int RDISP = 0x10;       /* Right                */
}
