/*
 * Wraps the file bytes as a Retrofit typed output, so that Retrofit writes the file part through
 * writeTo. writeTo reports a percentage after each chunk of 4 KB and signals the end once.
 */
package com.dralatix.core.networking.retrofit;

import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedByteArray;

/**
 * The file part of a multipart upload: the raw bytes, under the file name and mime type of the
 * metadata, written in chunks so that the progress callback can follow the upload.
 */
public class QPByteArrayTypedOutput extends TypedByteArray {

    private static final int CHUNK_SIZE = 4 * 1024;

    private final String fileName;
    private final NetworkProgressCallback progressCallback;

    public QPByteArrayTypedOutput(NetworkManagerMultipartFormMetadata metadata, byte[] data, NetworkProgressCallback progressCallback) {
        super(metadata.getFileMimeType(), data);
        this.fileName = metadata.getFileName();
        this.progressCallback = progressCallback;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] bytes = getBytes();
        long total = bytes.length;
        int written = 0;
        // Empty data skips the loop and so never divides by zero; only finishedProcessing is
        // called.
        while (written < bytes.length) {
            int count = Math.min(CHUNK_SIZE, bytes.length - written);
            out.write(bytes, written, count);
            written += count;
            if (progressCallback != null) {
                // With 10000 bytes the chunks of 4096, 4096 and 1808 give 40, 81 and 100, since
                // integer division truncates.
                progressCallback.processing((int) (written * 100 / total));
            }
        }
        if (progressCallback != null) {
            progressCallback.finishedProcessing();
        }
    }
}
