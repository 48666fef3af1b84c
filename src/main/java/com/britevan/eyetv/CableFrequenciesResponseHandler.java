/*
 * Adapts HTTP GET results to a FrequenciesReceivedListener. A successful response is passed on as
 * JSON. An error carrying an X-Progress header reports progress only, and any other error falls
 * back to the locally stored list through the CableFrequencies instance.
 */
package com.britevan.eyetv;

import com.britevan.eyetv.utils.NetworkUtils;

import org.apache.http.Header;

class CableFrequenciesResponseHandler implements NetworkUtils.AsyncHttpGet.HttpGetTaskListener {
	final CableFrequencies cableFrequencies;
	final CableFrequencies.FrequenciesReceivedListener listener;

	CableFrequenciesResponseHandler(CableFrequencies cf, CableFrequencies.FrequenciesReceivedListener l) {
		cableFrequencies = cf;
		listener = l;
	}

	@Override
	public void OnResponse(String response, Header[] headers) {
		// Success is set without inspecting the body; the receiving listener decides by parsing
		// it.
		listener.onFrequenciesReceivedJSON(response, true);
	}

	@Override
	public void OnError(String response, Header[] headers) {
		// Stays true unless an X-Progress header is found, and that decides whether the local list
		// is loaded.
		boolean bFrequenciesListReceived = true;

		for (Header h : headers) {
			if (h.getName().equals("X-Progress")) {
				bFrequenciesListReceived = false;
				int progress = Integer.parseInt(h.getValue());
				listener.onReceivingFrequenciesInProgress(progress);
				break;
			}
		}

		// an 'X-Progress' header means that the frequency update is still in progress,
		// otherwise fall back to the locally stored frequency list
		if (true == bFrequenciesListReceived) {
			String frequenciesList = cableFrequencies.loadJsonFrequenciesFromResources();
			listener.onFrequenciesReceivedJSON(frequenciesList, frequenciesList.length() > 0);
		}
	}
}
