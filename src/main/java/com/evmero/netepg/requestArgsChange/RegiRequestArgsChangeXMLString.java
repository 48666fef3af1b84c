package com.evmero.netepg.requestArgsChange;

import java.util.Map;

/**
 * Builds the body of the account registration request: <user><key>value</key>...</user>, one
 * element per map entry in the map's order. The password comes already XML-escaped
 * (NetEpgSettingsActivity.addPwdConvert) and is written as it is.
 */
public class RegiRequestArgsChangeXMLString implements RequestArgsChange {

	@Override
	public String changeArgs(Map<String, Object> offeringArgs) {
		return GuideAuthorizationArgsChangeXML.buildXml("user", offeringArgs, "password");
	}
}
