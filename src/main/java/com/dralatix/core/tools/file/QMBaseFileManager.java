/*
 * Stores the given context in a protected field for subclasses; the QMFileManager methods are left
 * to them.
 */
package com.dralatix.core.tools.file;

import android.content.Context;

/**
 * Base of the file managers: holds the Android context whose files directory roots every path.
 */
public abstract class QMBaseFileManager implements QMFileManager {

    protected Context mContext;

    public QMBaseFileManager(Context context) {
        mContext = context;
    }
}
