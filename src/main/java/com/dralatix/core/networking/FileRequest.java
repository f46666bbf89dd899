/*
 * Performs one blocking HTTP request for a URL and returns the raw OkHttp response.
 */
package com.dralatix.core.networking;

import com.squareup.okhttp.Response;

import java.io.IOException;

interface FileRequest {

	Response call(String url) throws IOException;
}
