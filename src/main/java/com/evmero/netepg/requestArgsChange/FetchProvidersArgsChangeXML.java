/*
 * Builds an XML-RPC methodCall body whose single parameter is a struct, with one member per map
 * entry. Each member's XML value type is chosen by its key name.
 */
package com.evmero.netepg.requestArgsChange;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FetchProvidersArgsChangeXML implements RequestArgsChange{


	/**
	 * The one-argument interface method returns null, so the two-argument overload is the one that
	 * produces a body.
	 */
	@Override
	public String changeArgs(Map<String, Object> offeringArgs) {
		return null;
	}

	/**
	 * servicename and each key are inserted without escaping, so they must already be valid XML
	 * text. Only values pass through escapeXml.
	 */
	public String changeArgs(Map<String, Object> offeringArgs,String servicename) {
		
		StringBuffer buffer = new StringBuffer();
		String temp;
		temp = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<methodCall>"
				+ "<methodName>"+servicename+"</methodName>"
				+ "<params>"
				+ "<param>"
				+ "<value>"
				+ "<struct>";
		buffer.append(temp);

		// A null map still yields a well-formed call with an empty struct.
		if (offeringArgs != null) {
			Set<Entry<String, Object>> set = offeringArgs.entrySet();
		    String key;
			
			
			for (Entry<String, Object> entry:set) {
				key = entry.getKey();
				
				buffer.append( "<member>"+ "<name>"+key+"</name>");
				// The value must be a String, and it is written as given, so it must already be
				// base64 text. This method does no encoding.
				if (key!=null&&key.equals("authorization_token")) {
					buffer.append("<value>" + "<base64>" +escapeXml((String)entry.getValue()) + "</base64>"+ "</value>"+ "</member>");
				}else if(key!=null&&(key.equals("duration")||key.equals("provider_ID"))){
					// Although typed i4, these values are cast to String. An Integer passed here
					// throws ClassCastException, so callers must pass numbers as strings.
					buffer.append("<value>" + "<i4>" +escapeXml((String)entry.getValue()) + "</i4>"+ "</value>"+ "</member>");
					
				}else if(key!=null&&key.equals("source_IDs")){
					// Unchecked cast: the value must be a List of Strings. A null list throws at
					// size(). For example, ["a","b"] becomes an array holding two string values, a
					// and b.
					List<String> source_IDs = (List<String>) entry.getValue();
					buffer.append("<value>" + "<array>"+"<data>");
					int size = source_IDs.size();
					String item;
					for(int i=0;i<size;i++){
						item  = source_IDs.get(i);
						buffer.append("<value>" + "<string>" +escapeXml(item) + "</string>"+ "</value>");
					}
					buffer.append("</data>" +	"</array>" +"</value>"+ "</member>");
					
				}else {
					// Every other key is written as a string, and a value that is not a String
					// throws ClassCastException.
					buffer.append("<value>" + "<string>" +escapeXml((String)entry.getValue()) + "</string>"+ "</value>"+ "</member>");
				}
				
			}
		}

		temp = "</struct>"
				+ "</value>"
				+ "</param>"
				+ "</params>"
				+ "</methodCall>";
		buffer.append(temp);

		return buffer.toString();
	}

	/** Escapes XML special characters; null is written as "null" like plain concatenation. */
	private static String escapeXml(String text) {
		if (text == null) {
			return "null";
		}
		// & is replaced first so the entities added by the later replacements are not escaped
		// again. For example, a<b & c becomes a&lt;b &amp; c.
		return text.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
