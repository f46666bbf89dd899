/*
 * Bean for one service element. The known attributes have typed setters and the rest go through
 * addField into a map, where hasField tells a missing field apart from one stored with a null
 * value.
 */
package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * One service entry of the services section of the event XML: id, name, key and version, plus
 * every other attribute of the element as a field.
 */
public class QMServices {

    /**
     * Primitive, so an id that was never set reads as 0.
     */
    private long id;
    private String name;
    private String key;
    private String version;
    /**
     * Starts empty and is never null; keys are the attribute names as given, so lookups are case
     * sensitive.
     */
    private Map<String, String> fields = new HashMap<String, String>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * A repeated field name keeps the last value.
     */
    public void addField(String fieldName, String value) {
        fields.put(fieldName, value);
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    /**
     * @return the value of the field, or null when the service has no such field.
     */
    public String getField(String fieldName) {
        return fields.get(fieldName);
    }
}
