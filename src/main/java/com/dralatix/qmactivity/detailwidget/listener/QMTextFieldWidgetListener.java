/*
 * Callback through which a text field widget reports each typed text together with its component
 * key.
 */
package com.dralatix.qmactivity.detailwidget.listener;

/**
 * Receives the text typed for a text field widget, with the key of the component it was typed for.
 */
public interface QMTextFieldWidgetListener {

    void updateText(String componentKey, String text);
}
