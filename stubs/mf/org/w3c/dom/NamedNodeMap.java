/*
 * Stand-in for mf.org.w3c.dom.NamedNodeMap of xerces-for-android, which no registry serves; hands
 * on to the platform's org.w3c.dom.NamedNodeMap.
 */
package mf.org.w3c.dom;

/** The attributes of an element, by name and by index. */
public interface NamedNodeMap {
    /** The attribute of that name, or null. */
    Node getNamedItem(String name);

    /** The attribute at that index, or null when the index is out of range. */
    Node item(int index);

    /**
     * The DOM NamedNodeMap also declares setNamedItem, removeNamedItem and namespace lookups, none
     * of which this stub has.
     */
    int getLength();
}
