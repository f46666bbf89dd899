/*
 * Reads the application XML file into a DOM document and copies its sections into one
 * QMQuickEventCoreImpl that the parser holds. parse(String) builds the document through
 * getDocument, then parse(Document) walks the top-level sections in a fixed order: application
 * attributes, domains, RPC URLs, services, style, database, layouts, components, home screen and
 * analytics. Each section is handled by a helper that writes fields of the shared qmQuickEvent.
 * Some helpers only log their failures, while an exception that escapes a helper makes the whole
 * parse return null. The same instance is returned on every successful parse, so repeated calls
 * add to or overwrite its fields.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.configuration.QMComponentRegistryFactory;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import mf.javax.xml.parsers.DocumentBuilder;
import mf.javax.xml.parsers.DocumentBuilderFactory;
import mf.org.w3c.dom.Document;
import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

import org.xml.sax.InputSource;

/**
 * Attribute names matched here come partly from the constants below and partly from the APP_* and
 * STYLE_* names inherited from QMQuickEventXMLParser.
 */
public class QMQuickEventCoreXMLParser extends QMQuickEventXMLParser<QMQuickEventCoreImpl> {

    /**
     * Created once in the constructor; every parse helper writes into it and parse(Document)
     * returns it, so all callers of one parser share this instance.
     */
    protected QMQuickEventCoreImpl qmQuickEvent;
    /**
     * Delegate that turns the containers elements under homeScreen into
     * qmQuickEvent.homeScreenContainers.
     */
    private QMHomeScreenContainerParser util;

    /**
     * Attribute names of the application element, checked in parseApplicationInfo.
     */
    static final String APP_TYPE = "appType";
    static final String APP_LOG_LEVEL = "mobileLog";
    static final String APP_PROJECT_MOD_TIME = "projectModTime";
    static final String APP_UUID = "uuid";
    static final String APP_EVENT_LOCATION = "location";
    static final String APP_EVENT_DATE = "eventDate";

    /**
     * Attribute names of the database element; parseDatabase reads both values as longs.
     */
    static final String DB_POLL_INTERVAL = "pollInterval";
    static final String DB_UPDATE_THRESHOLD = "updateThreshold";

    public QMQuickEventCoreXMLParser(Context context, QMHomeScreenContainerParser util) {
        super(context);
        this.qmQuickEvent = new QMQuickEventCoreImpl(context);
        this.util = util;
    }

