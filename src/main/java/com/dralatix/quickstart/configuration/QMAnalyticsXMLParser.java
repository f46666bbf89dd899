/*
 * Turns a list of component elements into a two-level map. Each component's name attribute maps to
 * a map from each nested event's key attribute to that event's name attribute. Components without
 * a non-empty name are skipped. Any exception ends parsing, is logged, and the map filled so far
 * is returned.
 */
package com.dralatix.quickstart.configuration;

import android.util.Log;

import com.dralatix.core.tools.log.QL;

import java.util.HashMap;

import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

public class QMAnalyticsXMLParser {

    protected static final String NAME = "name";
    protected static final String KEY = "key";

    public HashMap<String, HashMap<String, String>> parse(NodeList components) {

        HashMap<String, HashMap<String, String>> hash = new HashMap<String, HashMap<String, String>>();

        try {
            for (int componentIndex = 0; componentIndex < components.getLength(); componentIndex++) {

                // Each node must be an Element. Any other node type throws ClassCastException,
                // which ends the whole parse.
                Element component = (Element) components.item(componentIndex);
                NamedNodeMap componentAttr = component.getAttributes();
                String componentKey = "";
                for (int i = 0; i < componentAttr.getLength(); i++) {
                    Node attr = componentAttr.item(i);
                    if (attr.getNodeName().equals(NAME))
                        componentKey = attr.getNodeValue().toString();
                }

                if (componentKey.length() > 0) {

                    HashMap<String, String> events = new HashMap<String, String>();

                    // Matches all descendants, not only direct children, so events nested deeper
                    // are collected too.
                    NodeList _events = component.getElementsByTagName("event");

                    for(int eventIndex = 0; eventIndex <_events.getLength(); eventIndex++) {

                        Element _event = (Element)_events.item(eventIndex);
                        NamedNodeMap _eventAttr = _event.getAttributes();
                        String value = "";
                        String key = "";

                        for (int eventAttrIndex = 0; eventAttrIndex < _eventAttr.getLength(); eventAttrIndex++) {
                            Node attr = _eventAttr.item(eventAttrIndex);
                            if (attr.getNodeName().equals(KEY)) {
                                key = attr.getNodeValue();
                            }
                            else if (attr.getNodeName().equals(NAME)) {
                                value = attr.getNodeValue();
                            }
                        }
                        // Missing attributes default to the empty string, so <event name="open"/>
                        // maps "" to "open". A later event with the same key overwrites the
                        // earlier one.
                        events.put(key, value);
                    }

                    // A repeated component name replaces the earlier component's events.
                    hash.put(componentKey, events);
                }
            }
        }
        catch(Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing analytics for 'application.xml'", e);
        }

        return hash;
    }
}
