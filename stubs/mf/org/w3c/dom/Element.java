/*
 * Stand-in for mf.org.w3c.dom.Element of xerces-for-android, which no registry serves; hands on to
 * the platform's org.w3c.dom.Element.
 */
package mf.org.w3c.dom;

/** An element node. */
public interface Element extends Node {
    /** The attribute's value, or the empty string when the element has no such attribute. */
    String getAttribute(String name);

    /** All descendant elements of that tag name ("*" for all), in document order. */
    NodeList getElementsByTagName(String name);
}
