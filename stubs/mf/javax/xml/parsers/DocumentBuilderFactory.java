/*
 * Stand-in for mf.javax.xml.parsers.DocumentBuilderFactory of xerces-for-android, which no
 * registry serves; hands on to the platform's javax.xml.parsers.DocumentBuilderFactory.
 */
package mf.javax.xml.parsers;

/** Configures and makes DOM parsers. */
public class DocumentBuilderFactory {
    private final javax.xml.parsers.DocumentBuilderFactory factory;

    private DocumentBuilderFactory(javax.xml.parsers.DocumentBuilderFactory factory) {
        this.factory = factory;
    }

    public static DocumentBuilderFactory newInstance() {
        return new DocumentBuilderFactory(javax.xml.parsers.DocumentBuilderFactory.newInstance());
    }

    /** Throws when the platform's parser does not know the feature or cannot set it so. */
    public void setFeature(String name, boolean value) throws ParserConfigurationException {
        try {
            // Only features the platform's parser knows can be set, so a feature that
            // xerces-for-android supports may still throw here.
            factory.setFeature(name, value);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new ParserConfigurationException(e);
        }
    }

    public void setXIncludeAware(boolean state) {
        factory.setXIncludeAware(state);
    }

    public void setExpandEntityReferences(boolean expandEntityRef) {
        factory.setExpandEntityReferences(expandEntityRef);
    }

    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        try {
            return new DocumentBuilder(factory.newDocumentBuilder());
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new ParserConfigurationException(e);
        }
    }
}
