/*
 * Names the request kinds, including raw-body and upload variants, that network calls choose from.
 */
package com.britevan.eyetv.utils.net;

/**
 * 网络请求方式
 */

public enum HttpMethod {
    GET,
    POST,
    POST_RAW,
    PUT,
    PUT_RAW,
    DELETE,
    UPLOAD;
}
