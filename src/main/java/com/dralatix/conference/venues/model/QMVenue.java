/*
 * Model for one row of the Venues table in the conference database. Every getter and setter reads
 * or writes one column through the inherited data mapper, keyed by the column-name constants that
 * VenueDAOImpl also uses in its queries. Two derived helpers sit on top of those fields:
 * getMappableAddress builds a comma-separated address for map lookups, and isValidLatLon
 * range-checks the stored coordinates.
 */
package com.dralatix.conference.venues.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

public class QMVenue extends QMObject{

	
	public static final String TABLE_NAME = "Venues";

	/**
	 * Column names double as data mapper keys and as SQL column names, so renaming one changes
	 * both the stored field and every query that filters or sorts on it.
	 */
	public static final String VenueId = "venueId",
			Name = "name",
			Address = "address",
			City = "city",
			State = "state",
			Zip = "zip",
			Country = "country",
			Phone = "phone",
			VenueType = "venueType",
			VenueOrder = "venueOrder",
			Description = "description",
			Latitude = "latitude",
			Longitude = "longitude",
			Website = "website",
			MapFileUrl = "mapFileUrl",
			Publish = "publish",
			SortOrder = "sortOrder",
			QmActive = "qmActive";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}
	
    /**
     * @param dbContext context to use database
     * @param dbManager manager interface to perform CRUD operations
     */
    public QMVenue(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMVenue(QMDBContext dbContext,
			QMDatabaseManager dbManager, Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}

	public QMVenue(QMDBContext dbContext,
			QMDatabaseManager dbManager, Cursor cursor, int position) {
		super(dbContext, dbManager, cursor, position);
	}

	public QMVenue(QMDBContext dbContext,
			QMDatabaseManager dbManager, String objectId) {
		super(dbContext, dbManager, objectId);
	}

	public QMVenue(QMDBContext dbContext,
			QMDatabaseManager dbManager, long _id) {
		super(dbContext, dbManager, _id);
	}

	/**
	 * Builds the venue from an existing data mapper rather than from a cursor or an id.
	 */
	public QMVenue(QMDBContext dbContext,
			QMDatabaseManager dbManager,
			QMDatabaseDataMapper dm) {
		super(dbContext, dbManager, dm);
	}

    public String getVenueId() {
        return this.getDataMapper().getString(VenueId);
    }

    public void setVenueId(String venueId) {
        this.getDataMapper().setValue(VenueId, venueId);
    }

    public String getName() {
        return this.getDataMapper().getString(Name);
    }

    public void setName(String name) {
        this.getDataMapper().setValue(Name, name);
    }

    public String getAddress() {
        return this.getDataMapper().getString(Address);
    }

    public void setAddress(String address) {
        this.getDataMapper().setValue(Address, address);
    }

    public String getCity() {
        return this.getDataMapper().getString(City);
    }

    public void setCity(String city) {
        this.getDataMapper().setValue(City, city);
    }

    public String getState() {
        return this.getDataMapper().getString(State);
    }

    public void setState(String state) {
        this.getDataMapper().setValue(State, state);
    }

    public String getZip() {
        return this.getDataMapper().getString(Zip);
    }

    public void setZip(String zip) {
        this.getDataMapper().setValue(Zip, zip);
    }

    public String getCountry() {
        return this.getDataMapper().getString(Country);
    }

    public void setCountry(String country) {
        this.getDataMapper().setValue(Country, country);
    }

    public String getPhone() {
        return this.getDataMapper().getString(Phone);
    }

    public void setPhone(String phone) {
        this.getDataMapper().setValue(Phone, phone);
    }

    public String getVenueType() {
        return this.getDataMapper().getString(VenueType);
    }

    public void setVenueType(String venueType) {
        this.getDataMapper().setValue(VenueType, venueType);
    }

    public String getVenueOrder() {
        return this.getDataMapper().getString(VenueOrder);
    }

    public void setVenueOrder(String venueOrder) {
        this.getDataMapper().setValue(VenueOrder, venueOrder);
    }

    public String getDescription() {
        return this.getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        this.getDataMapper().setValue(Description, description);
    }

    /**
     * Read through getDouble, so the value comes back as a primitive double rather than a string
     * like most other fields.
     */
    public double getLatitude() {
        return this.getDataMapper().getDouble(Latitude);
    }

    public void setLatitude(double latitude) {
        this.getDataMapper().setValue(Latitude, latitude);
    }

    public double getLongitude() {
        return this.getDataMapper().getDouble(Longitude);
    }

    public void setLongitude(double longitude) {
        this.getDataMapper().setValue(Longitude, longitude);
    }

    public String getWebsite() {
        return this.getDataMapper().getString(Website);
    }

    public void setWebsite(String website) {
        this.getDataMapper().setValue(Website, website);
    }

    public String getMapFileUrl() {
        return this.getDataMapper().getString(MapFileUrl);
    }

    public void setMapFileUrl(String mapFileUrl) {
        this.getDataMapper().setValue(MapFileUrl, mapFileUrl);
    }

    public int getPublish() {
        return this.getDataMapper().getInt(Publish);
    }

    public void setPublish(int publish) {
        this.getDataMapper().setValue(Publish, publish);
    }

    public int getSortOrder() {
        return this.getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        this.getDataMapper().setValue(SortOrder, sortOrder);
    }

    public int getQmActive() {
        return this.getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        this.getDataMapper().setValue(QmActive, qmActive);
    }


    /**
     * The full address is used only when address and city are both present. In that case state,
     * zip and country are appended where present, and all parts are joined with ", ". Otherwise
     * the result falls back to the zip alone, or an empty string when there is no zip either.
     */
    public String getMappableAddress(){
    	List<String> lineItems = new ArrayList<String>();
    	String addressLine =  "";
    	String addressItem = getAddress();
    	if(!TextUtils.isEmpty(addressItem)){
    		lineItems.add(addressItem);
    	}
    	addressItem = getCity();
    	if(!TextUtils.isEmpty(addressItem)){
    		lineItems.add(addressItem);
    	}
    	// The size is 2 only when both the address and the city were added. For example, address
    	// "1 Main St", city "Springfield", empty state, zip "12345" and country "US" give "1 Main
    	// St, Springfield, 12345, US".
    	if(lineItems.size() == 2){
	    	addressItem = getState();
	    	if(!TextUtils.isEmpty(addressItem)){
	    		lineItems.add(addressItem);
	    	}
	    	addressItem = getZip();
	    	if(!TextUtils.isEmpty(addressItem)){
	    		lineItems.add(addressItem);
	    	}
	    	addressItem = getCountry();
	    	if(!TextUtils.isEmpty(addressItem)){
	    		lineItems.add(addressItem);
	    	}
	    
    	addressLine = TextUtility.join(lineItems, ", ");
    	}else{
    		// With address "1 Main St" but an empty city, the list has size 1, so the street is
    		// dropped and "12345" is returned if the zip is set.
    		addressItem = getZip();
	    	if(!TextUtils.isEmpty(addressItem)){
	    		addressLine = addressItem;
	    	}
    	}
    	
    	return addressLine;
    }
    
    /**
     * Both bounds are inclusive, so latitude 90 and longitude -180 pass, while latitude 91 fails.
     * A stored pair of 0 and 0 also passes, because only the ranges are checked.
     */
    public boolean isValidLatLon(){
    	double longitude = getLongitude();
    	double latitude = getLatitude();
    	if(latitude >= -90 && latitude <= 90
	    	    	&& longitude >= -180 && longitude <= 180){
    		return true;
    	}
    	return false;
    	
    }

}
