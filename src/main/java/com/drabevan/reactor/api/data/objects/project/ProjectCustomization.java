package com.drabevan.reactor.api.data.objects.project;

/**
 * Class holding the Project customization data
 */
public class ProjectCustomization {

    /**
     * Homepage customization
     */
    private ProjectCustomizationHomepage homepageCustomization;

    /**
     * Theme customization
     */
    private ProjectCustomizationTheme themeCustomization;

    /**
     * Construct Project customization
     *
     * @param homepage_customization    customization of the homepage
     * @param theme_customization       customization of the theme
     */
    public ProjectCustomization(
        ProjectCustomizationHomepage homepage_customization,
        ProjectCustomizationTheme theme_customization) {

        // Either part may be null; nothing here checks that.
        homepageCustomization = homepage_customization;
        themeCustomization = theme_customization;
    }

    /**
     * May be null if the Project has no homepage customization given.
     */
    public ProjectCustomizationHomepage getHomepageCustomization() {
        return homepageCustomization;
    }

    /**
     * May be null; callers should check before reading theme colours.
     */
    public ProjectCustomizationTheme getThemeCustomization() {
        return themeCustomization;
    }
}