    @Override
    public Document getDocument(String filePath) throws Exception {
        // Each feature is set in its own try block, so one rejected feature does not stop the
        // others; a rejection is only logged and parsing goes on with whatever the factory
        // accepted.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        String FEATURE;
        try {
            // Refusing any DOCTYPE is tried first because it blocks entity declarations
            // altogether; the two entity features below are turned off only when the processor
            // rejects this one.
            FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";
            dbf.setFeature(FEATURE, true);
        } catch (Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "ParserConfigurationException was thrown. The feature '" + "disallow-doctype-decl" + "' is probably not supported by your XML processor.");
            // Fall back to disabling external entities
            try {
                FEATURE = "http://xml.org/sax/features/external-general-entities";
                dbf.setFeature(FEATURE, false);
            } catch (Exception e1) {
                Log.i(QL.LOG_KEY.XML.name(), "Could not disallow doctype decl - external-general-entities");
            }
            try {
                FEATURE = "http://xml.org/sax/features/external-parameter-entities";
                dbf.setFeature(FEATURE, false);
            } catch (Exception e1) {
                Log.i(QL.LOG_KEY.XML.name(), "Could not disallow doctype decl - external-parameter-entities");
            }
        }
        try {
            // Applies whichever branch ran above, so external DTD files are not loaded even when a
            // DOCTYPE is allowed.
            FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
            dbf.setFeature(FEATURE, false);
        } catch (Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "Could not disable external DTDs");
        }
        try {
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
        } catch (Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "Could not disable additional items");
        }

        DocumentBuilder db = dbf.newDocumentBuilder();
        // The file is read as characters through FileReader, so the platform default charset
        // decodes it rather than any encoding named in the XML declaration.
        InputSource source = new InputSource(new FileReader(filePath));
        Document doc;
        doc = db.parse(source);
        // normalize merges adjacent text nodes, so parseTrustedDomains, which reads only the first
        // child of a domain element, sees the whole text.
        doc.getDocumentElement().normalize();

        return doc;
    }

    @Override
    public QMQuickEventCoreImpl parse(String filePath) throws IOException {
        // Any failure while reading or parsing the file is logged and yields null, so callers must
        // check for null; the declared IOException cannot escape this method.
        QMQuickEventCoreImpl qe = null;
        try {
            Document doc = getDocument(filePath);
            qe = parse(doc);
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Error parsing the QuickEvent application.xml", e);
        }
        return qe;
    }

    @Override
    public QMQuickEventCoreImpl parse(Document doc) throws IOException {
        // Only the first element of each tag name is used, and a section whose element is absent
        // is skipped without changing the fields it would set.
        NodeList nodeList;
        NamedNodeMap namedNodeMap;
        Element ele;
        try {
            // Application Info
            nodeList = doc.getElementsByTagName("application");
            // On an empty list item(0) returns null, which is what the null check below relies on.
            ele = (Element) nodeList.item(0);
            if (ele != null) {
                namedNodeMap = ele.getAttributes();
                parseApplicationInfo(ele, namedNodeMap);
            }

            //Trusted Domains
            qmQuickEvent.rpcUrls.clear();
            NodeList trustedDomainList;
            nodeList = doc.getElementsByTagName("trustedDomains");
            // A missing trustedDomains element means parseTrustedDomains is never called, so its
            // fixed extra entry is not added either.
            if (nodeList.getLength() > 0) {
                ele = (Element) nodeList.item(0);
                trustedDomainList = ele.getElementsByTagName("domain");
                parseTrustedDomains(ele, trustedDomainList);
            }

            //RPC
            NodeList rpcUrlNodeList;
            // rpcUrls was emptied before the domain section, so after this block it holds only the
            // methods listed in the current document.
            nodeList = doc.getElementsByTagName("rpcurls");
            if (nodeList.getLength() > 0) {
                ele = (Element) nodeList.item(0);
                rpcUrlNodeList = ele.getElementsByTagName("rpcurl");
                parseRPCUrls(ele, rpcUrlNodeList);
            }

            //QM Services
            parseQMServices(doc);

            // Style
            nodeList = doc.getElementsByTagName("style");
            // Style attributes are written onto the stylesheet that qmQuickEvent already holds, so
            // any attribute missing here leaves its value unchanged.
            ele = (Element) nodeList.item(0);
            if (ele != null) {
                namedNodeMap = ele.getAttributes();
                parseStyle(ele, namedNodeMap);
            }

            // Database
            nodeList = doc.getElementsByTagName("database");
            // A non-numeric interval makes Long.valueOf in parseDatabase throw; the exception
            // lands in the catch below and the whole parse returns null.
            ele = (Element) nodeList.item(0);
            if (ele != null) {
                namedNodeMap = ele.getAttributes();
                parseDatabase(ele, namedNodeMap);
            }

            // Form Layouts
            nodeList = doc.getElementsByTagName("layouts");
            ele = (Element) nodeList.item(0);
            if (ele != null) {
                parseLayouts(ele);
            }

            //Components
            nodeList = doc.getElementsByTagName("components");
            ele = (Element) nodeList.item(0);
            if (ele != null) {
                parseComponents(ele, getContext());
            }

            NodeList containerNodeList;
            nodeList = doc.getElementsByTagName("homeScreen");
            ele = (Element) nodeList.item(0);
            if (ele != null) {
                // Every containers element under the first homeScreen goes to the util parser, and
                // its result replaces the previous container list.
                containerNodeList = ele.getElementsByTagName("containers");
                qmQuickEvent.homeScreenContainers = util.parse(containerNodeList);
            }

            //Analytics
            nodeList = doc.getElementsByTagName("analytics");
            ele = (Element) nodeList.item(0);
            if (ele != null) {
                NodeList analyticsComponentNodeList = ele.getElementsByTagName("analytic");
                QMAnalyticsXMLParser analyticsParser = new QMAnalyticsXMLParser();
                // Entries from an earlier parse are kept and entries with the same key are
                // overwritten; a new map is assigned only when none exists yet.
                if (qmQuickEvent.analytics != null) {
                    qmQuickEvent.analytics.putAll(analyticsParser.parse(analyticsComponentNodeList));
                } else {
                    qmQuickEvent.analytics = analyticsParser.parse(analyticsComponentNodeList);
                }
            }


        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Error parsing the QuickEvent application.xml", e);
            // The caller gets null, although qmQuickEvent keeps whatever the earlier sections had
            // already written.
            return null;
        }

        return qmQuickEvent;
    }

    /**
     * Copies each recognized attribute into its field and ignores unknown names. Once every
     * attribute is read, postParseInfoSetup installs a user manager built from the event's QM
     * context.
     */
    private void parseApplicationInfo(Element ele, NamedNodeMap nodeList) {
        for (int i = 0; i < ele.getAttributes().getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeName().equals(APP_SHORT_NAME)) {
                qmQuickEvent.shortName = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_KEY)) {
                qmQuickEvent.appKey = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_TYPE)) {
                qmQuickEvent.appType = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_ANALYTICS_URL)) {
                qmQuickEvent.analyticsUrl = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_TIMEZONE)) {
                qmQuickEvent.timezone = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_VERSION)) {
                try {
                    // An unparsable version falls back to 1.0; for example "2.1" gives 2.1 and
                    // "2.1b" gives 1.0.
                    qmQuickEvent.version = Float.parseFloat(node.getNodeValue());
                } catch (Exception e) {
                    qmQuickEvent.version = 1f;
                }
            } else if (node.getNodeName().equals(APP_BASE_URL)) {
                String url = node.getNodeValue();
                // Drops exactly one trailing slash: "svc/" becomes "svc" and "svc//" becomes
                // "svc/".
                if (url.charAt(url.length() - 1) == '/') {
                    url = url.substring(0, url.length() - 1);
                }
                qmQuickEvent.baseUrl = url;
            } else if (node.getNodeName().equals(APP_BASE_REST_URL)) {
                String url = node.getNodeValue();
                // Unlike baseURL, the REST URL is stored as written, trailing slash included.
                qmQuickEvent.baseRESTUrl = url;
            } else if (node.getNodeName().equals(APP_EVENT_LOCATION)) {
                qmQuickEvent.eventLocation = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_EVENT_DATE)) {
                qmQuickEvent.eventDate = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_LOG_LEVEL)) {
                String nodeValue = node.getNodeValue();
                // logLevel becomes -1 when mobileLog is not an integer; for example "3" gives 3
                // and "debug" gives -1.
                int value = -1;
                try {
                    value = Integer.valueOf(nodeValue);
                } catch (Exception e) {
                    Log.w(QL.LOG_KEY.XML.name(), "application xml field [INVALID] - " + APP_LOG_LEVEL);
                }
                qmQuickEvent.logLevel = value;
            } else if (node.getNodeName().equals(APP_PROJECT_MOD_TIME)) {
                String nodeValue = node.getNodeValue();
                try {
                    // An unparsable projectModTime is stored as 1 instead of keeping the previous
                    // value.
                    qmQuickEvent.appXMLModTime = Long.parseLong(nodeValue);
                } catch (Exception e) {
                    Log.w(QL.LOG_KEY.XML.name(), "application xml field [INVALID] - " + APP_PROJECT_MOD_TIME);
                    qmQuickEvent.appXMLModTime = 1l;
                }
            } else if (APP_UUID.equals(node.getNodeName())) {
                qmQuickEvent.uuid = node.getNodeValue();
            }
        }
        postParseInfoSetup();
    }

    /**
     * Sends each attribute of the style element to setStyleValue, which subclasses can override to
     * handle more names.
     */
    protected void parseStyle(Element ele, NamedNodeMap nodeList) {


        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        for (int i = 0; i < ele.getAttributes().getLength(); i++) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = node.getNodeValue();
            setStyleValue(styleSheet, nodeName, nodeValue);
        }
    }

    /**
     * Maps each known attribute name to one stylesheet setter and ignores unknown names; the
     * quinary color and transparency names are matched as literal strings rather than constants.
     */
    protected void setStyleValue(QMStyleSheet styleSheet, String nodeName, String nodeValue) {
        if (STYLE_BACKGROUND_DEFAULT_RGB_COLOR.equals(nodeName)) {
            styleSheet.setBackgroundColor(nodeValue);
        } else if (STYLE_BAR_TINT_RGB_COLOR.equals(nodeName)) {
            styleSheet.setHeaderBarColor(nodeValue);
        } else if (STYLE_NAVIGATION_BACKGROUND_RGB_COLOR.equals(nodeName)) {
            styleSheet.setNavigationBackgroundColor(nodeValue);
        } else if (STYLE_NAVIGATION_TEXT_RGB_COLOR.equals(nodeName)) {
            styleSheet.setNavigationTextColor(nodeValue);
        } else if (STYLE_PRIMARY_RGB_COLOR.equals(nodeName)) {
            styleSheet.setTitleColor(nodeValue);
        } else if (STYLE_SECONDARY_RGB_COLOR.equals(nodeName)) {
            styleSheet.setSubtitleColor(nodeValue);
        } else if (STYLE_TERTIARY_RGB_COLOR.equals(nodeName)) {
            styleSheet.setBodyTextColor(nodeValue);
        } else if (STYLE_QUATERNARY_RGB_COLOR.equals(nodeName)) {
            styleSheet.setQuarternaryColor(nodeValue);
        } else if ("quinaryRGBColor".equals(nodeName)) {
            styleSheet.setQuinaryColor(nodeValue);
        } else if ("useTransparentView".equals(nodeName)) {
            // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" turn
            // transparency off.
            boolean value = Boolean.valueOf(nodeValue);
            styleSheet.setTransparency(value);
        }
    }

    /**
     * Values must be plain decimal longs such as "30000"; a NumberFormatException is not caught
     * here and propagates to parse(Document).
     */
    protected void parseDatabase(Element ele, NamedNodeMap nodeList) {
        for (int i = 0; i < ele.getAttributes().getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeName().equals(DB_POLL_INTERVAL)) {
                qmQuickEvent.dbPollInterval = Long.valueOf(node.getNodeValue());
            } else if (node.getNodeName().equals(DB_UPDATE_THRESHOLD)) {
                qmQuickEvent.dbUpdateThreshold = Long.valueOf(node.getNodeValue());
            }
        }
    }

    /**
     * The first attribute of each layout element is read as its size, and the element's component,
     * splash and background descendants go to one QMLayoutXMLParser. Only the sizes "small" and
     * "large" set qmQuickEvent.layout, and when several qualify the last one in the document wins.
     */
    private void parseLayouts(Element ele) {
        QMLayoutXMLParser layoutXMLParser = new QMLayoutXMLParser();
        NodeList layoutNodeList = ele.getElementsByTagName("layout");
        for (int i = 0; i < layoutNodeList.getLength(); i++) {
            Element component = (Element) layoutNodeList.item(i);
            String size = component.getAttributes().item(0).getNodeValue();
            NodeList layouts = component.getElementsByTagName("component");

            NodeList splashLayout = component.getElementsByTagName("splash");

            NodeList backgroundLayout = component.getElementsByTagName("background");

            if (size.equals("small")) {
                qmQuickEvent.layout = layoutXMLParser.parse(getContext(), layouts, splashLayout, backgroundLayout);
            } else if (size.equals("large")) {
                qmQuickEvent.layout = layoutXMLParser.parse(getContext(), layouts, splashLayout, backgroundLayout);
            }
        }
    }

    /**
     * A new registry factory is installed on qmQuickEvent before parsing, so the components parser
     * and the event share it. The three lookup maps are rebuilt from scratch, and when two
     * components share an id, name or key, the later one in the list holds that entry. onPostSetup
     * runs in a second loop, so all maps are complete before any component's setup begins.
     */
    protected void parseComponents(Element ele, Context context) {
        QMComponentRegistryFactory factory = new QMComponentRegistryFactory();
        qmQuickEvent.setQPComponentFactory(factory);
        QMComponentsXMLParser qpComponentsXMLParser = new QMComponentsXMLParser(factory);
        NodeList compNodeList = ele.getElementsByTagName("component");
        qmQuickEvent.qpComponentsList = qpComponentsXMLParser.parse(context, qmQuickEvent, compNodeList);
        qmQuickEvent.qpComponentsById = new HashMap<>();
        qmQuickEvent.qpComponentsByName = new HashMap<>();
        qmQuickEvent.qpComponentsByKey = new HashMap<>();

        for (QMComponent component : qmQuickEvent.qpComponentsList) {
            qmQuickEvent.qpComponentsById.put(component.getComponentId(), component);
            qmQuickEvent.qpComponentsByName.put(component.getName(), component);
            qmQuickEvent.qpComponentsByKey.put(component.getKey(), component);
        }

        for (QMComponent component : qmQuickEvent.qpComponentsList) {
            component.onPostSetup(context);
        }
    }


    /**
     * Each domain element's first child node supplies the value, and empty values are skipped. A
     * failure is logged and passed to ActivityUtility.killAppInDebug, and one fixed extra domain
     * is appended after the loop in every case.
     */
    protected void parseTrustedDomains(Element ele, NodeList nodeList) {
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element trustedDomain = (Element) nodeList.item(i);
                // An empty domain element has no child node, so item(0) is null; the resulting
                // exception goes to the catch below and the remaining domains are not read.
                String value = trustedDomain.getChildNodes().item(0).getNodeValue();
                if (!TextUtils.isEmpty(value)) {
                    qmQuickEvent.qpTrustedDomainList.add(value);
                }
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method parseTrustedDomains", e);
            ActivityUtility.killAppInDebug(this.getContext());
        }
        qmQuickEvent.qpTrustedDomainList.add("acl.appvendor.example");
    }

    /**
     * Builds a map from each rpcurl element's method attribute to its url attribute; elements
     * missing either attribute, or with an empty one, are skipped, and a repeated method keeps the
     * last url.
     */
    protected void parseRPCUrls(Element ele, NodeList nodeList) {
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element rpcUrl = (Element) nodeList.item(i);
                NamedNodeMap attributes = rpcUrl.getAttributes();
                String method = null;
                String url = null;
                Node node = null;
                for (int x = 0; x < attributes.getLength(); x++) {
                    node = attributes.item(x);
                    if (node.getNodeName().equals("method")) {
                        method = node.getNodeValue();
                    } else if (node.getNodeName().equals("url")) {
                        url = node.getNodeValue();
                    }
                }
                if (method != null && !method.equals("") && url != null && !url.equals("")) {
                    qmQuickEvent.rpcUrls.put(method, url);
                }
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing application.xml", e);
            ActivityUtility.killAppInDebug(this.getContext());
        }
    }

    /**
     * Each service element becomes a QMServices stored under its key attribute. The id, name, key
     * and version attributes go to their own setters and any other attribute is kept through
     * addField. A non-numeric id ends the loop, so services already read are kept and the
     * remaining ones are dropped, with only a log entry.
     */
    protected void parseQMServices(Document doc) {
        try {
            NodeList list = doc.getElementsByTagName("services");
            if (list.getLength() > 0) {
                NodeList qmServicesList = ((Element) list.item(0)).getElementsByTagName("service");
                for (int i = 0; i < qmServicesList.getLength(); i++) {
                    Element serviceItem = (Element) qmServicesList.item(i);
                    NamedNodeMap attributes = serviceItem.getAttributes();
                    QMServices qmService = new QMServices();
                    for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++) {
                        Node node = attributes.item(attributeIndex);
                        if (node.getNodeName().equals("id")) {
                            qmService.setId(Long.valueOf(node.getNodeValue()));
                        } else if (node.getNodeName().equals("name")) {
                            qmService.setName(node.getNodeValue());
                        } else if (node.getNodeName().equals("key")) {
                            qmService.setKey(node.getNodeValue());
                        } else if (node.getNodeName().equals("version")) {
                            qmService.setVersion(node.getNodeValue());
                        } else {
                            qmService.addField(node.getNodeName(), node.getNodeValue());
                        }
                    }
                    qmQuickEvent.qmServices.put(qmService.getKey(), qmService);
                }
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container Services", e);
        }
    }

    /**
     * Runs on each parse of the application element and replaces any earlier user manager with one
     * built from the Android context and the event's QM context.
     */
    private void postParseInfoSetup() {
        QMUserManager qpUserManager = new QMUserManagerCore(getContext(), qmQuickEvent.getQMContext());
        qmQuickEvent.setQMUserManager(qpUserManager);

    }
}
