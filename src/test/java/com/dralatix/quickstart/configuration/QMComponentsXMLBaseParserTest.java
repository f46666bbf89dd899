/*
 * Gives the components XML parser a single Menu component whose list items nest two levels deep.
 * The factory builds a web view component only for the names in COMPONENTS. Items it builds become
 * child components under their nearest built ancestor, indexed in order. Items it refuses become
 * general list items, with their nested items flattened after them, and no item is parsed twice.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mf.javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class QMComponentsXMLBaseParserTest {

    /** Builds a component for these names; any other listItem is a general item. */
    private static final List<String> COMPONENTS = Arrays.asList("Menu", "S1", "Leaf", "S2");

    @Test
    public void eachNestedListItemIsParsedOnceUnderItsNearestComponent() throws Exception {
        // S1 holds Leaf, S2 has no children, and Group, which the factory refuses, holds Inner.
        String xml = "<components><component name=\"Menu\">"
                + "<listItem name=\"S1\"><listItem name=\"Leaf\"/></listItem>"
                + "<listItem name=\"S2\"/>"
                + "<listItem name=\"Group\"><listItem name=\"Inner\"/></listItem>"
                + "</component></components>";
        QMComponentFactory factory = new QMComponentFactory() {
            @Override
            public QMComponent createQMComponent(Context context, QMQuickEvent qmQuickEvent, String name) {
                // The three-argument form forwards with an empty key, so both overloads follow one
                // rule.
                return createQMComponent(context, qmQuickEvent, name, "");
            }

            @Override
            public QMComponent createQMComponent(Context context, QMQuickEvent qmQuickEvent, String name, String key) {
                // Returning null marks the name as something other than a component.
                return COMPONENTS.contains(name) ? new QMWebViewComponent(context, qmQuickEvent) : null;
            }
        };

        QMComponentBase menu = (QMComponentBase) new QMComponentsXMLBaseParser(factory).parse(RuntimeEnvironment.getApplication(), null,
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                        .getElementsByTagName("component")).get(0);

        List<String> children = new ArrayList<String>();
        for (QMComponentBase child : menu.getComponentListItems()) {
            children.add(child.getName());
            // Each child's list index equals its position: 0 for S1 and 1 for S2.
            assertEquals(children.size() - 1, child.getListItemIndex());
        }
        assertEquals(Arrays.asList("S1", "S2"), children);
        // Leaf sits under S1 and not beside it, so it was not also parsed as one of Menu's own
        // items.
        assertEquals("Leaf", menu.getComponentListItems().get(0).getComponentListItems().get(0).getName());
        List<String> general = new ArrayList<String>();
        for (QMListItem item : menu.getComponentGeneralListItems()) {
            general.add(item.getName());
        }
        // Inner follows Group in the general list, because Group is not a component that could
        // hold it.
        assertEquals(Arrays.asList("Group", "Inner"), general);
    }
}
