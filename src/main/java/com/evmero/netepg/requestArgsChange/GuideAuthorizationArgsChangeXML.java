package com.evmero.netepg.requestArgsChange;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Builds the body of the guide authorization request:
 * <guide-authorization><key>value</key>...</guide-authorization>, one element per map entry in
 * the map's order. A List value, such as hardwares, becomes
 * <hardwares><hardware>v</hardware>...</hardwares>.
 */
public class GuideAuthorizationArgsChangeXML implements RequestArgsChange {

	@Override
	public String changeArgs(Map<String, Object> offeringArgs) {
		return buildXml("guide-authorization", offeringArgs, null);
	}

	/**
	 * Writes one element per entry under the root element. Values are escaped, except the value
	 * of rawKey, which the caller has escaped already. A null value gives an empty element.
	 */
	static String buildXml(String root, Map<String, Object> offeringArgs, String rawKey) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<").append(root).append(">");
		if (offeringArgs != null) {
			for (Entry<String, Object> entry : offeringArgs.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				buffer.append("<").append(key).append(">");
				if (value instanceof List) {
					// "hardwares" holds "hardware" items: the key without its last letter
					String itemKey = key.endsWith("s") ? key.substring(0, key.length() - 1) : key;
					for (Object item : (List<?>) value) {
						buffer.append("<").append(itemKey).append(">")
								.append(escapeXml(item == null ? "" : item.toString()))
								.append("</").append(itemKey).append(">");
					}
				} else if (value != null) {
					buffer.append(key.equals(rawKey) ? value.toString() : escapeXml(value.toString()));
				}
				buffer.append("</").append(key).append(">");
			}
		}
		buffer.append("</").append(root).append(">");
		return buffer.toString();
	}

	private static String escapeXml(String text) {
		return text.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
