/*
 * Keeps three lookup tables that share the same slot keys: text, style and content descriptor are
 * each read by key. A table given as null yields null for every key. The tables are stored by
 * reference, so changes the caller makes to them later show through.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

import java.util.Hashtable;

/**
 * Texts keyed by slot name ("Text1", "Text2", ...), each with an optional style and content
 * descriptor. A missing table or key gives null.
 */
public class QMMultiTextDataMapper extends QMWidgetDataMapper {

    private Hashtable<String, String> mData;
    private Hashtable<String, QMWidgetStyle> mStyles;
    private Hashtable<String, String> mContentDescriptors;

    public QMMultiTextDataMapper(Hashtable<String, String> uniqueDataElements) {
        this(uniqueDataElements, null, null);
    }

    public QMMultiTextDataMapper(Hashtable<String, String> uniqueDataElements, Hashtable<String, QMWidgetStyle> stylesStringMap) {
        this(uniqueDataElements, stylesStringMap, null);
    }

    /**
     * Any of the three tables may be null; the shorter constructors pass null for the styles and
     * content descriptors they leave out.
     */
    public QMMultiTextDataMapper(Hashtable<String, String> uniqueDataElements, Hashtable<String, QMWidgetStyle> stylesStringMap, Hashtable<String, String> contentDescriptorsStringMap) {
        mData = uniqueDataElements;
        mStyles = stylesStringMap;
        mContentDescriptors = contentDescriptorsStringMap;
    }

    public String getData(String key) {
        // The null-key check matters because Hashtable.get throws NullPointerException on a null
        // key.
        return mData == null || key == null ? null : mData.get(key);
    }

    public QMWidgetStyle getStyle(String key) {
        return mStyles == null || key == null ? null : mStyles.get(key);
    }

    public String getContentDescriptor(String key) {
        return mContentDescriptors == null || key == null ? null : mContentDescriptors.get(key);
    }
}
