package com.selbetix.ubercms_bc_sdk.data;

import java.io.Serializable;

public class ReSendOtpModel implements Serializable {
}
