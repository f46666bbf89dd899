/*
 * Event posted on the RxBus by QMEditTextWidget, telling whether its text is now empty.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

public class QMEditTextWidgetEvent {

    public boolean isTextEmpty;

    public QMEditTextWidgetEvent(boolean isTextEmpty) {
        this.isTextEmpty = isTextEmpty;
    }

}
