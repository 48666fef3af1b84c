package com.evmero.netepg.requestArgsChange;

import java.util.Map;

/**
 * Builds the body of the guide renewal request:
 * <guide-renewal><renewal_key>key</renewal_key></guide-renewal>.
 */
public class RenewalAccountArgsChangeXML implements RequestArgsChange {

	@Override
	public String changeArgs(Map<String, Object> offeringArgs) {
		return GuideAuthorizationArgsChangeXML.buildXml("guide-renewal", offeringArgs, null);
	}
}
