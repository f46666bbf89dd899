package com.dralatix.conference.likeminded.dao;

import android.database.Cursor;

import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for like-minded sets, their interests and the user's chosen interests; subclasses
 * supply the queries.
 */
public abstract class LikeMindedDAO extends QMBaseDAO<QMLikeMinded> {

	public LikeMindedDAO(QMContext dbContext, QMLocaleAccessor qMLocaleAccessor,
			QMDatabaseManager dbManager) {
		super(dbContext, qMLocaleAccessor, dbManager);
	}

	/**
	 * Creates a {@link QMInterest} from the given cursor row
	 * 
	 * @return {@link QMInterest}
	 */
	public abstract QMInterest initInterest(Cursor cursor);
	
	/**
	 * Creates a {@link QMMyInterest} from the given cursor row
	 * 
	 * @return {@link QMMyInterest}
	 */
	public abstract QMMyInterest initMyInterest(Cursor cursor);

	/**
	 * Gets the user's active {@link QMMyInterest} for an interest
	 * 
	 * @return {@link QMMyInterest}
	 */
	public abstract QMMyInterest initMyInterest(String attendeeId,
			String interestId);
	
	/**
	 *  
	 *  Gets a cursor of the interests for that like mind set
	 */

	public abstract Cursor getInterestListingData(String likeMindedId);
	
	/**
	 *  
	 *  Gets a cursor of the user's interests for that like mind set
	 */

	public abstract Cursor getMyInterestListingData(String likeMindedId,
			String attendeeId);
	/**
	 *  
	 *  Gets a cursor of the user's interests for that like mind set with inactive as well
	 */

	public abstract Cursor getMyInterestListingDataWithInactive(String likeMindedId,
			String attendeeId);
	
	/**
	 *  
	 *  Gets the count of interests a user has selected
	 */

	public abstract int getMyInterestListingCount(String attendeeId);
	
	/**
	 *  
	 *  Gets the number of like minded sets
	 */

	public abstract int getNumberOfSets();
	
	/**
	 *  
	 *  Creates the user's interest entry, or reuses the existing one, and sets its active state
	 */

	public abstract QMMyInterest createMyLikeMindedInterest(long interestId, String attendeeId, boolean isActive);
	
	/**
	 * String-id form of the call above; the entry it returns has not been saved by this call.
	 */
	public abstract QMMyInterest createMyLikeMindedInterest(String interestId, String attendeeId, boolean isActive);

}
