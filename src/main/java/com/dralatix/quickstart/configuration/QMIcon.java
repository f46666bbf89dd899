/*
 * Plain bean filled through its setters; the order defaults to 0 and the id and icon to null until
 * set.
 */
package com.dralatix.quickstart.configuration;

/**
 * Icon entry of a layout: the icon file of a component, by component id, and the component's
 * position in the menu.
 */
public class QMIcon {

	private String id;
	private String icon;
	/**
	 * Position in the menu; nothing here keeps orders unique.
	 */
	private int order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
