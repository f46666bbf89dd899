/*
 * Builds FileRequest objects that run GET or POST requests synchronously on the given OkHttp
 * client. Auth headers for the network context are added by the call creator before each request
 * is built.
 */
package com.dralatix.core.networking;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class FileRequestFactory {

	public FileRequest createGetRequest(final NetworkContext networkContext, final NetworkManagerRetrofitCallCreator mNetworkCallCreator, final OkHttpClient okHttpClient) {
		return new FileRequest() {

			@Override
			public Response call(String url) throws IOException {
				Request.Builder builder = new Request.Builder()
					.url(url);

				// Headers must go onto the builder before build(), because the built Request is
				// what gets executed.
				mNetworkCallCreator.addAuthHeaders(networkContext, url, builder);

				return okHttpClient.newCall(builder.build()).execute();
			}

		};
	}

	public FileRequest createPostRequest(final NetworkContext networkContext, final NetworkManagerRetrofitCallCreator mNetworkCallCreator, final OkHttpClient okHttpClient) {
		return new FileRequest() {

			@Override
			public Response call(String url) throws IOException {
				Request.Builder builder = new Request.Builder()
					.url(url)
					.post(null);

				mNetworkCallCreator.addAuthHeaders(networkContext, url, builder);

				return okHttpClient.newCall(builder.build()).execute();
			}

		};
	}
}
