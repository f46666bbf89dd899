/*
 * Stand-in for com.soldebex.common.PDFNetException of the Soldebex PDF SDK, a commercial PDF
 * viewing and annotation SDK that no registry serves.
 */
package com.soldebex.common;

/** A failure of the PDF SDK: a file that cannot be read or written, a document not locked. */
public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }

    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
