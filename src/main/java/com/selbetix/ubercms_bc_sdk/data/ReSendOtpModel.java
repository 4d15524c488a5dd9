package com.selbetix.ubercms_bc_sdk.data;

import java.io.Serializable;

/**
 * Held in Globals.reSendOtpModel and passed on as the "resendotpcms" extra; no screen
 * reads its members.
 */
public class ReSendOtpModel implements Serializable {
}
