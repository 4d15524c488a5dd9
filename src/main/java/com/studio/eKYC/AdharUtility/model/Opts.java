package com.studio.eKYC.AdharUtility.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The capture options of a PID_OPTIONS request to an RD service (attributes of the Opts element).
 * Counts and types are strings as the RD services read them; an attribute left null is not
 * written.
 */
@Root(name = "Opts", strict = false)
public class Opts {

    /**
     * Every attribute is optional both ways: a null one is left out when writing, and a missing
     * one reads as null. Values are written exactly as the strings set here.
     */
    @Attribute(name = "fCount", required = false)
    public String fCount;

    @Attribute(name = "fType", required = false)
    public String fType;

    @Attribute(name = "iCount", required = false)
    public String iCount;

    @Attribute(name = "iType", required = false)
    public String iType;

    @Attribute(name = "pCount", required = false)
    public String pCount;

    @Attribute(name = "pType", required = false)
    public String pType;

    @Attribute(name = "format", required = false)
    public String format;

    @Attribute(name = "pidVer", required = false)
    public String pidVer;

    @Attribute(name = "timeout", required = false)
    public String timeout;

    @Attribute(name = "posh", required = false)
    public String posh;

    @Attribute(name = "wadh", required = false)
    public String wadh;

    @Attribute(name = "env", required = false)
    public String env;
}
