/*
 * Immutable description of one map. Every field is set once by the constructor and read through
 * getters, except the name, which is reachable only through toString.
 */
package com.dralatix.core.view.map;

/**
 * One map image to show: its record, the map id its landmarks are listed under, the remote image
 * and the local file it is kept in. toString gives the name, as shown in the map spinner.
 */
public class QMapModel {

    private long id;
    private String mapId;
    private String name;
    private String url;
    private String localFilePath;
    private String tagId;
    private long landmarkId;

    /**
     * @param landmarkId record id of a landmark to preselect, or -1 for none
     */
    public QMapModel(long id, String mapId, String name, String url, String localFilePath, String tagId, long landmarkId) {
        this.id = id;
        this.mapId = mapId;
        this.name = name;
        this.url = url;
        this.localFilePath = localFilePath;
        this.tagId = tagId;
        this.landmarkId = landmarkId;
    }

    public long getId() {
        return id;
    }

    public String getMapId() {
        return mapId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The tag of the file download that fetches this map, matched against download events.
     */
    public String getTagId() {
        return tagId;
    }

    public long getLandmarkId() {
        return landmarkId;
    }

    @Override
    public String toString() {
        return name;
    }
}
