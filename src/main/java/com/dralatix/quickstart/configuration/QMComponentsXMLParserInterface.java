/*
 * Contract for turning a list of component XML nodes and their event into the app's components.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import java.util.ArrayList;

import mf.org.w3c.dom.NodeList;

public interface QMComponentsXMLParserInterface {
    public ArrayList<QMComponent> parse(Context context, QMQuickEvent qmQuickEvent, NodeList nodeList);
}
