package com.studio.eKYC.AdharUtility.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The Resp element of a PID_DATA reply: errCode "0" is a good capture, any other code comes with
 * errInfo.
 */
@Root(name = "Resp", strict = false)
public class Resp {

    /**
     * errCode is kept as text; compare it with "0" as a string rather than parsing it.
     */
    @Attribute(name = "errCode", required = false)
    public String errCode;

    @Attribute(name = "errInfo", required = false)
    public String errInfo;
}
