package com.studio.eKYC.AdharUtility.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The PID_DATA XML an RD service returns after a capture. Only Resp is read; the encrypted
 * biometric parts (DeviceInfo, Skey, Hmac, Data) are passed on as the raw XML string.
 */
@Root(name = "PidData", strict = false)
public class PidData {

    /**
     * This is null when the reply has no Resp element, so check it before reading errCode.
     */
    @Element(name = "Resp", required = false)
    public Resp _Resp;
}
