/*
 * Plain package-private holder for the fields of a new account; it has no methods.
 */
package com.evmero.netepg.domain;

public class E3BritevanServicesCreateAccount {

	String firstName;
	String lastName;
	String email;
	String password;
	String zipcode;
}
