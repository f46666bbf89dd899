package com.dralatix.utility;

/**
 * Progress of writing a stream to a file.
 */
public interface IOUtilityWriteStreamCallback {

    /**
     * @param bytesWritten the number of bytes written so far
     */
    void onFileWrite(int bytesWritten);

    /**
     * Called once after the whole stream was written.
     */
    void onFileWriteCompleted();
}
