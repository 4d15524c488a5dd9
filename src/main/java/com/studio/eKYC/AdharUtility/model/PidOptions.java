package com.studio.eKYC.AdharUtility.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The PID_OPTIONS XML sent with an RD service capture: {@code <PidOptions ver="1.0"><Opts .../></PidOptions>}.
 */
@Root(name = "PidOptions", strict = false)
public class PidOptions {

    @Attribute(name = "ver", required = false)
    public String ver;

    /**
     * A null Opts writes a PidOptions with no capture options at all.
     */
    @Element(name = "Opts", required = false)
    public Opts Opts;
}
