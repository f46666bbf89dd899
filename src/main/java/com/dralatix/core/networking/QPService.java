/*
 * Retrofit 1 interface that declares the server calls: a HEAD on the root, JSON-RPC posts of a
 * QPJsonRequestBody.Json to the root, and REST calls by HTTP verb on a path the caller supplies.
 * Each verb is declared twice. The variant that takes a Callback returns void and runs
 * asynchronously. The variant that returns a value runs on the calling thread and blocks until the
 * response arrives.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.HEAD;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedInput;

interface QPService {
    /**
     * A HEAD request returns headers only, and the raw Response lets the caller read them.
     */
    @HEAD("/")
    Response getResponseHeader();

    /********************** QP JSONRPC *****************************/

    @POST("/")
    Response qpJsonRequestSynchronous(@Body QPJsonRequestBody.Json json);

    /**
     * The body object goes through the adapter's converter before it is posted to the same root
     * URL as the synchronous form.
     */
    @POST("/")
    void qpJsonRequest(@Body QPJsonRequestBody.Json json, Callback<String> callback);

    /********************** QP REST *****************************/

    @DELETE("/{path}")
    void qpRESTRequestDELETE(@Path(value = "path", encode = false) String path, Callback<String> model);

    /**
     * With encode = false the path is inserted as given, so "a/b" keeps its slash as a path
     * separator and any other special characters must be encoded by the caller.
     */
    @DELETE("/{path}")
    String qpRESTRequestDELETE(@Path(value = "path", encode = false) String path);

    /**
     * Each map entry becomes a query parameter; an empty map adds none.
     */
    @GET("/{path}")
    void qpRESTRequestGET(@Path(value = "path", encode = false) String path, @QueryMap Map<String, String> parameters, Callback<String> model);

    @GET("/{path}")
    String qpRESTRequestGET(@Path(value = "path", encode = false) String path, @QueryMap Map<String, String> parameters);

    @POST("/{path}")
    void qpRESTRequestPOST(@Path(value = "path", encode = false) String path, @Body TypedInput multipartForm, Callback<String> model);

    @POST("/{path}")
    String qpRESTRequestPOST(@Path(value = "path", encode = false) String path, @Body TypedInput multipartForm);

    @PUT("/{path}")
    void qpRESTRequestPUT(@Path(value = "path", encode = false) String path, @Body TypedInput content, Callback<String> model);

    @PUT("/{path}")
    String qpRESTRequestPUT(@Path(value = "path", encode = false) String path, @Body TypedInput content);
}
