package com.studio.eKYC.AdharUtility.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The additional_info element of DEVICE_INFO: a list of Param entries (the first one carries the
 * device serial number).
 */
@Root(name = "additional_info", strict = false)
public class AdditionalInfo {

    /**
     * The Param elements sit directly inside additional_info, with no wrapping list element.
     */
    @ElementList(entry = "Param", inline = true, required = false)
    public List<Param> params;
}
