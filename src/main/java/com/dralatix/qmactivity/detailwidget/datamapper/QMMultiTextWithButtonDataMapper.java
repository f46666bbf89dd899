/*
 * Extends the multi-text mapper, whose text values come from a table keyed by name. It adds two
 * button mappers built from entries in that table: "Text5" gives the scan-QR button label and
 * "Text6" the show-QR label. The constructors pass their tables unchanged to the parent.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

import java.util.Hashtable;

public class QMMultiTextWithButtonDataMapper extends QMMultiTextDataMapper {

    public QMMultiTextWithButtonDataMapper(Hashtable<String, String> uniqueDataElements) {
        super(uniqueDataElements);
    }

    public QMMultiTextWithButtonDataMapper(Hashtable<String, String> uniqueDataElements, Hashtable<String, QMWidgetStyle> stylesStringMap) {
        super(uniqueDataElements, stylesStringMap);
    }

    public QMMultiTextWithButtonDataMapper(Hashtable<String, String> uniqueDataElements, Hashtable<String, QMWidgetStyle> stylesStringMap, Hashtable<String, String> contentDescriptorsStringMap) {
        super(uniqueDataElements, stylesStringMap, contentDescriptorsStringMap);
    }


    /**
     * A new mapper with no style is built on each call, so setting its text does not change the
     * entry in the table.
     */
    public QMButtonWidgetDataMapper getScanQRDataMapper() {
        return new QMButtonWidgetDataMapper(getData("Text5"));
    }

    public QMButtonWidgetDataMapper getShowQRDataMapper() {
        return new QMButtonWidgetDataMapper(getData("Text6"));
    }
}
