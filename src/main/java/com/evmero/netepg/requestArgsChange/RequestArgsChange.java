/*
 * Contract for turning a map of request arguments into a request body string.
 */
package com.evmero.netepg.requestArgsChange;

import java.util.Map;

/**
 * 请求参数转换
 *
 */
public interface RequestArgsChange {

	public String changeArgs(Map<String,Object> offeringArgs);

}
