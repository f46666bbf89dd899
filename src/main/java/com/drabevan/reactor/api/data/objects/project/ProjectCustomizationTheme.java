package com.drabevan.reactor.api.data.objects.project;

import java.util.Map;

/**
 * Class holding the Project theme customization data
 */
public class ProjectCustomizationTheme {

    /**
     * Map holding properties of the Theme
     */
    private Map<String, String> themeProperties;

    /**
     * Construct Project's theme customization
     *
     * @param theme_properties  map of the theme properties
     */
    public ProjectCustomizationTheme(Map<String, String> theme_properties) {
        super();
        // The map is kept by reference; a null map makes every getter throw NullPointerException.
        themeProperties = theme_properties;
    }

    public String getHeaderBackgroundColor() {
        // Each getter returns null when its key is missing. The keys are case-sensitive and must
        // match the server's property names exactly.
        return themeProperties.get("headerBackgroundColor");
    }

    public String getResultsAndSelectionsColor() {
        return themeProperties.get("resultsAndSelectionsColor");
    }

    public String getMainTextColor() {
        return themeProperties.get("mainTextColor");
    }

    public String getHeaderTextColor() {
        return themeProperties.get("headerTextColor");
    }
}
