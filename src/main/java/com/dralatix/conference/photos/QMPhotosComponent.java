/*
 * Exposes photos as a component that leans on the gallery component. Its configuration and
 * availability checks are answered by the gallery component. Opening a photo yields the gallery
 * component's detail intent, with the photo's gallery id and photo id attached as extras. setup
 * must run before getDetailIntent or getDetailObject, because it creates the two data-access
 * objects those methods use. Refresh and teardown do nothing, and the component has no main,
 * search or fragment view of its own.
 */
package com.dralatix.conference.photos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.GalleryDAOImpl;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMPhotosComponent extends QMComponentBase {

    private final static String COMPONENT_KEY = "photos";
    private final static String COMPONENT_NAME = "Photos";

    private GalleryDAO mGalleryDAO;
    private PhotoDAO mPhotoDAO;

    public static String getComponentKey() {

        return COMPONENT_KEY;

    }

    public static String getComponentName() {

        return COMPONENT_NAME;

    }

    /**
     * Declares the gallery component as the only dependency; a new set is built on every call, so
     * each caller gets its own set.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {

        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMGalleryComponent.getComponentKey());

        return dependentComponents;

    }

    public QMPhotosComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    @Override
    public void setup(Context context) {
        // Both DAOs share the event's context, locale manager and database manager; they stay null
        // until setup runs.
        mGalleryDAO = new GalleryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent()
                .getQMEventLocaleManager(), getDatabaseManager());
        mPhotoDAO = new PhotoDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    // Photos follow the gallery component's configuration.
    @Override
    public boolean isConfigured() {

        QMGalleryComponent qmGalleryComponent = getQMQuickEvent().getQuickEventComponent()
                .getGalleryComponent();

        return qmGalleryComponent.isConfigured();

    }

    /**
     * Availability follows the gallery component in the same way, and the component is looked up
     * anew on each call rather than held in a field.
     */
    @Override
    public boolean isAvailable() {

        QMGalleryComponent qmGalleryComponent = getQMQuickEvent().getQuickEventComponent()
                .getGalleryComponent();

        return qmGalleryComponent.isAvailable();

    }

    @Override
    public boolean isPubliclyAvailable() {

        QMGalleryComponent qmGalleryComponent = getQMQuickEvent().getQuickEventComponent()
                .getGalleryComponent();

        return qmGalleryComponent.isPubliclyAvailable();

    }


    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

    }

    /**
     * Builds the gallery's detail intent rather than a photo screen; the caller must pass a
     * QMPhoto, or the cast fails, and its gallery is loaded by the photo's gallery id.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {

        QMPhoto photo = (QMPhoto) qmObject;

        QMGalleryComponent qmGalleryComponent = getQuickEventComponent().getGalleryComponent();

        QMGallery gallery =  mGalleryDAO.init(photo.getGalleryId());


        Bundle extras = new Bundle();

        // The gallery id goes under the plain key "ID" and the photo id under the photo record
        // key, so the receiving screen gets both which gallery and which photo within it.
        extras.putLong("ID", gallery.getId());
        extras.putLong(QMBundleKeys.PHOTO_RECORD_ID, photo.getId());

        // The loaded gallery is used only for its id, so it is invalidated before the intent is
        // built.
        gallery.invalidate();
        // The object argument is null here, so the photo's identity reaches the target only
        // through the extras added on the next line.
        Intent intent = qmGalleryComponent.getDetailIntent(context, null);

        intent.putExtras(extras);

        return intent;

    }

    @Override
    public QMFragment getDetailFragment(Context qmActivityContext, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Loads a photo by its string id through the photo DAO, which exists only after setup.
     */
    @Override
    public QMObject getDetailObject(String ID) {

        return mPhotoDAO.init(ID);

    }

    /**
     * Objects of any other type are allowed by default; a photo is shown only when its status
     * equals "Approved" exactly, so "approved" or "Pending" is hidden.
     */
    @Override
    public Boolean isAllowedToDisplayObject(QMObject qmObject) {
        boolean qmObjectIsAllowedToShowInComponent = true;

        if (qmObject instanceof QMPhoto) {
            QMPhoto qmPhoto = (QMPhoto) qmObject;
            qmObjectIsAllowedToShowInComponent = qmPhoto.getStatus()
                    .equals("Approved");
        }

        return qmObjectIsAllowedToShowInComponent;
    }

}
