package com.drabevan.reactor.api.data.objects.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that holds the object representing a User Profile
 */
public class Profile {

    /**
     * Keys looked up by getUserName; a profile whose name built from these is empty counts as
     * anonymous.
     */
    public static final String PROPERTY_FIRST_NAME = "first_name";
    public static final String PROPERTY_LAST_NAME = "last_name";

    /**
     * Map holding the User's Profile properties
     */
    private Map<String, String> userProperties;

    /**
     * Creates an empty Profile object
     */
    public Profile() {
        // An empty map, not null, so getReadOnlyUserProperties can copy it without a null check.
        userProperties = new HashMap<String, String>();
    }

    /**
     * Creates a Profile object with the passed user properties
     *
     * @param user_properties   the Map of properties for the User's Profile
     */
    public Profile(Map<String, String> user_properties) {
        // The caller's map is stored as is, not copied, so later changes to it show through this
        // Profile. It may be null, which getProperty and isAnonymous allow for.
        this.userProperties = user_properties;
    }

    /**
     * Returns a copy of the User's properties
     *
     * @return      new Map holding a copy of the Profile properties
     */
    public Map<String, String> getReadOnlyUserProperties() {
        // The copy detaches callers from the internal map. With a null map, putAll throws
        // NullPointerException.
        Map<String, String> new_map = new HashMap<String, String>();
        new_map.putAll(userProperties);
        return new_map;
    }

    /**
     * Returns the Profile property with the specified name
     *
     * @param property_name     name of the property to return
     * @return                  value of the property
     */
    public String getProperty(String property_name) {
        // Guards the null map that the map constructor allows; a missing key also gives null.
        return userProperties != null ? userProperties.get(property_name) : null;
    }

    /**
     * Returns the User's name, which equals the concatenation of the Profile properties
     * PROPERTY_FIRST_NAME and PROPERTY_LAST_NAME, if defined
     *
     * @return      the User's name as specified in his profile
     */
    public String getUserName() {
        String fname = getProperty(PROPERTY_FIRST_NAME);
        String lname = getProperty(PROPERTY_LAST_NAME);
        // A missing first name becomes "" and a missing or empty last name is dropped with its
        // space. For example "Ann" and "Lee" give "Ann Lee", only "Lee" gives " Lee", and neither
        // gives "".
        return (fname == null ? "" : fname) +
            (((lname == null) || "".equals(lname)) ? "" : " " + lname);
    }

    /**
     * Returns true if this Profile doesn't hold any information about the holder
     * (e.g. there is nothing configured in this Profile's properties)
     *
     * @return          true if this Profile is Anonymous
     */
    public boolean isAnonymous() {
        // Anonymous also covers a non-empty map with no usable name, for example one holding only
        // unrelated keys.
        return (userProperties == null) || userProperties.isEmpty() || "".equals(getUserName());
    }
}
