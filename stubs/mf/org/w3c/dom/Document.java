/*
 * Stand-in for mf.org.w3c.dom.Document of xerces-for-android, which no registry serves; hands on
 * to the platform's org.w3c.dom.Document.
 */
package mf.org.w3c.dom;

/** A parsed document. */
public interface Document extends Node {
    /**
     * Unlike the DOM Document, which also creates, imports and adopts nodes, this stub declares
     * only these two lookups.
     */
    Element getDocumentElement();

    /** All elements of that tag name ("*" for all) in the document, in document order. */
    NodeList getElementsByTagName(String tagname);
}
