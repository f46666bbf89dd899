/*
 * Models one home screen container parsed from the event XML and answers lookups about it.
 * Position and type start as invalid and none. The component id and name fields are
 * package-private, so code in this package can set them, and configs come in through setConfigs.
 * getQMComponent resolves the component against a QMQuickEvent, and every config helper goes
 * through getConfig, which scans for the first config at the wanted position.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Map;

/**
 * One container of the homeScreen section of the event XML: where it sits (key), what it shows
 * (type), the component it refers to (ref, name) and its configs.
 *
 * A config is the attribute map of one config element; it places an image or a component at the
 * top or the bottom of the container:
 * {@code <config position="top" type="image" ref="banner.png"/>} or
 * {@code <config position="bottom" type="component" ref="<componentId>"/>}.
 */
public class QMHomeScreenContainer {

	public enum HOME_SCREEN_TYPE {mobile, tablet}

	public enum HOME_SCREEN_CONTAINER_POSITION_TYPE {main, left, invalid}

	public enum HOME_SCREEN_CONTAINER_TYPE {nineIcon, component, componentsListing, none}

	public enum HOME_SCREEN_CONTAINER_CONFIG_POSITION {top, bottom}

	/**
	 * Attribute names and type values read from each config map; they are compared exactly, so
	 * "Top" or "Image" would not match.
	 */
	public static final String CONFIG_POSITION = "position";
	public static final String CONFIG_TYPE = "type";
	public static final String CONFIG_REF = "ref";
	public static final String CONFIG_TYPE_IMAGE = "image";
	public static final String CONFIG_TYPE_COMPONENT = "component";

	/**
	 * These defaults mark a container whose position or type has not been set.
	 */
	HOME_SCREEN_CONTAINER_POSITION_TYPE containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.invalid;
	HOME_SCREEN_CONTAINER_TYPE containerType = HOME_SCREEN_CONTAINER_TYPE.none;
	String qpComponentId;
	String qpComponentName;
	/**
	 * Null until setConfigs is called; every lookup treats null as having no configs.
	 */
	private ArrayList<Map<String, String>> configs;

	public HOME_SCREEN_CONTAINER_POSITION_TYPE getContainerPosition() {
		return containerPosition;
	}

	public HOME_SCREEN_CONTAINER_TYPE getContainerType() {
		return containerType;
	}

	public String getComponentId() {
		return qpComponentId;
	}

	public String getComponentName() {
		return qpComponentName;
	}

	public ArrayList<Map<String, String>> getConfigs() {
		return configs;
	}

	public void setConfigs(ArrayList<Map<String, String>> configs) {
		this.configs = configs;
	}

	/**
	 * The component the container refers to: by its ref (component id), else by its name; null
	 * when the event has neither.
	 */
	public QMComponent getQMComponent(QMQuickEvent quickEvent) {
		QMComponent component = null;
		// The id wins: if the id is set and found, the name is never looked at.
		if (qpComponentId != null) {
			component = quickEvent.getQMComponentsById().get(qpComponentId);
		}
		// The name is used only when there is no id or the id matches no component.
		if (component == null && qpComponentName != null) {
			component = quickEvent.getQMComponentsByName().get(qpComponentName);
		}
		return component;
	}

	/**
	 * @return the first config placed at the given position, or null when there is none.
	 */
	public Map<String, String> getConfig(HOME_SCREEN_CONTAINER_CONFIG_POSITION position) {
		if (configs != null) {
			for (Map<String, String> config : configs) {
				// Compares against the enum constant's name, so the position must be exactly "top"
				// or "bottom"; with two top configs, the one earlier in the list wins.
				if (position.name().equals(config.get(CONFIG_POSITION))) {
					return config;
				}
			}
		}
		return null;
	}

	public Map<String, String> getTopConfig() {
		return getConfig(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top);
	}

	public Map<String, String> getBottomConfig() {
		return getConfig(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom);
	}

	public boolean containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION position) {
		return isConfigOfType(position, CONFIG_TYPE_IMAGE);
	}

	public boolean containsConfigForComponent(HOME_SCREEN_CONTAINER_CONFIG_POSITION position) {
		return isConfigOfType(position, CONFIG_TYPE_COMPONENT);
	}

	/**
	 * @return the ref of the config at the given position (an image file name or a component id),
	 * or null when there is no config there.
	 */
	public String getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION position) {
		Map<String, String> config = getConfig(position);
		return config != null ? config.get(CONFIG_REF) : null;
	}

	private boolean isConfigOfType(HOME_SCREEN_CONTAINER_CONFIG_POSITION position, String type) {
		Map<String, String> config = getConfig(position);
		// A config counts only if it has both the wanted type and a ref, e.g. {position=top,
		// type=image} without a ref gives false, though getTopConfig still returns it.
		return config != null && type.equals(config.get(CONFIG_TYPE)) && config.get(CONFIG_REF) != null;
	}
}
