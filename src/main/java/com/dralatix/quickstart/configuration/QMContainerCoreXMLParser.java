/*
 * Reads a container app's XML configuration file and fills a QMContainerQuickEventImpl with what
 * it declares. getDocument builds a DOM parser with doctype declarations, external entities,
 * external DTD loading, XInclude and entity expansion switched off where the parser allows it,
 * then parses the file. parse(Document) walks the document in a fixed order: application
 * attributes, analytics, trusted domains, services, RPC URLs, languages, style, QR code flag and
 * finally components. Each step writes straight into the shared qmQuickEvent field. An uncaught
 * failure logs, calls killAppInDebug and makes parse return null, but the event keeps whatever
 * fields were already set.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.configuration.QMContainerComponentRegistryFactory;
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

public class QMContainerCoreXMLParser extends QMQuickEventXMLParser<QMContainerQuickEvent> {

    /**
     * Attribute names read from the application element; the other sections compare against inline
     * literals instead.
     */
    static final String APP_TYPE = "type";
    static final String APP_LEVEL = "level";
    static final String APP_SINGLEEVENT_APPID = "singleEventAppId";
    static final String APP_LOCALIZED = "localized";

    /**
     * Target of every parse step; it is the object handed in, or a new one, and parse(Document)
     * returns it only when all steps finish.
     */
    protected QMContainerQuickEventImpl qmQuickEvent;

    public QMContainerCoreXMLParser(Context context, QMContainerQuickEvent qmQuickEvent) {
        super(context);
        // With no event supplied the parser builds its own, so callers can pass null and still get
        // a populated result.
        if (qmQuickEvent == null) {
            this.qmQuickEvent = new QMContainerQuickEventImpl(context);
        } else {
            // Any supplied event must really be a QMContainerQuickEventImpl, because the parse
            // steps write its fields directly; another implementation fails here with a
            // ClassCastException.
            this.qmQuickEvent = (QMContainerQuickEventImpl) qmQuickEvent;
        }
    }

    @Override
    public Document getDocument(String dataPath) throws Exception {
        // Holds the name of the feature being set so the log message can say which one the parser
        // rejected.
        String FEATURE = "";
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            // This is the PRIMARY defense. If DTDs (doctypes) are disallowed, almost all XML entity attacks are prevented
            FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";
            // Rejecting doctype declarations outright also stops entity definitions, so the two
            // entity settings below are only tried when this feature is unsupported.
            dbf.setFeature(FEATURE, true);
        } catch (Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "ParserConfigurationException was thrown. The feature '"
                    + FEATURE
                    + "' is probably not supported by your XML processor.");

            // Fallback: with doctypes still allowed, general and parameter external entities are
            // each turned off in their own try, so one failing does not skip the other.
            try {
                FEATURE = "http://xml.org/sax/features/external-general-entities";
                dbf.setFeature(FEATURE, false);
            } catch(Exception x) {
                Log.i(QL.LOG_KEY.XML.name(), "Could not disallow doctype decl - external-general-entities");
            }

            try {
                FEATURE = "http://xml.org/sax/features/external-parameter-entities";
                dbf.setFeature(FEATURE, false);
            } catch (Exception x) {
                Log.i(QL.LOG_KEY.XML.name(), "Could not disallow doctype decl - external-parameter-entities");
            }
        }

        try {
            // Set whichever branch ran above, so a declared external DTD is not fetched; a parser
            // lacking the feature only logs and carries on.
            FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
            dbf.setFeature(FEATURE, false);
        } catch(Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "Could not disable external DTDs");
            //ignore failure
        }

        try {
            // Both calls share one try, so if the first throws the second is skipped.
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
        } catch(Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "Could not disable additional items");
            //ignore failure
        }

        DocumentBuilder db = dbf.newDocumentBuilder();
        // Opens the file by path with the platform default charset; a missing file throws here and
        // goes back to the caller.
        InputSource source = new InputSource(new FileReader(dataPath));
        Document doc = db.parse(source);
        // Merges adjacent text nodes, so later reads of a text child's value get the whole text
        // rather than a fragment.
        doc.getDocumentElement().normalize();
        return doc;
    }

    @Override
    public QMContainerQuickEvent parse(String dataPath) throws IOException {
        QMContainerQuickEvent qpEvent = null;
        Document doc = null;
        try {
            // Any exception from opening, parsing or mapping the file ends up in the catch below,
            // so this method never throws despite its signature and returns null on failure.
            doc = getDocument(dataPath);
            qpEvent = parse(doc);
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing SnapApp Container", e);
            ActivityUtility.killAppInDebug(getContext());
        }
        return qpEvent;
    }

    @Override
    public QMContainerQuickEvent parse(Document doc) throws IOException {
        QMContainerQuickEvent qpContainerEvent = null;
        try {
            // - --------------------------------------------------------------
            // 1) Application Info
            // - --------------------------------------------------------------
            Element ele = (Element) doc.getElementsByTagName("application").item(0);
            // Runs first because it also creates the user manager through postParseInfoSetup;
            // without an application element ele is null and the NullPointerException aborts the
            // whole parse.
            parseApplicationInfo(ele);

            //Analytics Parsing Update
            Element analyticsElement = (Element) doc.getElementsByTagName("analytics").item(0);
            // The analytics section is optional; when present, only analytic elements beneath it
            // are handed to the analytics parser.
            if (analyticsElement != null) {
                NodeList analyticsComponentNodeList = analyticsElement.getElementsByTagName("analytic");
                QMAnalyticsXMLParser analyticsParser = new QMAnalyticsXMLParser();
                // An existing analytics map is merged into, with a repeated key taking the new
                // value, rather than replaced.
                if(qmQuickEvent.getAnalytics() != null) {
                    qmQuickEvent.getAnalytics().putAll(analyticsParser.parse(analyticsComponentNodeList));
                } else {
                    qmQuickEvent.analytics = analyticsParser.parse(analyticsComponentNodeList);
                }
            }

            // - --------------------------------------------------------------
            // 2) Trusted Domains
            // - --------------------------------------------------------------
            NodeList list = doc.getElementsByTagName("trustedDomains");
            // Only the first trustedDomains element is read; the services step that follows can
            // add more entries to the same domain list.
            if (list.getLength() > 0) {
                ele = (Element)list.item(0);
                NodeList trustedDomainList = ele.getElementsByTagName("domain");
                parseTrustedDomains(ele, trustedDomainList);
            }

            // - ---------------------------------------------------------------------
            // 3) Container Services - those specific to the container event
            // - ---------------------------------------------------------------------
            parseServices(doc);

            // - ---------------------------------------------------------------------
            // 4) RPC Urls
            // - ---------------------------------------------------------------------
            parseRPCUrls(doc);

            // - --------------------------------------------------------------
            // 6) Languages
            // - --------------------------------------------------------------
            parseLanguages(doc);

            // - ----------------------------------------------------------------------
            // 7) Style
            // - ----------------------------------------------------------------------
            parseStyle(doc);

            // - ----------------------------------------------------------------------
            // 8) Container QRCode
            // - ----------------------------------------------------------------------
            parserContainerQRCode(doc);

            // - ----------------------------------------------------------------------
            // 9) Components
            // - ----------------------------------------------------------------------
            parseComponents(doc);

            // Reached only when every step finished, so any exception leaves the returned value
            // null even though qmQuickEvent is partly filled.
            qpContainerEvent = qmQuickEvent;

        } catch(Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed parsing Container'", e);
            ActivityUtility.killAppInDebug(getContext());
        }
        return qpContainerEvent;
    }

    protected void parseApplicationInfo(Element ele) {

        NamedNodeMap nodeList = ele.getAttributes();
        // Attributes are matched by exact, case-sensitive name, and any attribute not listed is
        // ignored.
        for(int i=0; i<ele.getAttributes().getLength(); i++) {
            Node node = nodeList.item(i);
            if(node.getNodeName().equals(APP_TYPE)) {
                qmQuickEvent.appType = node.getNodeValue();
            } else if(node.getNodeName().equals(APP_LEVEL)) {
                qmQuickEvent.appLevel = node.getNodeValue();
            } else if(node.getNodeName().equals(APP_SINGLEEVENT_APPID)) {
                qmQuickEvent.singleEventAppId = node.getNodeValue();
            } else if(node.getNodeName().equals("appKey")) {
                qmQuickEvent.appKey = node.getNodeValue();
            } else if(node.getNodeName().equals("baseURL")) {
                qmQuickEvent.baseUrl = node.getNodeValue();
            } else if(node.getNodeName().equals("baseRestUrl")) {
                qmQuickEvent.baseRESTUrl = node.getNodeValue();
            } else if(node.getNodeName().equals("analyticsURL")) {
                qmQuickEvent.analyticsUrl = node.getNodeValue();
            } else if(node.getNodeName().equals("expiry")) {
                qmQuickEvent.expiry = node.getNodeValue();
            } else if(node.getNodeName().equals("release")) {
                qmQuickEvent.release = node.getNodeValue();
            } else if(node.getNodeName().equals("timezone")) {
                qmQuickEvent.timezone = node.getNodeValue();
            } else if(node.getNodeName().equals("version")) {
                long version = 0;
                try {
                    // A value that is not a whole number, such as "12a", logs an error and leaves
                    // version at 0 instead of failing the parse.
                    version = Long.parseLong(node.getNodeValue());
                } catch(Exception e) {
                    Log.e(QL.LOG_KEY.XML.name(), "app version is not a long int - "+node.getNodeValue());
                }
                qmQuickEvent.version = version;
            } else if(node.getNodeName().equals(APP_LOCALIZED)) {
                // Only the exact lowercase text "true" enables localization; "TRUE" or "1" give
                // false.
                qmQuickEvent.localeEnabled = node.getNodeValue().equals("true");
            } else if ("uuid".equals(node.getNodeName())) {
                qmQuickEvent.uuid = node.getNodeValue();
            } else if ("shortname".equals(node.getNodeName())){
                qmQuickEvent.shortName = node.getNodeValue();
            }
        }

        // Run after the attributes are applied, so a subclass that overrides parseApplicationInfo
        // and calls super still gets the user manager built.
        postParseInfoSetup();
    }

    protected void parseComponents(Document doc) {
        // Only the first components element is used; with none, the component list and lookup maps
        // are left as they were.
        Element ele = (Element) doc.getElementsByTagName("components").item(0);
        if (ele != null) {
            parseComponents(ele, getContext());
        }

    }

    protected void parseComponents(Element ele, Context context) {
        // A new factory is stored on the event and the same instance is given to the component
        // parser, so getQMComponentFactory returns the factory that built these components.
        QMContainerComponentRegistryFactory QPComponentFactory = new QMContainerComponentRegistryFactory();
        qmQuickEvent.setQPComponentFactory(QPComponentFactory);
        QMComponentsXMLParserInterface qpComponentsXMLParser = new QMComponentsXMLBaseParser(QPComponentFactory);
        NodeList compNodeList = ele.getElementsByTagName("component");
        // getElementsByTagName searches all descendants, so component elements nested at any depth
        // below the components element are included.
        qmQuickEvent.qpComponentsList = qpComponentsXMLParser.parse(context, qmQuickEvent, compNodeList);

        // Set up list components for access through ID
        qmQuickEvent.qpComponentsById = new HashMap<>();
        qmQuickEvent.qpComponentsByName = new HashMap<>();
        qmQuickEvent.qpComponentsByKey = new HashMap<>();
        // The three maps are rebuilt from scratch; when two components share an id, name or key,
        // the later one in the list replaces the earlier in that map.
        for (QMComponent qpComponent : qmQuickEvent.qpComponentsList) {
            qmQuickEvent.qpComponentsById.put(qpComponent.getComponentId(), qpComponent);
            qmQuickEvent.qpComponentsByName.put(qpComponent.getName(), qpComponent);
            qmQuickEvent.qpComponentsByKey.put(qpComponent.getKey(), qpComponent);
        }
        // A separate second pass, so every lookup map is complete before any component's
        // onPostSetup runs.
        for (QMComponent qpComponent : qmQuickEvent.qpComponentsList) {
                qpComponent.onPostSetup(context);
        }
    }

    protected void parseStyle(Document doc) {
        // Only the first style element is read; when it is missing the stylesheet keeps its
        // initial values.
        Element ele = (Element) doc.getElementsByTagName("style").item(0);
        if (ele != null) {
            NamedNodeMap nodeList = ele.getAttributes();
            parseStyle(ele, nodeList);
        }
    }

    protected void parseStyle(Element ele, NamedNodeMap nodeList) {
        // getStyleSheet creates and initialises the stylesheet on first use, so attributes here
        // overwrite its defaults one by one.
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        int styleInfoLength = ele.getAttributes().getLength();
        for (int i = 0; i < styleInfoLength; i++) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = node.getNodeValue();
            setStyleValue(styleSheet, nodeName, nodeValue);
        }
    }

    protected void setStyleValue(QMStyleSheet styleSheet, String nodeName, String nodeValue) {
        if ("backgroundColor".equals(nodeName)) {
            styleSheet.setBackgroundColor(nodeValue);
        } else if ("barTintColor".equals(nodeName)) {
            styleSheet.setHeaderBarColor(nodeValue);
        } else if ("navigationBackgroundColor".equals(nodeName)) {
            styleSheet.setNavigationBackgroundColor(nodeValue);
        } else if ("navigationTextColor".equals(nodeName)) {
            styleSheet.setNavigationTextColor(nodeValue);
        } else if ("primaryRGBColor".equals(nodeName)) {
            styleSheet.setTitleColor(nodeValue);
        } else if ("secondaryRGBColor".equals(nodeName)) {
            styleSheet.setSubtitleColor(nodeValue);
        } else if ("tertiaryRGBColor".equals(nodeName)) {
            styleSheet.setBodyTextColor(nodeValue);
        } else if ("quaternaryRGBColor".equals(nodeName)) {
            styleSheet.setQuarternaryColor(nodeValue);
        } else if ("quinaryRGBColor".equals(nodeName)) {
            styleSheet.setQuinaryColor(nodeValue);
        } else if ("useTransparentView".equals(nodeName)) {
            // Boolean.valueOf is case-insensitive, so "True" gives true while "yes" or a missing
            // value gives false, unlike the exact "true" checks elsewhere in this parser.
            boolean value = Boolean.valueOf(nodeValue);
            styleSheet.setTransparency(value);
        }
    }

    protected void parseServices(Document doc) {
        NodeList list = doc.getElementsByTagName("services");
        if (list != null && list.getLength() > 0) {
            // Only service elements under the first services element are read.
            Element ele = (Element)list.item(0);
            NodeList servicesList = ele.getElementsByTagName("service");
            try {
                int servicesCount = servicesList.getLength();
                for (int i = 0; i < servicesCount; i++) {
                    ele = (Element)servicesList.item(i);
                    NamedNodeMap attributes = ele.getAttributes();
                    QMServices qmService = new QMServices();
                    for (int x = 0; x < attributes.getLength(); x++) {
                        Node node = attributes.item(x);
                        if (node.getNodeName().equals("id")) {
                            // A non-numeric id throws NumberFormatException, which the outer catch
                            // logs, skipping that service and all after it; services stored before
                            // it stay.
                            qmService.setId(Long.valueOf(node.getNodeValue()));
                        } else if (node.getNodeName().equals("name")) {
                            qmService.setName(node.getNodeValue());
                        } else if (node.getNodeName().equals("key")) {
                            qmService.setKey(node.getNodeValue());
                        } else if (node.getNodeName().equals("version")) {
                            qmService.setVersion(node.getNodeValue());
                        } else {
                            // Any attribute other than id, name, key or version is kept as a named
                            // extra field on the service.
                            qmService.addField(node.getNodeName(), node.getNodeValue());
                        }
                    }
                    // Services are keyed by their key attribute, so a later service with the same
                    // key replaces an earlier one.
                    qmQuickEvent.qmServices.put(qmService.getKey(), qmService);
                    if(qmService.hasField("caspianAclBaseUrl")) {
                        String kinesisUrl =  qmService.getField("caspianAclBaseUrl").replace("https://", "");
                        qmQuickEvent.qpTrustedDomainList.add(kinesisUrl);
                    }
                }
            } catch (Exception e) {
                // A failure here is only logged, unlike the other sections, which also call
                // killAppInDebug.
                Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container Services", e);
            }
        }
    }

    protected void parseRPCUrls(Document doc){
        NodeList list = doc.getElementsByTagName("rpcurls");

        if (list.getLength() > 0) {
            // Only rpcurl elements under the first rpcurls element are read.
            NodeList rpcUrlNodeList = ((Element)list.item(0)).getElementsByTagName("rpcurl");
            try {
                int size = rpcUrlNodeList.getLength();
                for(int i=0;i<size;i++){
                    Element ele = (Element)rpcUrlNodeList.item(i);
                    NamedNodeMap attributes = ele.getAttributes();
                    String method=null,url=null;
                    for(int x=0;x<attributes.getLength();x++){
                        Node node = attributes.item(x);
                        if(node.getNodeName().equals("method")){
                            method=node.getNodeValue();
                        } else if(node.getNodeName().equals("url")){
                            url = node.getNodeValue();
                        }
                    }
                    // An entry is stored only when both method and url are present and non-empty;
                    // a repeated method keeps the last url.
                    if(method!=null && !method.equals("") && url!= null && !url.equals("")){
                        qmQuickEvent.rpcUrls.put(method, url);
                    }
                }

            } catch (Exception e) {
                Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
                ActivityUtility.killAppInDebug(getContext());
            }
        }
    }

    protected void parserContainerQRCode(Document doc) {
        NodeList list = doc.getElementsByTagName("qrcode");

        if (list != null && list.getLength() != 0) {

            Element element = (Element) list.item(0);

            if (element != null) {
                // Starts false, so a qrcode element without an enabled attribute still turns the
                // flag off.
                boolean isContainerQRCodeEnabled = false;

                NamedNodeMap attributes = element.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    Node node = attributes.item(i);
                    if (node.getNodeName().equals("enabled")) {
                        // Only the exact value "true" enables it; the loop stops at the first
                        // enabled attribute.
                        isContainerQRCodeEnabled = node.getNodeValue().equals("true");
                        break;
                    }
                }
                qmQuickEvent.setContainerQRCodeEnabled(isContainerQRCodeEnabled);
            }
        }
    }

    protected void parseLanguages(Document doc) {
        // The language map is emptied first so languages from an earlier parse into the same event
        // do not remain.
        if (qmQuickEvent.languages.size() > 0) {
            qmQuickEvent.languages.clear();
        }
        NodeList list = doc.getElementsByTagName("languages");
        if (list.getLength() > 0) {
            NodeList languageNodeList = ((Element)list.item(0)).getElementsByTagName("language");
            try {

                int size = languageNodeList.getLength();
                for(int i=0; i<size; i++) {
                    Element ele = (Element)languageNodeList.item(i);

                    NamedNodeMap attributes = ele.getAttributes();
                    String lang = null;
                    String locale = null;
                    boolean isDefault = false;
                    for(int x=0; x<attributes.getLength(); x++) {
                        Node node = attributes.item(x);
                        if(node.getNodeName().equals("language")) {
                            lang = node.getNodeValue();
                        } else if (node.getNodeName().equals("locale")) {
                            locale = node.getNodeValue();
                        } else if(node.getNodeName().equals("isDefault")) {
                            isDefault = node.getNodeValue().equals("true");
                        }
                    }
                    // A language needs both a non-empty language name and locale; it is keyed by
                    // language name, so a repeated name keeps the last locale.
                    if(locale != null && !locale.equals("") && lang != null && !lang.equals("")) {
                        qmQuickEvent.languages.put(lang, locale);
                        // A default language is recorded in both maps.
                        if(isDefault) {
                            qmQuickEvent.defaultLangauages.put(lang, locale);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
                ActivityUtility.killAppInDebug(getContext());
            }
        }
    }

    protected void parseTrustedDomains(Document doc) {
        NodeList list = doc.getElementsByTagName("trustedDomains");
        if (list.getLength() > 0) {
            Element ele = (Element)list.item(0);
            NodeList trustedDomainList = ele.getElementsByTagName("domain");
            parseTrustedDomains(ele, trustedDomainList);
        }
    }

    protected void parseTrustedDomains(Element ele, NodeList nodeList) {
        try {
            // The ele parameter is only reused as a loop variable; its incoming value is not read.
            for (int i=0; i<nodeList.getLength(); i++) {
                ele = (Element)nodeList.item(i);
                // Reads the first child's value; a domain element with no children throws here,
                // which the catch logs, ending the loop so later domains are not added.
                String value = ele.getChildNodes().item(0).getNodeValue();
                // When the first child is an element rather than text, its value is null and the
                // domain is skipped.
                if(!TextUtils.isEmpty(value)) {
                    qmQuickEvent.qpTrustedDomainList.add(value);
                }
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
            ActivityUtility.killAppInDebug(getContext());
        }
    }

    protected void postParseInfoSetup() {
        // Uses the event's own QM context, so it runs only after the application attributes have
        // been applied.
        QMUserManager qpUserManager = new QMUserManagerCore(getContext(), qmQuickEvent.getQMContext());
        qmQuickEvent.setQMUserManager(qpUserManager);
    }
}
