/*
 * Turns a DOM node list of container component entries into components by passing the whole job to
 * the base parser and returning its list unchanged.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.configuration.QMComponentFactory;

import java.util.ArrayList;

import mf.org.w3c.dom.NodeList;

public class QMComponentsContainerXMLParser extends QMComponentsXMLBaseParser {

    private static final String TAG = QMComponentsContainerXMLParser.class.getName();


    /**
     * The factory goes straight to the base parser; this class keeps no state of its own.
     */
    public QMComponentsContainerXMLParser(QMComponentFactory componentFactory) {
        super(componentFactory);
    }

    @Override
    public ArrayList<QMComponent> parse(Context context, QMQuickEvent qmQuickEvent, NodeList nodeList) {

        // Nothing is added to the inherited parsing.
        ArrayList<QMComponent> containerComponents = super.parse(context, qmQuickEvent, nodeList);

        return containerComponents;

    }

}
