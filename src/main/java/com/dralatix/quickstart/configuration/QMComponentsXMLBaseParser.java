/*
 * Builds component objects from component XML elements through a QMComponentFactory, then sorts
 * them by the layout's icon order. For each element, the factory is asked for a component by the
 * element's name and key attributes. The element's attributes are then copied onto the component,
 * and its listItem descendants are parsed recursively into child components, or into general list
 * items when the factory builds none. A component whose key matches the community key instead gets
 * fixed children, switched on by Twitter, Facebook, Weblink1 and Weblink2 flag attributes.
 * Instance fields keep the Twitter and Facebook settings and the community children between
 * elements, so whichever of the two is parsed first, the settings reach the matching community
 * child.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

public class QMComponentsXMLBaseParser implements QMComponentsXMLParserInterface {

	private static final String TAG = QMComponentsXMLParser.class.getName();
	/**
	 * Holds the children most recently built for a community component; each community component
	 * parsed overwrites it. addCommunityInfo looks here to give a later-parsed Twitter or Facebook
	 * component's settings to its matching child.
	 */
	ArrayList<QMComponentBase> componentsInCommunity = null;

	/**
	 * Twitter settings from the last Twitter component parsed, or null until one is seen;
	 * parseCommunityComponent gives them to the Twitter child when the Twitter component came
	 * first.
	 */
	Map<String, String> twitterFields = null;
	/**
	 * Facebook settings from the last Facebook component parsed, holding only url; null until one
	 * is seen.
	 */
	Map<String, String> faceBookFields = null;
	QMComponentFactory componentFactory;

	/**
	 * Attribute names read onto the component itself; any other attribute goes into its field map.
	 */
	static final String ID = "id";
	static final String KEY = "key";
	static final String NAME = "name";
	static final String TITLE = "title";
	static final String VERSION = "version";
	static final String TITLE_STRING_KEY = "titleStringKey";
	static final String VISIBLE = "visible";
	static final String REQUIRE_LOGIN = "requireLogin";
	static final String URL = "url";

	/**
	 * Names given to the community children; in parseCommunityComponent they are also the
	 * attributes that switch each child on, with the exact value "true".
	 */
	private static final String TWITTER = "Twitter";
	private static final String FACEBOOK = "Facebook";
	private static final String WEBLINK1 = "Weblink1";
	private static final String WEBLINK2 = "Weblink2";

	/**
	 * Attributes of a community element that give each weblink child its title, localized title
	 * key and URL.
	 */
	private static final String WEBLINK_ONE_TITLE = "weblinkOneTitle";
	private static final String WEBLINK_ONE_TITLE_STRING_KEY = "weblinkOneTitleStringKey";
	private static final String WEBLINK_ONE_URL = "weblinkOneUrl";
	private static final String WEBLINK_TWO_TITLE = "weblinkTwoTitle";
	private static final String WEBLINK_TWO_TITLE_STRING_KEY = "weblinkTwoTitleStringKey";
	private static final String WEBLINK_TWO_URL = "weblinkTwoUrl";

	public QMComponentsXMLBaseParser(QMComponentFactory factory) {
		componentFactory = factory;
	}

	/**
	 * Builds one component per element and skips elements that yield none. An exception ends the
	 * loop, is logged and is passed to ActivityUtility.killAppInDebug; the components built up to
	 * then are still sorted and returned.
	 */
	@Override
	public ArrayList<QMComponent> parse(Context context,
			QMQuickEvent qmQuickEvent, NodeList nodeList) {
		ArrayList<QMComponent> components = new ArrayList<QMComponent>();

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				// Each node is cast to Element, so a non-element node throws ClassCastException
				// and ends the loop through the catch below.
				Element componentXMLElement = (Element) nodeList.item(i);

				QMComponentBase qpComponent = parseIndividualComponent(context,
						qmQuickEvent, componentXMLElement);

				if (qpComponent != null) {
					components.add(qpComponent);
				}
			}
		} catch (Exception e) {
			Log.e(QL.LOG_KEY.XML.name(),
					"Failed Parsing 'application.xml' in the method 'parse' - Can't give the Component Detail",
					e);
			ActivityUtility.killAppInDebug(context);
		}

		// Sort the components to be in the order defined by the icon order
		// in the layout.
		if (components.size() > 1 && qmQuickEvent.getLayout() != null) {
			// Collections.sort is stable, so components with equal icon order keep their document
			// order. Example: icon orders 3 and 1, plus a component with no icon, sort as the
			// no-icon one (0), then 1, then 3.
			Collections.sort(components, new Comparator<QMComponent>() {
				@Override
				public int compare(QMComponent lhs, QMComponent rhs) {

					int comparison = 0;

					// The layout comes from the left component's own event, not from the
					// qmQuickEvent argument checked above.
					QMQuickEvent quickEvent = lhs.getQMQuickEvent();
					QMLayout layout = quickEvent.getLayout();
					Map<String, QMIcon> map = layout.getComponentIcons();
					QMIcon lhsIcon = map.get(lhs.getComponentId());
					QMIcon rhsIcon = map.get(rhs.getComponentId());

					// A component with no icon in the layout counts as position 0, ahead of any
					// icon with a positive order.
					int lhsPosition = (lhsIcon == null) ? 0 : lhsIcon
							.getOrder();
					int rhsPosition = (rhsIcon == null) ? 0 : rhsIcon
							.getOrder();

					if (lhsPosition > rhsPosition) {
						comparison = 1;
					} else if (lhsPosition < rhsPosition) {
						comparison = -1;
					}

					return comparison;
				}
			});
		}

		return components;
	}

	/**
	 * Copies the element's attributes onto an existing component;
	 * QMComponentsXMLParser.reparseComponent calls it too. Attributes other than the eight known
	 * ones are gathered into a new map that replaces the component's fields on every call. Nothing
	 * happens if either argument is null.
	 */
	protected void parseIndividualComponent(QMComponentBase qpComponent,
			Element componentXMLElement) {
		if (qpComponent != null && componentXMLElement != null) {
			NamedNodeMap attributes = componentXMLElement.getAttributes();
			Map<String, String> extras = new HashMap<String, String>();

			for (int x = 0; x < attributes.getLength(); x++) {
				Node node = attributes.item(x);

				if (node.getNodeName().equals(ID)) {
					qpComponent.setComponentId(node.getNodeValue());
				} else if (node.getNodeName().equals(TITLE)) {
					qpComponent.setTitle(node.getNodeValue());
				} else if (node.getNodeName().equals(NAME)) {
					qpComponent.setName(node.getNodeValue());
				} else if (node.getNodeName().equals(KEY)) {
					qpComponent.setKey(node.getNodeValue());
				} else if (node.getNodeName().equals(VERSION)) {
					qpComponent.setVersion(node.getNodeValue());
				} else if (node.getNodeName().equals(TITLE_STRING_KEY)) {
					qpComponent.setStringKey(node.getNodeValue());
				} else if (node.getNodeName().equals(VISIBLE)) {
					// Only the exact lowercase value "true" sets the flag; "True" or "1" clear it.
					qpComponent.setVisible(node.getNodeValue().equals("true"));
				} else if (node.getNodeName().equals(REQUIRE_LOGIN)) {
					qpComponent.setRequireLogin(node.getNodeValue().equals(
							"true"));
				} else {
					String nodeName = node.getNodeName();
					String val = node.getNodeValue();
					extras.put(nodeName, val);
				}
			}
			qpComponent.setFields(extras);
		}
	}

	/**
	 * Returns null when the element has neither a name nor a key attribute, or when the factory
	 * builds nothing for them; if only one of the two is present, the other is passed as an empty
	 * string. Attributes are applied before list items, so getName() below sees the name attribute
	 * when there is one.
	 */
	private QMComponentBase parseIndividualComponent(final Context context,
			final QMQuickEvent qmQuickEvent, Element componentXMLElement) {
		NamedNodeMap attributes = componentXMLElement.getAttributes();

		QMComponentBase qpComponent = null;

		Node nameNode = attributes.getNamedItem(NAME);

		Node keyNode = attributes.getNamedItem(KEY);

		boolean bCommunityComponent = false;

		if (nameNode != null || keyNode != null) {
			String name = "";
			if (nameNode != null) {
				name = nameNode.getNodeValue();
			}

			String key = "";
			if (keyNode != null) {
				key = keyNode.getNodeValue();
			}

			// The community check looks at the key alone; the name attribute plays no part.
			bCommunityComponent = key.equals(QMCommunityComponent
					.getComponentKey());

			qpComponent = (QMComponentBase) componentFactory.createQMComponent(
					context, qmQuickEvent, name, key);
		}

		// Either the component wasn't in the map, or something failed at the
		// XML level.
		if (qpComponent == null) {
			qpComponent = null;
		} else {
			this.parseIndividualComponent(qpComponent, componentXMLElement);

			if (bCommunityComponent) {
				// Also stored in the field, so that a Twitter or Facebook component parsed later
				// can pass its settings to the matching child.
				componentsInCommunity = parseCommunityComponent(context,
						qmQuickEvent, qpComponent, componentXMLElement);
				qpComponent.setComponentListItems(componentsInCommunity);
			} else {
				// Recursion: each listItem that becomes a component runs through this method again
				// and parses its own nested listItems.
				ArrayList<QMComponentBase> listItemsParsed = parseComponentAndGeneralListItems(
						context, qmQuickEvent, qpComponent, componentXMLElement,
						qpComponent.getName());
				qpComponent.setComponentListItems(listItemsParsed);
				if ((qpComponent.getName().equals(TWITTER))
						|| (qpComponent.getName().equals(FACEBOOK))) {

					addCommunityInfo(qpComponent);
				}
			}

		}
		return qpComponent;
	}

	/**
	 * Copies selected fields of a Twitter or Facebook component into the shared field map. If
	 * community children already exist, it then replaces the fields of the first child with the
	 * same name. For Twitter the keys are twitterHashCode and twitterTweetTags; for Facebook, only
	 * url.
	 */
	private void addCommunityInfo(QMComponentBase componentBase) {
		String componentName = componentBase.getName();
		if (componentName.equals(TWITTER)) {
			twitterFields = new HashMap<String, String>();
			twitterFields.put("twitterHashCode",
					componentBase.getField("twitterHashCode"));
			twitterFields.put("twitterTweetTags",
					componentBase.getField("twitterTweetTags"));
			if (componentsInCommunity != null) {
				for (QMComponentBase qmComponentBase : componentsInCommunity) {
					if (componentName.equals(qmComponentBase.getName())) {
						qmComponentBase.setFields(twitterFields);
						break;
					}
				}
			}
		} else if (componentName.equals(FACEBOOK)) {
			faceBookFields = new HashMap<String, String>();
			faceBookFields.put("url", componentBase.getField("url"));
			if (componentsInCommunity != null) {
				for (QMComponentBase qmComponentBase : componentsInCommunity) {
					if (componentName.equals(qmComponentBase.getName())) {
						qmComponentBase.setFields(faceBookFields);
						break;
					}
				}
			}
		}

	}

	/**
	 * Builds the community children from flag attributes, in the order Twitter, Facebook,
	 * Weblink1, Weblink2 whatever the attribute order. The index counts only the children built,
	 * so it runs from 0 with no gaps: Twitter="false", Facebook="true", Weblink2="true" gives
	 * Facebook 0 and Weblink2 1. Each child takes the community component's id, and no listItem
	 * elements are read.
	 */
	private ArrayList<QMComponentBase> parseCommunityComponent(Context context,
			QMQuickEvent qmQuickEvent, QMComponentBase qpComponent,
			Element _component) {
		ArrayList<QMComponentBase> items = new ArrayList<QMComponentBase>();

		NamedNodeMap attributes = _component.getAttributes();

		Map<String, String> map = new HashMap<String, String>();

		// Iterate the node list and add the attributes to the hash map for
		// lookup.
		for (int x = 0; x < attributes.getLength(); x++) {
			Node node = attributes.item(x);

			String nodeName = node.getNodeName();
			String val = node.getNodeValue();
			map.put(nodeName, val);
		}

		int index = 0;
		// Extricate the relevant fields.
		if (map.containsKey(TWITTER)) {
			if (map.get(TWITTER).equals("true")) {

				// Twitter and Facebook children are titled with their plain names. Their fields
				// are the shared map from an earlier Twitter or Facebook component, if one was
				// parsed.
				QMComponentBase qpComponentBase = (QMComponentBase) componentFactory
						.createQMComponent(context, qmQuickEvent, TWITTER);
				if (twitterFields != null) {
					qpComponentBase.setFields(twitterFields);
				}
				qpComponentBase.setName(TWITTER);
				qpComponentBase.setTitle(TWITTER);
				qpComponentBase.setListItemIndex(index++);
				qpComponentBase.setComponentId(qpComponent.getComponentId());
				items.add(qpComponentBase);
			}
		}
		if (map.containsKey(FACEBOOK)) {
			if (map.get(FACEBOOK).equals("true")) {

				QMComponentBase qpComponentBase = (QMComponentBase) componentFactory
						.createQMComponent(context, qmQuickEvent, FACEBOOK);
				if (faceBookFields != null) {
					qpComponentBase.setFields(faceBookFields);
				}
				qpComponentBase.setName(FACEBOOK);
				qpComponentBase.setTitle(FACEBOOK);
				qpComponentBase.setListItemIndex(index++);
				qpComponentBase.setComponentId(qpComponent.getComponentId());
				items.add(qpComponentBase);
			}
		}
		if (map.containsKey(WEBLINK1)) {
			if (map.get(WEBLINK1).equals("true")) {

				QMComponentBase qpComponentBase = (QMComponentBase) componentFactory
						.createQMComponent(context, qmQuickEvent, WEBLINK1);

					qpComponentBase.setName(WEBLINK1);
					// The title is looked up through the event's localer by the value of the
					// weblinkOneTitleStringKey attribute. If that gives an empty result or the
					// literal constant name, the weblinkOneTitle attribute is used instead.
					String webLinkOneTitleStringKey = map.get(WEBLINK_ONE_TITLE_STRING_KEY);
					String title = qmQuickEvent.getLocaler()
							.getString(webLinkOneTitleStringKey);

					if (TextUtility.isEmpty(title) || WEBLINK_ONE_TITLE_STRING_KEY.equals(title)) {
						title = map.get(WEBLINK_ONE_TITLE);
					}
					
					qpComponentBase.setTitle(title);
					Map<String, String> extras = new HashMap<String, String>();
					// The child's fields are replaced by a map holding only url, taken from
					// weblinkOneUrl.
					extras.put(URL, map.get(WEBLINK_ONE_URL));
					qpComponentBase.setFields(extras);
					qpComponentBase.setListItemIndex(index++);
					qpComponentBase.setComponentId(qpComponent.getComponentId());
					items.add(qpComponentBase);
				
			}
		}
		if (map.containsKey(WEBLINK2)) {
			if (map.get(WEBLINK2).equals("true")) {

				QMComponentBase qpComponentBase = (QMComponentBase) componentFactory
						.createQMComponent(context, qmQuickEvent, WEBLINK2);

				qpComponentBase.setName(WEBLINK2);

				// Same title lookup and fallback as Weblink1, using the weblinkTwo attributes.
				String webLinkTwoTitleStringKey = map.get(WEBLINK_TWO_TITLE_STRING_KEY);
				String title = qmQuickEvent.getLocaler()
						.getString(webLinkTwoTitleStringKey);

				if (TextUtility.isEmpty(title) || WEBLINK_TWO_TITLE_STRING_KEY.equals(title)) {
					title = map.get(WEBLINK_TWO_TITLE);
				}
				
				qpComponentBase.setTitle(title);
				Map<String, String> extras = new HashMap<String, String>();
				extras.put(URL, map.get(WEBLINK_TWO_URL));
				qpComponentBase.setFields(extras);
				qpComponentBase.setListItemIndex(index++);
				qpComponentBase.setComponentId(qpComponent.getComponentId());
				items.add(qpComponentBase);
			}
		}
		return items;
	}

	/**
	 * Finds listItem elements at any depth, except those inside a listItem that became a child
	 * parsing its own listItems, which are left to that child. Each one that the factory can build
	 * becomes a child component at its document position. Any other listItem becomes a general
	 * list item on the parent.
	 */
	private ArrayList<QMComponentBase> parseComponentAndGeneralListItems(
			Context context, QMQuickEvent qmQuickEvent,
			QMComponentBase qpComponent, Element _component,
			String componentName) {
		ArrayList<QMComponentBase> items = new ArrayList<QMComponentBase>();
		// listItem elements that became non-community child components; the listItems below them
		// belong to that child's own recursive parse.
		ArrayList<Node> parsingListItems = new ArrayList<Node>();
		// getElementsByTagName returns listItem elements at every depth in document order, which
		// is why nested ones have to be filtered out below.
		NodeList itemsNodeList = _component
				.getElementsByTagName("listItem");
		try {
			// Counts the nested listItems passed over. Example: A is general, B is a child, C is
			// inside B and D is a child; C is skipped, B gets index 1 and D gets 3 - 1 = 2.
			int skipped = 0;
			// Traverse the menu item node list
			for (int i = 0; i < itemsNodeList.getLength(); i++) {
				Element listItemXMLElement = (Element) itemsNodeList.item(i);
				if (isNestedListItem(listItemXMLElement, _component, parsingListItems)) {
					skipped++;
					continue;
				}

				// This is recursive. The listItems inside a child are reached only through that
				// child, unless it is a general item or a community child.
				QMComponentBase qpComponentListItem = parseIndividualComponent(
						context, qmQuickEvent, listItemXMLElement);

				// A listItem the factory can't build, including one with neither name nor key,
				// becomes a general item. It is not marked, so its inner listItems are still
				// parsed at this level.
				if (qpComponentListItem == null && listItemXMLElement != null) {
					addGeneralListItemsToComponent(qpComponent,
							listItemXMLElement);
				}

				if (qpComponentListItem != null) {
					// A community child does not parse its listItems.
					if (!QMCommunityComponent.getComponentKey().equals(listItemXMLElement.getAttribute(KEY))) {
						parsingListItems.add(listItemXMLElement);
					}
					// The index counts every listItem of this level, including the ones stored as
					// general items, so child indexes can skip numbers.
					qpComponentListItem.setListItemIndex(i - skipped);
					// For graphical control, it is better to have the
					// component Id on the listItems.
					qpComponentListItem.setComponentId(qpComponent
							.getComponentId());

					items.add(qpComponentListItem);
				}

			}
		} catch (Exception e) {
			// The helper only logs, and the list items built before the failure are returned.
			throwExceptionXmlParsing("parseListItems", componentName, e);
		}

		return items;
	}

	/**
	 * Walks up from the item's parent, stopping before root, and reports whether any ancestor is a
	 * listItem already parsing its own listItems. An item directly under root, or under a general
	 * item only, gives false.
	 */
	private boolean isNestedListItem(Node item, Node root, ArrayList<Node> parsingListItems) {
		for (Node p = item.getParentNode(); p != null && p != root; p = p.getParentNode()) {
			if (parsingListItems.contains(p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps name, title and titleStringKey onto a new QMListItem and keeps every other attribute,
	 * key and id included, as a field. It then appends the item to the parent's general items.
	 */
	private void addGeneralListItemsToComponent(QMComponentBase qpComponent,
			Element listItemXMLElement) {
		NamedNodeMap attributes = listItemXMLElement.getAttributes();
		QMListItem listItem = new QMListItem();
		// Get all the attributes and parse them.
		for (int j = 0; j < attributes.getLength(); j++) {
			Node node = attributes.item(j);

			if (node.getNodeName().equals(NAME)) {
				listItem.setName(node.getNodeValue());
			} else if (node.getNodeName().equals(TITLE)) {
				listItem.setTitle(node.getNodeValue());
			} else if (node.getNodeName().equals(TITLE_STRING_KEY)) {
				listItem.setTitleStringKey(node.getNodeValue());
			} else {
				listItem.addField(node.getNodeName(), node.getNodeValue());
			}
		}

		qpComponent.addToComponentGeneralListItem(listItem);
	}

	/**
	 * Only logs the failure with the method and component name; nothing is rethrown, so the caller
	 * carries on.
	 */
	private void throwExceptionXmlParsing(String method, String componentType,
			Exception e) {
		Log.e(QL.LOG_KEY.XML.name(),
				"Failed Parsing 'application.xml' in the method '" + method
						+ "' - ERROR in the Component with Type : '"
						+ componentType, e);
	}
}
