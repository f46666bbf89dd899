/*
 * Stand-in for mf.org.w3c.dom.NodeList of xerces-for-android, which no registry serves; hands on
 * to the platform's org.w3c.dom.NodeList.
 */
package mf.org.w3c.dom;

/** An ordered list of nodes. */
public interface NodeList {
    /** The node at that index, or null when the index is out of range. */
    Node item(int index);

    int getLength();
}
