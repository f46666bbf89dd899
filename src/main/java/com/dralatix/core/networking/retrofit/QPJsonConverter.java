/*
 * Extends Retrofit's GsonConverter only for reading. A String response type short-circuits into
 * copying the whole body stream into a string, while every other type, and all request bodies, go
 * through GsonConverter with UTF-8.
 */
package com.dralatix.core.networking.retrofit;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;

/**
 * Converter of the QP services: request bodies are written as UTF-8 JSON by Gson, and a response
 * asked for as a String is handed over raw, as the body's text in its charset (UTF-8 when the
 * mime type names none), so that the network manager can read the JSON-RPC envelope itself.
 * Other response types are read by Gson.
 */
public class QPJsonConverter extends GsonConverter {

    private static final String DEFAULT_CHARSET = "UTF-8";

    public QPJsonConverter(Gson gson) {
        super(gson, DEFAULT_CHARSET);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        if (type == String.class) {
            // "application/json; charset=ISO-8859-1" decodes as ISO-8859-1; a plain
            // "application/json" decodes as UTF-8.
            String charset = MimeUtil.parseCharset(body.mimeType(), DEFAULT_CHARSET);
            InputStream in = null;
            try {
                in = body.in();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                // Reads to the end of the stream, so the whole body is held in memory. Decoding
                // only at the end keeps multi-byte characters that straddle buffer reads intact.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return new String(out.toByteArray(), charset);
            } catch (IOException e) {
                // Read failures reach Retrofit as a ConversionException wrapping the IOException.
                throw new ConversionException(e);
            } finally {
                if (in != null) {
                    try {
                        // A failure to close is ignored, so it cannot hide the result or the
                        // earlier error.
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return super.fromBody(body, type);
    }
}
