// Stand-in for the content service's request: logs the placement, uses no network.
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.util.Log;

import com.playhaven.src.common.PHConfig;

public class PHPublisherContentRequest {
	private final String placement;

	public PHPublisherContentRequest(Activity activity, String placement) {
		this.placement = placement;
	}

	public void send() {
		Log.i("PHPublisherContentRequest", "send " + placement + " token=" + PHConfig.token + " (stand-in, no network)");
	}
}
