/*
 * One provider entry with type, description and ID; its string form is the ID alone.
 */
package com.evmero.netepg.domain;

public class E3BritevanServicesProvider {
	public String service_type;
    public String description;
    public String provider_ID;

    @Override
	public String toString() {
		return provider_ID;
	}
}
