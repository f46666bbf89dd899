/*
 * Parses a home screen document with a tablet and a mobile containers block, and checks the table
 * the parser builds, keyed by container position. The main entry comes from the mobile block,
 * where it is the component C1. The left container has a top image config and a bottom component
 * config. A container whose key matches no position is stored under invalid, with type none.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_CONFIG_POSITION;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE;

import java.io.StringReader;
import java.util.Hashtable;

import mf.javax.xml.parsers.DocumentBuilderFactory;
import mf.org.w3c.dom.NodeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class QMHomeScreenContainerParserTest {

    /**
     * The tablet block also has a main container, of type nineIcon, so the assertions on main show
     * which block was read. The sideways key and carousel type are read as unknown, as the second
     * test shows.
     */
    private static final String HOME_SCREEN = "<homeScreen>"
            + "<containers platform=\"tablet\"><container key=\"main\" type=\"nineIcon\"/></containers>"
            + "<containers platform=\"mobile\">"
            + "<container key=\"main\" type=\"component\" ref=\"C1\"/>"
            + "<container key=\"left\" type=\"componentsListing\"><configs>"
            + "<config position=\"top\" type=\"image\" ref=\"banner.png\"/>"
            + "<config position=\"bottom\" type=\"component\" ref=\"B7\"/>"
            + "</configs></container>"
            + "<container key=\"sideways\" type=\"carousel\"/>"
            + "</containers></homeScreen>";

    /**
     * Every containers element, tablet and mobile, is passed to the parser together.
     */
    private Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parse(String xml) throws Exception {
        NodeList containers = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("containers");
        return new QMHomeScreenContainerParser(RuntimeEnvironment.getApplication()).parse(containers);
    }

    @Test
    public void readsThePhoneContainersAndTheirTopAndBottomConfigs() throws Exception {
        Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> containers = parse(HOME_SCREEN);

        QMHomeScreenContainer main = containers.get(HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
        assertEquals(HOME_SCREEN_CONTAINER_TYPE.component, main.getContainerType());
        assertEquals("C1", main.getComponentId());
        // A container with no configs element has no top config.
        assertNull(main.getTopConfig());

        QMHomeScreenContainer left = containers.get(HOME_SCREEN_CONTAINER_POSITION_TYPE.left);
        // Each config is looked up by position, and can be queried by its type and for its ref
        // value.
        assertTrue(left.containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top));
        assertEquals("banner.png", left.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top));
        // The bottom config is a component, so the image check is false there even though a config
        // exists.
        assertFalse(left.containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom));
        assertTrue(left.containsConfigForComponent(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom));
        assertEquals("B7", left.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom));
    }

    @Test
    public void anUnknownKeyOrTypeFallsBackInsteadOfDroppingTheContainer() throws Exception {
        // A key outside the position enum is stored under invalid and not skipped, and the unknown
        // type becomes none.
        QMHomeScreenContainer unknown = parse(HOME_SCREEN).get(HOME_SCREEN_CONTAINER_POSITION_TYPE.invalid);
        assertEquals(HOME_SCREEN_CONTAINER_TYPE.none, unknown.getContainerType());
    }
}
