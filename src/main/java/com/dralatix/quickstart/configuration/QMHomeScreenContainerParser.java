/*
 * Turns home-screen container XML into a Hashtable of QMHomeScreenContainer keyed by position.
 * parse picks the first containers element whose platform attribute matches the device kind, then
 * parseForPhone builds one container per container descendant. Each container is built by
 * createPhoneContainer from its attributes and the config maps under its first configs element.
 * Failures are logged and passed to killAppInDebug, and parse always returns a non-null, possibly
 * empty, map.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.drabevan.sdkui.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

public class QMHomeScreenContainerParser {
	private static final String TAG = QMHomeScreenContainerParser.class.getName();
	private Context context;

	public QMHomeScreenContainerParser(Context context) {
		this.context = context;
	}

	/**
	 * Copies every attribute name to its value, e.g. a config with a="1" b="2" becomes {a=1, b=2}.
	 */
	private Map<String, String> createChildConfig(NamedNodeMap attributes) {
		Map<String, String> configAttributes = new HashMap<String, String>();
		Node node = null;
		for (int x = 0; x < attributes.getLength(); x++) {
			node = attributes.item(x);
			configAttributes.put(node.getNodeName(), node.getNodeValue());
		}
		return configAttributes;
	}

	/**
	 * One map per config element, kept in document order.
	 */
	private ArrayList<Map<String, String>> createListOfConfigs(NodeList childConfigs) {
		Map<String, String> configAttributes = null;
		NamedNodeMap attributes = null;
		ArrayList<Map<String, String>> listOfConfigs = new ArrayList<Map<String, String>>();
		Element config;
		for (int i = 0; i < childConfigs.getLength(); i++) {
			config = (Element) childConfigs.item(i);
			attributes = config.getAttributes();
			configAttributes = createChildConfig(attributes);
			listOfConfigs.add(configAttributes);
		}
		return listOfConfigs;
	}

	/**
	 * Returns null when there is no configs element or when reading them throws.
	 */
	private ArrayList<Map<String, String>> createConfigs(NodeList configs) {
		ArrayList<Map<String, String>> listOfConfigs = null;
		NodeList childConfigs;
		try {
			if (configs.getLength() > 0) {
				// Only the first configs element is read; getElementsByTagName also matches nested
				// config elements at any depth.
				childConfigs = ((Element) configs.item(0)).getElementsByTagName("config");
				listOfConfigs = createListOfConfigs(childConfigs);
			}
		} catch (Exception e) {
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '"+TAG+"' in the method 'parseConfigs'", e);
			ActivityUtility.killAppInDebug(context);
		}
		return listOfConfigs;
	}

	/**
	 * An attribute value that names no enum constant makes valueOf throw, so position falls back
	 * to invalid and type to none; other attribute names are ignored.
	 */
	private QMHomeScreenContainer createPhoneContainer(NamedNodeMap attributes, NodeList configsNodeList) {
		QMHomeScreenContainer phoneContainer = new QMHomeScreenContainer();
		Node attribute;
		for (int j = 0; j < attributes.getLength(); j++) {
			attribute = attributes.item(j);
			if (attribute.getNodeName().equals("key")) {
				try {
					phoneContainer.containerPosition = QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE
							.valueOf(attribute.getNodeValue());
				} catch (Exception e) {
					phoneContainer.containerPosition = QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.invalid;
				}
			} else if (attribute.getNodeName().equals("type")) {
				try {
					phoneContainer.containerType = QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.valueOf(attribute
							.getNodeValue());
				} catch (Exception e) {
					phoneContainer.containerType = QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.none;
				}
			} else if (attribute.getNodeName().equals("ref")){
				phoneContainer.qpComponentId = attribute.getNodeValue(); 
			} else if (attribute.getNodeName().equals("name")){
				phoneContainer.qpComponentName = attribute.getNodeValue();
			}
		}
		phoneContainer.setConfigs(createConfigs(configsNodeList));
		return phoneContainer;
	}

	private Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parseForPhone(NodeList nodeList) {
		Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> mapOfHomeScreenContainers = new Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element container = (Element) nodeList.item(i);

				// Searches all descendants, so configs nested under a child element are also
				// found.
				NodeList configsNodeList = container.getElementsByTagName("configs");
				NamedNodeMap attributes = container.getAttributes();
				QMHomeScreenContainer phoneContainer = createPhoneContainer(attributes, configsNodeList);
				// Two containers with the same position leave only the later one in the map.
				mapOfHomeScreenContainers.put(phoneContainer.containerPosition, phoneContainer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '"+TAG+"' in the method 'parseForPhone'", e);
			ActivityUtility.killAppInDebug(context);
		}
		return mapOfHomeScreenContainers;
	}

	public Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parse(NodeList nodeList) {
		Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> mapOfHomeScreenContainers = null;
		boolean isTablet = false;
		// Either resource flag selects the tablet layout, so a phone with disable9icon set reads
		// the tablet entries.
		if (context.getResources().getBoolean(R.bool.isTablet) || context.getResources().getBoolean(R.bool.disable9icon)) {
			isTablet = true;
		}
		Element containersParentNote;
		NodeList containersChildNodes;
		NamedNodeMap attributes;
		Node platformAttribute;
		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				containersParentNote = (Element) nodeList.item(i);
				containersChildNodes = containersParentNote.getElementsByTagName("container");
				attributes = containersParentNote.getAttributes();
				platformAttribute = attributes.getNamedItem("platform");
				if (platformAttribute != null) {
					String platform = platformAttribute.getNodeValue();
					// A non-tablet device takes platform="mobile" and a tablet takes
					// platform="tablet"; break keeps only the first match.
					if ((!isTablet && QMHomeScreenContainer.HOME_SCREEN_TYPE.mobile.name().equals(platform))
							|| (isTablet && QMHomeScreenContainer.HOME_SCREEN_TYPE.tablet.name().equals(platform))) {
						mapOfHomeScreenContainers = parseForPhone(containersChildNodes);
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '"+TAG+"' in the method 'parse'", e);
			ActivityUtility.killAppInDebug(context);
		}
		// Covers no match, an empty list and a failure, so callers never receive null.
		if (mapOfHomeScreenContainers==null) {
			mapOfHomeScreenContainers = new Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
		}
		return mapOfHomeScreenContainers;
	}
}
