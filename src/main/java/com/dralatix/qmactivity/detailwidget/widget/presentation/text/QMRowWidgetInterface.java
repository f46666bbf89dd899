package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.widget.QMWidgetInterface;

/**
 * Row widget that can be given its data object after construction.
 */
public interface QMRowWidgetInterface<DataType extends QMObject> extends QMWidgetInterface {
	void attachData(DataType mQMObject);
}
