package com.dralatix.qmactivity.detailwidget.datamapper;

/**
 * Data of the widgets that show several images (QMMultiImageWidget).
 */
public interface QMMultiImagesWidgetDataMapperInterface {
}
