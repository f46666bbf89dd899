/*
 * Stand-in for mf.javax.xml.parsers.DocumentBuilder of xerces-for-android, which no registry
 * serves; parses with the platform's javax.xml.parsers.DocumentBuilder and hands out its document
 * as mf.org.w3c.dom nodes.
 */
package mf.javax.xml.parsers;

import java.io.IOException;

import mf.org.w3c.dom.Document;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Parses XML into a DOM document. */
public class DocumentBuilder {
    private final javax.xml.parsers.DocumentBuilder builder;

    DocumentBuilder(javax.xml.parsers.DocumentBuilder builder) {
        this.builder = builder;
    }

    /** Throws SAXException when the input is not well-formed XML (or declares what is disallowed). */
    public Document parse(InputSource is) throws SAXException, IOException {
        // The platform's parser does the parsing, so the input accepted and the errors raised
        // follow the platform, not xerces-for-android.
        return (Document) PlatformNodes.wrap(builder.parse(is));
    }
}
