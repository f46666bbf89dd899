/*
 * Bean for one list item: name, title and title string key have setters, and any other attribute
 * goes into a field map through addField, where a repeated key keeps the last value.
 */
package com.dralatix.quickstart.configuration.event;

import java.util.HashMap;
import java.util.Map;

/**
 * General list item of a component in the event XML (a listItem element that is not itself a
 * component): name, title, title string key, and every other attribute as a field.
 */
public class QMListItem {

    private String name;
    private String title;
    private String titleStringKey;
    /**
     * Starts empty and is never null; containsField tells a field stored with a null value apart
     * from a missing one, which getField cannot do.
     */
    private Map<String, String> fields = new HashMap<String, String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleStringKey() {
        return titleStringKey;
    }

    public void setTitleStringKey(String titleStringKey) {
        this.titleStringKey = titleStringKey;
    }

    public void addField(String key, String value) {
        fields.put(key, value);
    }

    public boolean containsField(String key) {
        return fields.containsKey(key);
    }

    /**
     * @return the value of the field, or null when the item has no such field.
     */
    public String getField(String key) {
        return fields.get(key);
    }
}
