/*
 * Stand-in for mf.javax.xml.parsers.ParserConfigurationException of xerces-for-android, which no
 * registry serves; carries the platform's javax.xml.parsers.ParserConfigurationException.
 */
package mf.javax.xml.parsers;

/** The factory cannot give a parser with the configuration asked for. */
public class ParserConfigurationException extends Exception {
    public ParserConfigurationException(String msg) {
        super(msg);
    }

    ParserConfigurationException(javax.xml.parsers.ParserConfigurationException cause) {
        // Unlike the library's class, this one carries the platform exception as its cause.
        super(cause.getMessage(), cause);
    }
}
