/*
 * Builds a QMLayout from three DOM lists. Component icons are keyed by id with their icon name and
 * order, splash elements give portrait and landscape images, and background elements give a
 * portrait image. Any exception stops parsing at that point, is logged and passed to
 * killAppInDebug, and the partly filled layout is still returned.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

public class QMLayoutXMLParser {

	private static final String PORTRAIT = "portrait";
	private static final String LANDSCAPE = "landscape";
	private static final String ORDER = "order";
	private static final String ICON = "icon";
	private static final String ID = "id";
	private static final String SPLASH = "splash";
	private static final String BACKGROUND = "background";

	public QMLayout parse(Context context, NodeList nodeList, NodeList splashNodeList, NodeList backgroundNodeList) {
		QMLayout layout = new QMLayout();
		try {
			NamedNodeMap attributes;
			Node node;
			String val;
			QMIcon qmIcon;
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element component = (Element) nodeList.item(i);
				attributes = component.getAttributes();
				qmIcon = new QMIcon();
				for (int x = 0; x < attributes.getLength(); x++) {
					node = attributes.item(x);
					if (node.getNodeName().equals(ICON)) {
						qmIcon.setIcon(node.getNodeValue());
					} else if (node.getNodeName().equals(ORDER)) {
						val = node.getNodeValue();
						// A non-numeric order such as "2a" throws NumberFormatException, which
						// skips every later icon, splash and background entry.
						qmIcon.setOrder(Integer.parseInt(val));
					} else if (node.getNodeName().equals(ID)) {
						qmIcon.setId(node.getNodeValue());
					}
				}
				// A later icon with the same id replaces the earlier one.
				layout.getComponentIcons().put(qmIcon.getId(), qmIcon);
			}
			// With several splash elements, later attribute values overwrite earlier ones.
			for (int i = 0; i < splashNodeList.getLength(); i++) {
				Element component = (Element) splashNodeList.item(i);
				attributes = component.getAttributes();
				for (int x = 0; x < attributes.getLength(); x++) {
					node = attributes.item(x);
					if (node.getNodeName().equals(PORTRAIT)) {
						layout.setSplashPortrait(node.getNodeValue());
					} else if (node.getNodeName().equals(LANDSCAPE)) {
						layout.setSplashLandscape(node.getNodeValue());
					}
				}
			}
			for (int i = 0; i < backgroundNodeList.getLength(); i++) {
				Element component = (Element) backgroundNodeList.item(i);
				attributes = component.getAttributes();
				for (int x = 0; x < attributes.getLength(); x++) {
					node = attributes.item(x);
					// Only the portrait attribute sets the background; a landscape attribute here
					// is ignored.
					if (node.getNodeName().equals(PORTRAIT)) {
						layout.setBackground(node.getNodeValue());
					}
				}
			}
		} catch (Exception e) {
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing layouts", e);
			ActivityUtility.killAppInDebug(context);
		}
		return layout;
	}
}
