/*
 * Callback interface through which a received HTTPRequest is handed to a listener.
 */
package com.britevan.eyetv.utils;

import com.britevan.eyetv.cybergarage.http.HTTPRequest;

public interface HTTPRequestListener {
    public void httpRequestRecieved(HTTPRequest httpReq);
}
