/*
 * UPnP service type whose parsing accepts strings under the babao-com namespace. valueOf checks a
 * string against PATTERN and builds an instance from the captured type name and version.
 */
package com.raltenex.upnp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.model.types.InvalidValueException;
import org.teleal.cling.model.types.UDAServiceType;

public class RemoteCtrServiceType extends UDAServiceType {

    public final static String DEFAULT_NAMESPACE = "raltenex-com";

    /**
     * Group 1 is a 1 to 64 character name of letters, digits, underscore or hyphen, and group 2 is
     * the version; anything after the version is accepted and ignored.
     */
    public final static Pattern PATTERN = Pattern.compile("urn:babao-com:service:([a-zA-Z_0-9\\-]{1,64}):([0-9]+).*");

    /**
     * Uses version 1 when none is given.
     */
    public RemoteCtrServiceType(String type) {
        super(type, 1);
    }

    public RemoteCtrServiceType(String type, int version) {
        super(type, version);
    }
    
	/**
	 * @param s service type string
	 * @return
	 * @throws InvalidValueException input error exception
	 */
	public static UDAServiceType valueOf(String s) throws InvalidValueException {
        Matcher matcher = PATTERN.matcher(s);
        if (!matcher.matches()) {
            throw new InvalidValueException("Can't parse UDA service type string (namespace/type/version): " + s);
        }
        // For "urn:babao-com:service:Ctrl:2" this gives type Ctrl, version 2; a version too large
        // for an int makes Integer.valueOf throw NumberFormatException.
        return new RemoteCtrServiceType(matcher.group(1), Integer.valueOf(matcher.group(2)));
    }
}
