/*
 * Extends the base parser with two components that do not come from the XML, a start component and
 * a beacon message component, both added after the parsed and sorted list. It also adds
 * reparseComponent, which reapplies a component's element attributes from a fresh document.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

import mf.org.w3c.dom.Document;
import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NodeList;

public class QMComponentsXMLParser extends QMComponentsXMLBaseParser {

    private static final String TAG = QMComponentsXMLParser.class.getName();

    public QMComponentsXMLParser(QMComponentFactory factory) {
        super(factory);
    }

    /**
     * Finds the first component element whose key attribute equals the component's key and
     * reapplies its attributes through the base method, which replaces the component's fields.
     * List items are not parsed again. Nothing happens when either argument is null or no key
     * matches.
     */
    public void reparseComponent(QMComponentBase component,
            Document doc) {
        if (component != null && doc != null) {
            NodeList nodeList = doc
                    .getElementsByTagName("component");
            if (nodeList != null) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    if (TextUtils.equals(e.getAttribute(QMComponentsXMLBaseParser.KEY),
                            component.getKey())) {
                        parseIndividualComponent(component, e);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public ArrayList<QMComponent> parse(Context context, QMQuickEvent qmQuickEvent, NodeList nodeList) {
        // The base parse has already sorted by icon order, so the components added here come after
        // every parsed one, the start component before the beacon one.
        ArrayList<QMComponent> components = super.parse(context, qmQuickEvent, nodeList);
        try {
            // Create the start component manually.
            QMComponentBase qpStartComponent = (QMComponentBase) componentFactory
                    .createQMComponent(context, qmQuickEvent, QMStartComponent
                            .getComponentName());
            if (qpStartComponent != null) {
                qpStartComponent.setName(QMStartComponent.getComponentName());
                // The id is the decimal string of the name's hashCode, possibly negative, so it is
                // the same each time for a given name.
                qpStartComponent.setComponentId(""+QMStartComponent.getComponentName().hashCode());
                components.add(qpStartComponent);
            }
            
            // Unlike the start component, this one is created and stamped with a key as well as a
            // name.
            QMComponentBase qpBeaconMessageComponent = (QMComponentBase) componentFactory
                    .createQMComponent(context, qmQuickEvent, QMBeaconMessageComponent
                    		.getComponentName(),QMBeaconMessageComponent.getComponentKey());
            if (qpBeaconMessageComponent != null) {
            	qpBeaconMessageComponent.setName(QMBeaconMessageComponent.getComponentName());
            	qpBeaconMessageComponent.setKey(QMBeaconMessageComponent.getComponentKey());
            	qpBeaconMessageComponent.setComponentId(""+QMBeaconMessageComponent.getComponentName().hashCode());
                components.add(qpBeaconMessageComponent);
            }
        } catch (Exception e) {
            // A failure here is logged and passed to killAppInDebug, and whatever was added by
            // then is returned.
            Log.e(QL.LOG_KEY.XML.name(),"Failed Parsing 'application.xml' in the method 'parse' - Can't give the Component Detail",e);
            ActivityUtility.killAppInDebug(context);
        }
        return components;
    }	
}
