package com.drabevan.reactor.api.data.objects.project;

/**
 * Class representing a Project's individual setting
 */
public class ProjectSetting {

    /**
     * Key for a Project setting
     */
    private String key;
    /**
     * Value for a Project setting
     */
    private String value;

    /**
     * Constructs a Project setting object
     *
     * @param key     Key for the Project's setting
     * @param value   Value for this Project's setting
     */
    public ProjectSetting(String key, String value) {
        // Key and value are plain Strings; nothing checks for null or duplicates.
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
