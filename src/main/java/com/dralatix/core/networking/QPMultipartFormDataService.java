/*
 * Declares the single POST that Retrofit turns into a multipart upload with an asynchronous String
 * callback.
 */
package com.dralatix.core.networking;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.MultipartTypedOutput;

/**
 * Retrofit service for multipart form uploads. The path (and query) of the upload url is put into
 * the URL as given, after the endpoint's scheme and authority.
 */
interface QPMultipartFormDataService {

    /**
     * With encode false, a path of "upload/photo?x=1" is sent as "/upload/photo?x=1", with its
     * slash and query intact.
     */
    @POST("/{path}")
    void qpMultipartFormDataSend(@Path(value = "path", encode = false) String path, @Body MultipartTypedOutput multipartForm, Callback<String> callback);
}
