/*
 * Part of the stand-in for xerces-for-android (mf.org.w3c.dom, mf.javax.xml.parsers), which no
 * registry serves: the mf.org.w3c.dom nodes over the platform's org.w3c.dom nodes.
 */
package mf.javax.xml.parsers;

import mf.org.w3c.dom.Document;
import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

/**
 * Wraps platform nodes. An element comes out as an Element and a document as a Document, so that
 * the parsers' casts hold where they would hold on xerces' own nodes (and fail where they would).
 */
final class PlatformNodes {
    private static final String WRAPPER = "mf.wrapper";

    private PlatformNodes() {
    }

    static Node wrap(org.w3c.dom.Node node) {
        if (node == null) {
            return null;
        }
        // One wrapper a node, so that nodes compare by identity as xerces' own do.
        Node wrapped = (Node) node.getUserData(WRAPPER);
        if (wrapped == null) {
            if (node instanceof org.w3c.dom.Element) {
                wrapped = new ElementNode((org.w3c.dom.Element) node);
            } else if (node instanceof org.w3c.dom.Document) {
                wrapped = new DocumentNode((org.w3c.dom.Document) node);
            } else {
                // Text, attributes and all other kinds become a plain node that offers only the
                // shared Node methods.
                wrapped = new PlainNode(node);
            }
            // The wrapper is kept in the platform node's user data with no handler, so a cloned or
            // imported platform node gets a wrapper of its own.
            node.setUserData(WRAPPER, wrapped, null);
        }
        return wrapped;
    }

    static NodeList wrap(final org.w3c.dom.NodeList list) {
        if (list == null) {
            return null;
        }
        // Each call gives a new list wrapper, so lists are not identical across calls as nodes
        // are, and each item is read from the platform list at the time of the call.
        return new NodeList() {
            @Override
            public Node item(int index) {
                return wrap(list.item(index));
            }

            @Override
            public int getLength() {
                return list.getLength();
            }
        };
    }

    static NamedNodeMap wrap(final org.w3c.dom.NamedNodeMap map) {
        if (map == null) {
            return null;
        }
        return new NamedNodeMap() {
            @Override
            public Node getNamedItem(String name) {
                return wrap(map.getNamedItem(name));
            }

            @Override
            public Node item(int index) {
                return wrap(map.item(index));
            }

            @Override
            public int getLength() {
                return map.getLength();
            }
        };
    }

    private static class PlainNode implements Node {
        final org.w3c.dom.Node node;

        PlainNode(org.w3c.dom.Node node) {
            this.node = node;
        }

        @Override
        public String getNodeName() {
            return node.getNodeName();
        }

        @Override
        public String getNodeValue() {
            return node.getNodeValue();
        }

        @Override
        public NamedNodeMap getAttributes() {
            return wrap(node.getAttributes());
        }

        @Override
        public NodeList getChildNodes() {
            return wrap(node.getChildNodes());
        }

        @Override
        public Node getParentNode() {
            return wrap(node.getParentNode());
        }

        @Override
        public void normalize() {
            node.normalize();
        }
    }

    private static final class ElementNode extends PlainNode implements Element {
        ElementNode(org.w3c.dom.Element element) {
            super(element);
        }

        @Override
        public String getAttribute(String name) {
            return ((org.w3c.dom.Element) node).getAttribute(name);
        }

        @Override
        public NodeList getElementsByTagName(String name) {
            return wrap(((org.w3c.dom.Element) node).getElementsByTagName(name));
        }
    }

    private static final class DocumentNode extends PlainNode implements Document {
        DocumentNode(org.w3c.dom.Document document) {
            super(document);
        }

        @Override
        public Element getDocumentElement() {
            return (Element) wrap(((org.w3c.dom.Document) node).getDocumentElement());
        }

        @Override
        public NodeList getElementsByTagName(String tagname) {
            return wrap(((org.w3c.dom.Document) node).getElementsByTagName(tagname));
        }
    }
}
