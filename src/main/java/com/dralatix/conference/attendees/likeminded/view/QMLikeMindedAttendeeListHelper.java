/*
 * Supplies display resources for the like-minded attendee list: localized header messages for the
 * normal, failed and calculating cases, an empty-list placeholder, a null title and the standard
 * options menu. The titles of the like-minded, like-minded attendees and settings components are
 * read at call time and inserted into the messages.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.QMGraphicsHelper;

public class QMLikeMindedAttendeeListHelper {

    protected QMGraphicsHelper mGraphicsHelper;
    protected QMLikeMindedAttendeesComponent mLikeMindedAttendeesComponent;
    protected QMLikeMindedComponent mLikeMindedComponent;
    protected LikeMindedDAO mLikeMindedDAO;
    protected Localer mLocaler;

    public QMLikeMindedAttendeeListHelper(QMLikeMindedAttendeesComponent component, QMLikeMindedComponent likeMindedComponent, Localer localer, QMGraphicsHelper graphicsHelper) {
        mLikeMindedAttendeesComponent = component;
        mLikeMindedComponent = likeMindedComponent;
        mLocaler = localer;
        mGraphicsHelper = graphicsHelper;
        // The DAO is taken from the component once, at construction; a null component throws here.
        mLikeMindedDAO = component.getLikeMindedDAO();
    }

    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Builds a new cursor-based loader helper on each call.
        return new CursorListLoaderHelperImpl2();
    }

    public String getListHeaderMessage(Context ctx) {
        QMSettingsComponent myProfileComponent = (mLikeMindedAttendeesComponent.getQMQuickEvent().getQuickEventComponent().getSettingsComponent());
        String profileComponentTitle = myProfileComponent.getTitle();
        // Falls back to the localized settings label when the settings component is unavailable or
        // its title is null or empty, so the message still names a settings screen.
        if (!myProfileComponent.isAvailable() || TextUtils.isEmpty(profileComponentTitle)) {
            profileComponentTitle = mLocaler.getString(L.LABEL_SETTINGS);
        }
        
        // The three titles fill the message in this order: like-minded, like-minded attendees,
        // then settings.
        return mLocaler.getString(L.LABEL_EMPTY_LIKEMINDED_MESSAGE, mLikeMindedComponent.getTitle(), mLikeMindedAttendeesComponent.getTitle(), profileComponentTitle);
    }

    public String getListHeaderFailMessage(Context ctx) {
        return mLocaler.getString(L.LABEL_EMPTY_LIKEMINDED_FAIL);
    }

    public String getCalculatingMessage(Context ctx) {
        return mLocaler.getString(L.ALERT_LIKEMINDED_CALCULATING_MESSAGE, mLikeMindedComponent.getTitle(), mLikeMindedAttendeesComponent.getTitle());
    }

    public String getListTitle(Context ctx) {
        // No title is given; the fragment passes this null straight to setListAdapter.
        return null;
    }

    public int getPlaceholderResourceId() {
        return R.drawable.bg_like_minded;
    }

    /**
     * Return a placeholder for an list that is empty
     */
    public Drawable getPlaceholderDrawable(Context context) {
        // Loads the named drawable through the graphics helper with the event's context, then
        // tints it with the style sheet's body text color.
        Drawable backgroundDrawable = mGraphicsHelper.getDrawable(context, "icon_likeminded_empty_large", mLikeMindedAttendeesComponent.getQMQuickEvent().getQMContext());
        return(mGraphicsHelper.styleDrawable(backgroundDrawable,mLikeMindedAttendeesComponent.getQMQuickEvent().getStyleSheet().getBodyTextColor()));
    }


    /**
     * Whether the menu items for this list are created manually
     */
    public boolean providesOptionsMenu(){
        // This is always true, so callers build the menu through getOnCreateOptionsMenu.
        return true;
    }

    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Inflates the standard list menu into the menu the caller passes in, using the caller's
        // inflater.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

}
