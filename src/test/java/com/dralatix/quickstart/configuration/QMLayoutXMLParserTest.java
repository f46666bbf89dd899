/*
 * Parses a single layout with two component icons, a splash element and a background element into
 * a QMLayout. Icons are looked up by component id and keep their order attribute.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import mf.javax.xml.parsers.DocumentBuilderFactory;
import mf.org.w3c.dom.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class QMLayoutXMLParserTest {

    @Test
    public void readsTheIconsByComponentIdAndTheSplashAndBackgroundFiles() throws Exception {
        // The order values do not follow document order, which shows they are read from the
        // attribute and not taken from position.
        String xml = "<layouts><layout small=\"small\">"
                + "<component id=\"A1\" icon=\"agenda.png\" order=\"2\"/>"
                + "<component id=\"S1\" icon=\"speakers.png\" order=\"1\"/>"
                + "<splash portrait=\"splash_p.png\" landscape=\"splash_l.png\"/>"
                + "<background portrait=\"bg.png\" landscape=\"bg_l.png\"/>"
                + "</layout></layouts>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

        // Each element kind is passed as its own node list, taken from the whole document and not
        // from inside the layout element.
        QMLayout layout = new QMLayoutXMLParser().parse(RuntimeEnvironment.getApplication(),
                doc.getElementsByTagName("component"), doc.getElementsByTagName("splash"), doc.getElementsByTagName("background"));

        assertEquals("agenda.png", layout.getComponentIcons().get("A1").getIcon());
        assertEquals(2, layout.getComponentIcons().get("A1").getOrder());
        assertEquals(1, layout.getComponentIcons().get("S1").getOrder());
        assertEquals("splash_p.png", layout.getSplashPortrait());
        assertEquals("splash_l.png", layout.getSplashLandscape());
        // Only the portrait file of the background is checked, through getBackground.
        assertEquals("bg.png", layout.getBackground());
    }
}
