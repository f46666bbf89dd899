/*
 * FilenameFilter for File.list or listFiles that matches the exact name or the name followed by a
 * dot; a null name accepts nothing.
 */
package com.dralatix.utility;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files named after a download's unique name, with or without a file extension: for
 * "App_123", both "App_123" and "App_123.pdf" but not "App_1234.pdf".
 */
public class SearchFile implements FilenameFilter {

    private final String mFileName;

    public SearchFile(String fileName) {
        mFileName = fileName;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Anything may follow the dot, so "App_123.pdf.tmp" is accepted too.
        return mFileName != null && filename != null
                && (filename.equals(mFileName) || filename.startsWith(mFileName + "."));
    }
}
