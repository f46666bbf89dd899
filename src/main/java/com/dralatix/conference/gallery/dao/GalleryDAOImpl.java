/*
 * Implements gallery data access against the Gallerys table of ConferenceDB. The init overloads
 * build QMGallery records bound to this DAO's database context and manager. Listing and the upload
 * check both keep only rows with publish set to 1. The user gallery is recognised by
 * USER_GALLERY_ID, which is compared with the record's object id in isUserGallery and with the
 * galleryId column in isUserUploadEnabled.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class GalleryDAOImpl extends GalleryDAO {

    /**
     * Both the record's object id and the Gallerys.galleryId column must hold exactly this value
     * for the user-gallery checks to match.
     */
    public static final String USER_GALLERY_ID = "userGallery";

	public GalleryDAOImpl(QMContext context, QMLocaleAccessor config,
                          QMDatabaseManager database) {
		super(context, config, database);
	}

	@Override
	public QMGallery init(){
		return new QMGallery(this.getDbContext(), this.getDBManager());
	}

	@Override
	public QMGallery init(Cursor cursor){
		return new QMGallery(this.getDbContext(), this.getDBManager(), cursor);
	}

	@Override
	public QMGallery init(Cursor cursor, int offset){
		return new QMGallery(this.getDbContext(), this.getDBManager(), cursor, offset);
	}

	@Override
	public QMGallery init(String objectId){
		return new QMGallery(this.getDbContext(), this.getDBManager(), objectId);
	}

	@Override
	public QMGallery init(long _id){
		return new QMGallery(this.getDbContext(), this.getDBManager(), _id);
	}

	@Override
	public Cursor getListingData(){
		QMDatabaseQuery queryBuilder = this.createQuery(this.getDbContext(), "ConferenceDB");
		// Returns only published galleries, ordered by sortOrder and then by title compared
		// without regard to case; the caller receives the open cursor.
		queryBuilder.setSelect("*")
		.setFrom("Gallerys")
		.setWhereClause("publish", "1")
		.setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"));
		Cursor cursor = queryBuilder.execute();
		return cursor;
	}

    @Override
    public boolean isUserGallery(QMGallery gallery) {
        // All four conditions must hold, so a record whose object id is userGallery but which is
        // unpublished or inactive gives false.
        return gallery.exists() && gallery.isActive()
                && gallery.getPublish()
                && USER_GALLERY_ID.equals(gallery.getObjectId());
    }

	@Override
	public boolean isUserUploadEnabled(){
		QMDatabaseQuery queryBuilder = this.createQuery(this.getDbContext(), "ConferenceDB");

		queryBuilder.setSelect("Gallerys._id")
		.setFrom("Gallerys")
		.setWhereClause("Gallerys.galleryId", USER_GALLERY_ID)
		.setWhereClause("Gallerys.publish", "1");
		Cursor gallery = queryBuilder.execute();
        boolean hasGallery = gallery!=null && gallery.getCount() > 0;
        // close() runs only when the query returned a cursor.
        if (gallery != null) {
            gallery.close();
        }
        return hasGallery;
	}

}
