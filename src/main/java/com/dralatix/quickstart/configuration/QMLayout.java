/*
 * Holds the layout section values. Component icons are added through the live map that
 * getComponentIcons returns. The splash and background file names go through setters and stay null
 * when unset.
 */
package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout section of the event XML: the component icons by component id, the splash images and the
 * background image (file names in the event's artifacts folder).
 */
public class QMLayout {

	/**
	 * Keyed by component id; there is no setter, so the map is never null and is filled in place.
	 */
	private Map<String, QMIcon> componentIcons = new HashMap<String, QMIcon>();
	private String splashPortrait;
	private String splashLandscape;
	private String background;

	public Map<String, QMIcon> getComponentIcons() {
		return componentIcons;
	}

	public String getSplashPortrait() {
		return splashPortrait;
	}

	public void setSplashPortrait(String splashPortrait) {
		this.splashPortrait = splashPortrait;
	}

	public String getSplashLandscape() {
		return splashLandscape;
	}

	public void setSplashLandscape(String splashLandscape) {
		this.splashLandscape = splashLandscape;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}
}
