/*
 * Stand-in for mf.org.w3c.dom.Node of xerces-for-android, which no registry serves. The nodes come
 * from mf.javax.xml.parsers.DocumentBuilder and hand every call on to the platform's org.w3c.dom.
 */
package mf.org.w3c.dom;

/** A node of a parsed document: the members the configuration parsers read. */
public interface Node {
    /**
     * The DOM Node also declares getNodeType, getFirstChild, getTextContent and more, which this
     * stub lacks.
     */
    String getNodeName();

    /** The text of a text or attribute node; null for an element or a document. */
    String getNodeValue();

    /** The attributes of an element; null for any other kind of node. */
    NamedNodeMap getAttributes();

    NodeList getChildNodes();

    /** The node that holds this one; null for a document or a detached node. */
    Node getParentNode();

    /** Merges adjacent text nodes below this node and drops empty ones. */
    void normalize();
}
