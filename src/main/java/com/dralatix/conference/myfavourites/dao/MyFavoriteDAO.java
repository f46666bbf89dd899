package com.dralatix.conference.myfavourites.dao;

import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.data.QMDAO;
import com.dralatix.core.database.QMObject;

/**
 * Lookups and builders of the attendee's favourites (rows of MyFavorites in UserInfoDB), by
 * object id, attendee and object type name.
 */
public interface MyFavoriteDAO extends QMDAO<QMMyFavorite> {

    /**
     * The attendee's active favourite of the object; an empty record when there is none.
     */
    public QMMyFavorite init(String objectId, String attendeeId, String objectTypeName);

    /**
     * A new, unsaved active favourite of the object for the attendee.
     */
    public QMMyFavorite init(QMObject mObj, String attendeeId, String objectTypeName);

    /**
     * Whether the attendee keeps the object as an active favourite.
     */
    public boolean isMyFavouriteInDB(String attendeeId, String objType, String objId);
}
