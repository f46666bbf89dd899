/*
 * Downloads a URL to a file and wraps the outcome as a Retrofit response, either blocking in sync
 * or on an AsyncTask in async. download runs the FileRequest and feeds the OkHttp body to
 * QMFileConverter, which stores its result in mFile. It then copies status, message and headers
 * into a Retrofit Response with no body. handleResponse maps that response to success or a
 * RetrofitError. getDownloadedFile reads mFile, so it reflects the last download run on this
 * instance.
 */
package com.dralatix.core.networking;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.dralatix.core.networking.retrofit.QMFileConverter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedInput;

class FileDownloader {
	private File mFile;
	
	/**
	 * Any exception from the request or the header copy makes this return null. A
	 * ConversionException alone still yields a response, while mFile keeps its earlier value,
	 * which is null on a new instance.
	 */
	private Response download(final Context context,
							  final NetworkContext networkContext,
							  final String url,
							  final String filePath,
							  final NetworkProgressCallback progressCallback,
							  final FileRequest fileRequest) {
		Response response = null;
		
		try {
			final com.squareup.okhttp.Response okResponse = fileRequest.call(url);
			final QMFileConverter converter = new QMFileConverter(context, networkContext, new Gson(), filePath, url, progressCallback);

			TypedInput body = new TypedInput() {

				@Override
				public String mimeType() {
					return okResponse.header("Content-Type");
				}

				@Override
				public long length() {
					// A missing or non-numeric Content-Length reports 0 instead of failing.
					long len = 0;
					try {
						len = Long.valueOf(okResponse.header("Content-Length"));
					} catch (Exception e) {
					}
					return len;
				}

				@Override
				public InputStream in() throws IOException {
					return okResponse.body().byteStream();
				}
			};

			try {
				mFile = (File) converter.fromBody(body, null);
			} catch (ConversionException e) {
			}
				
			ArrayList<Header> headerList = new ArrayList<Header>();
			
			// Header pairs are copied by index, so a repeated header name keeps each of its
			// values.
			for(int i = 0; i < okResponse.headers().names().size(); i++) {
				headerList.add(new Header(okResponse.headers().name(i), okResponse.headers().value(i)));
			}
			
			response = new Response(
					url,
					okResponse.code(),
					okResponse.message(),
					headerList,
					null);
			
		} catch (Exception e) {	}
		
		return response;
	}

	/**
	 * Statuses 200 through 299 pass silently. Any other status throws an HTTP error, e.g. 304, and
	 * a null response throws an unexpected error.
	 */
	public void handleResponse(final String url, Response response) throws RetrofitError {
		if (response != null) {
			int status = response.getStatus();
			if (300 > status && status >= 200) {
			} else {
				throw RetrofitError.httpError(url, response, null, null);
			}
		} else {
			throw RetrofitError.unexpectedError(url, new NetworkManagerException("Response is null:" + url));
		}
	}

	public void async(final Context context,
						final NetworkContext networkContext,
						final String url,
						final String filePath,
						final retrofit.Callback<File> callback,
						final NetworkProgressCallback progressCallback,
						final FileRequest fileRequest) {

		new AsyncTask<Void, Void, Response>() {
			
			@Override
			protected Response doInBackground(Void... params) {
				return download(context, networkContext, url, filePath, progressCallback, fileRequest);
			}

			@Override
			protected void onPostExecute(Response response) {
				try {
					handleResponse(url, response);
					callback.success(mFile, response);
				} catch (RetrofitError error) {
					callback.failure(error);
				}
			}

		}.execute();

	}

	public Response sync(final Context context,
							final NetworkContext networkContext,
							final String url,
							final String filePath,
							final NetworkProgressCallback progressCallback,
							final FileRequest fileRequest) {

		return download(context, networkContext, url, filePath, progressCallback, fileRequest);

	}

	public File getDownloadedFile() {
		return mFile;
	}
}
