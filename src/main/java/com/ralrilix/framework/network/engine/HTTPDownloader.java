package com.ralrilix.framework.network.engine;

import com.loopj.android.http.AsyncHttpClient;

/**
 * One client is shared by all requests, so headers set by each setClient call pile up on it.
 */
public class HTTPDownloader {

	public static final AsyncHttpClient client = new AsyncHttpClient();
	
	public static void execute(final BaseRequest request) {
		request.setClient(client);
		request.execute();
	}
	
}
