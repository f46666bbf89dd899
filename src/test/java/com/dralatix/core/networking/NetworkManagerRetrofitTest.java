package com.dralatix.core.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.OkClient;

/**
 * NetworkManagerRetrofit against a local HTTP server: the JSON-RPC envelope, REST results and
 * multipart uploads as the network helpers see them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerRetrofitTest {

    private HttpServer server;
    private String baseUrl;
    private NetworkManagerRetrofit manager;

    private volatile int replyStatus = 200;
    private volatile String replyBody = "";
    private volatile Map<String, String> replyHeaders = new HashMap<>();
    private volatile String requestMethod;
    private volatile String requestUri;
    private volatile String requestBody;
    private volatile Map<String, List<String>> requestHeaders;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requestMethod = exchange.getRequestMethod();
                requestUri = exchange.getRequestURI().toString();
                requestHeaders = exchange.getRequestHeaders();
                requestBody = read(exchange.getRequestBody());
                for (Map.Entry<String, String> header : replyHeaders.entrySet()) {
                    exchange.getResponseHeaders().add(header.getKey(), header.getValue());
                }
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                byte[] bytes = replyBody.getBytes("UTF-8");
                exchange.sendResponseHeaders(replyStatus, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();

        final List<String> trustedDomains = Collections.singletonList("127.0.0.1");
        QMQuickEvent quickEvent = (QMQuickEvent) Proxy.newProxyInstance(QMQuickEvent.class.getClassLoader(),
                new Class[]{QMQuickEvent.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getTrustedDomains")) {
                            return trustedDomains;
                        }
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        manager = new NetworkManagerRetrofit(new OkClient(new OkHttpClient()),
                new NetworkTrustedDomainManagerImpl(trustedDomains), new NetworkManagerLogLevel(), quickEvent);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    private static NetworkContext networkContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId("app1");
        return context;
    }

    /**
     * Retrofit hands asynchronous results to the main looper.
     */
    private static void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", done[0]);
    }

    @Test
    public void rpcPostsTheJsonRpcBodyAndReturnsTheResultOfTheEnvelope() throws Exception {
        replyBody = "{\"id\":\"1\",\"result\":{\"token\":\"t1\"},\"error\":null}";
        Map<String, String> headers = new HashMap<>();
        headers.put("auth-token", "tok");

        String result = manager.callRPCMethodNameSynchronous(baseUrl + "/rpc/service/core/app1", networkContext(),
                new QPJsonRequestBody.Builder("login").add("user").add(3).build(), headers);

        assertEquals("t1", new JSONObject(result).getString("token"));
        assertEquals("POST", requestMethod);
        assertEquals("/rpc/service/core/app1/", requestUri);
        JSONObject sent = new JSONObject(requestBody);
        assertEquals("login", sent.getString("method"));
        assertEquals("user", sent.getJSONArray("params").getString(0));
        assertEquals(3, sent.getJSONArray("params").getInt(1));
        assertEquals("tok", requestHeaders.get("Auth-token").get(0));
    }

    @Test
    public void rpcErrorsKeepTheServerTextWhereTheHelpersReadIt() throws Exception {
        final String[] data = new String[1];
        final NetworkManagerException[] error = new NetworkManagerException[1];
        final boolean[] done = new boolean[1];
        NetworkCompletionCallback callback = new NetworkCompletionCallback() {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                data[0] = result;
                error[0] = e;
                done[0] = true;
                return false;
            }
        };

        replyBody = "{\"id\":\"1\",\"result\":null,\"error\":\"The X-QM-Session token is expired\"}";
        manager.callRPCMethodName(baseUrl + "/rpc/service/core/app1", networkContext(),
                new QPJsonRequestBody.Builder("getStatus").build(), null, callback);
        waitFor(done);
        assertEquals("The X-QM-Session token is expired", error[0].getErrorMessage());

        // a business error carries both an error and a result
        replyBody = "{\"id\":\"1\",\"result\":[\"minLength\"],\"error\":\"Invalid password\"}";
        done[0] = false;
        manager.callRPCMethodName(baseUrl + "/rpc/service/core/app1", networkContext(),
                new QPJsonRequestBody.Builder("updatePassword").build(), null, callback);
        waitFor(done);
        assertEquals("Invalid password", data[0]);
        assertEquals("[\"minLength\"]", error[0].getParams()[0]);
    }

    @Test
    public void restGivesTheRawBodyAndTheResponseHeadersOrTheStatusOfAFailure() throws Exception {
        replyBody = "{\"notes\":[]}";
        // the JDK server writes header names as "Last-modified"
        replyHeaders.put("Last-Modified", "Tue, 15 Nov 1994 08:12:31 GMT");
        final String[] body = new String[1];
        final QPRESTRequestResponse[] response = new QPRESTRequestResponse[1];
        final NetworkManagerException[] error = new NetworkManagerException[1];
        final boolean[] done = new boolean[1];
        NetworkRESTCompletionCallback callback = new NetworkRESTCompletionCallback() {
            @Override
            public boolean done(String result, QPRESTRequestResponse restResponse, NetworkManagerException e) {
                body[0] = result;
                response[0] = restResponse;
                error[0] = e;
                done[0] = true;
                return false;
            }
        };
        Map<String, String> query = new HashMap<>();
        query.put("timestamp", "0");

        manager.callREST(NetworkManagerInterface.RESTMethod.GET, baseUrl + "/rest/app1/component/mynotes/1", "notes",
                networkContext(), null, new HashMap<String, String>(), query, callback);
        waitFor(done);

        assertNull(error[0]);
        assertEquals("{\"notes\":[]}", body[0]);
        assertEquals("/rest/app1/component/mynotes/1/notes?timestamp=0", requestUri);
        assertEquals(200, response[0].getStatus());
        assertEquals("Tue, 15 Nov 1994 08:12:31 GMT", response[0].getResponseHeaders().get("Last-modified"));

        replyStatus = 404;
        replyBody = "";
        done[0] = false;
        manager.callREST(NetworkManagerInterface.RESTMethod.PUT, baseUrl + "/rest/app1/component/mynotes/1", "notes/7",
                networkContext(), "{}", new HashMap<String, String>(), null, callback);
        waitFor(done);

        assertNotNull(error[0]);
        assertEquals(404, response[0].getStatus());
        assertEquals("PUT", requestMethod);
    }

    @Test
    public void multipartPostsTheFormToTheUploadPathAndFollowsTheUpload() throws Exception {
        replyBody = "{\"result\":\"ok\"}";
        NetworkManagerMultipartFormMetadata metadata = new NetworkManagerMultipartFormMetadata();
        metadata.setFileFieldName("media");
        metadata.setFileName("media.jpg");
        metadata.setFileMimeType("image/jpeg");
        metadata.getExtraParams().put("comment", "hello");
        final String[] result = new String[1];
        final boolean[] done = new boolean[1];
        final int[] progress = {-1};
        final boolean[] finished = new boolean[1];

        manager.multipartFormRequest(baseUrl + "/upload/photo?key=1", networkContext(), new byte[10000], metadata,
                new NetworkCompletionCallback() {
                    @Override
                    public boolean done(HashMap<String, String> headers, String data, NetworkManagerException e) {
                        result[0] = data;
                        done[0] = true;
                        return false;
                    }
                }, new NetworkProgressCallback() {
                    @Override
                    public void processing(int percentage) {
                        progress[0] = percentage;
                    }

                    @Override
                    public void finishedProcessing() {
                        finished[0] = true;
                    }
                });
        waitFor(done);

        assertEquals("{\"result\":\"ok\"}", result[0]);
        assertEquals("POST", requestMethod);
        assertEquals("/upload/photo?key=1", requestUri);
        assertTrue(requestHeaders.get("Content-type").get(0).startsWith("multipart/form-data"));
        assertTrue(requestBody.contains("name=\"comment\""));
        assertTrue(requestBody.contains("hello"));
        assertTrue(requestBody.contains("name=\"media\"; filename=\"media.jpg\""));
        assertTrue(requestBody.indexOf("name=\"comment\"") < requestBody.indexOf("name=\"media\""));
        assertEquals(100, progress[0]);
        assertTrue(finished[0]);
    }
}
