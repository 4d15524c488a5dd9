/*
 * Holds one additional_info name/value pair mapped from the Param element's attributes; either
 * field stays null when absent.
 */
package com.studio.eKYC.AdharUtility.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One name/value Param of a device's additional_info.
 */
@Root(name = "Param", strict = false)
public class Param {

    @Attribute(name = "name", required = false)
    public String name;

    @Attribute(name = "value", required = false)
    public String value;
}
