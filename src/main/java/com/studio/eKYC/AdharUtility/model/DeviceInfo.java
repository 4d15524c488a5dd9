package com.studio.eKYC.AdharUtility.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The DEVICE_INFO XML an RD service returns for the INFO action: the device's ids and its
 * additional_info parameters.
 */
@Root(name = "DeviceInfo", strict = false)
public class DeviceInfo {

    /**
     * With strict = false, unknown attributes are ignored. Any attribute the device leaves out
     * stays null, so each field must be checked before use.
     */
    @Attribute(name = "dpId", required = false)
    public String dpId;

    @Attribute(name = "rdsId", required = false)
    public String rdsId;

    @Attribute(name = "rdsVer", required = false)
    public String rdsVer;

    @Attribute(name = "mi", required = false)
    public String mi;

    @Attribute(name = "mc", required = false)
    public String mc;

    @Attribute(name = "dc", required = false)
    public String dc;

    /**
     * This is null when the reply has no additional_info element, so there is then no serial to
     * read.
     */
    @Element(name = "additional_info", required = false)
    public AdditionalInfo add_info;
}
