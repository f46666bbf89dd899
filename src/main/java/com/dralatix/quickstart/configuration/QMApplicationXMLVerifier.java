/*
 * Checks whether a file parses as XML and contains at least one application element. It first
 * tries to forbid doctype declarations on the parser factory. Only if that feature is rejected
 * does it turn off external general and parameter entities instead. It then disables external DTD
 * loading, XInclude and entity-reference expansion, logging each setting the parser refuses. Any
 * failure while reading or parsing the file yields false rather than an exception.
 */
package com.dralatix.quickstart.configuration;

import android.util.Log;

import com.dralatix.core.tools.log.QL;

import java.io.FileReader;

import mf.javax.xml.parsers.DocumentBuilder;
import mf.javax.xml.parsers.DocumentBuilderFactory;
import mf.javax.xml.parsers.ParserConfigurationException;
import mf.org.w3c.dom.Document;
import mf.org.w3c.dom.NodeList;

import org.xml.sax.InputSource;

public class QMApplicationXMLVerifier {
    public boolean parseVerification(String eventApplicationXMLPath) {
        boolean pass = false;
        // Holds the feature currently being set, so the log message can name the one that was
        // rejected.
        String feature = "";
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            feature = "http://apache.org/xml/features/disallow-doctype-decl";
            builderFactory.setFeature(feature, true);
        } catch (ParserConfigurationException e) {
            Log.i(QL.LOG_KEY.XML.name(), "ParserConfigurationException was thrown. The feature '" + feature + "' is probably not supported by your XML processor.");

            /*
             * If you can't completely disable DTDs, then at least do the following:
             * Xerces 1 -
             * http://xerces.apache.org/xerces-j/features.html#external-general-entities
             * Xerces 2 - http://xerces.apache.org/xerces2-j/features.html#external-general-entities
             * JDK7+ - http://xml.org/sax/features/external-general-entities
             */
            feature = "http://xml.org/sax/features/external-general-entities";
            try {
                builderFactory.setFeature(feature, false);
            } catch (ParserConfigurationException e1) {
                Log.i(QL.LOG_KEY.XML.name(),"Could not disallow doctype decl - external-general-entities");
            }


            /*
             * If you can't completely disable DTDs, then at least do the following:
             * Xerces 1 -
             * http://xerces.apache.org/xerces-j/features.html#external-parameter-entities
             * Xerces 2 - http://xerces.apache.org/xerces2-j/features.html#external-parameter-entities
             * JDK7+ - http://xml.org/sax/features/external-parameter-entities
             */
            feature = "http://xml.org/sax/features/external-parameter-entities";
            try {
                builderFactory.setFeature(feature, false);
            } catch (ParserConfigurationException e1) {
                Log.i(QL.LOG_KEY.XML.name(),"Could not disallow doctype decl - external-parameter-entities");
            }
        }

        try {
            // Attempted whether or not the doctype ban succeeded.
            feature = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
            builderFactory.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            Log.i(QL.LOG_KEY.XML.name(),"Could not disable external DTDs");
        }

        try {
            // Both calls share one try, so if setXIncludeAware throws, setExpandEntityReferences
            // is never reached.
            builderFactory.setXIncludeAware(false);
            builderFactory.setExpandEntityReferences(false);
        } catch(Exception e) {
            Log.i(QL.LOG_KEY.XML.name(),"Could not disable additional items");

        }

        DocumentBuilder db = null;

        try {

            db = builderFactory.newDocumentBuilder();
            // FileReader uses the platform default charset. A missing path throws here and is
            // caught below as a failure.
            InputSource inputSource = new InputSource(new FileReader(eventApplicationXMLPath));
            Document doc = db.parse(inputSource);
            // Merges adjacent text nodes, which does not change the element count checked below.
            doc.getDocumentElement().normalize();

            // Searches the whole document, so an application element anywhere passes, not only at
            // the root.
            NodeList applicationNode = doc.getElementsByTagName("application");

            pass = applicationNode.getLength() != 0;

        } catch (Exception e) {
            pass = false;
        }


        return pass;
    }
}
