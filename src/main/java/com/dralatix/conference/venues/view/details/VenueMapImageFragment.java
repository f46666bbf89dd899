/*
 * Displays a venue's map file as a single image, reusing the interactive-map details base with the
 * map spinner hidden, no regions and no menu items. newInstance stores the venue id and title as
 * string arguments. bindContents loads the venue by that id and builds a QMapModel from it,
 * combining the remote map URL with a local path under the file manager's base path. It then
 * passes the model to loadMapImage. onDetach invalidates the loaded venue.
 */
package com.dralatix.conference.venues.view.details;

import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsBaseFragment;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.view.map.QMapModel;

public class VenueMapImageFragment extends InteractiveMapDetailsBaseFragment {

    private QMVenue venue;

    public VenueMapImageFragment() {
        super();
    }

    public static VenueMapImageFragment newInstance(String id, String title) {

        Bundle arguments = new Bundle();
        // The id is stored as a String under "ID" and read back with getString in bindContents.
        arguments.putString("ID", id);
        arguments.putString("activity_title", title);

        VenueMapImageFragment fragment = new VenueMapImageFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The venue is still null if the fragment detaches before bindContents has run.
        if(venue != null){
            venue.invalidate();
        }
    }

    @Override
    protected void setupFragment(View rootView) {
        super.setupFragment(rootView);
        mMapSpinner.setVisibility(View.GONE);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        QMVenuesComponent venuesComponent = getQMQuickEvent().getQuickEventComponent().getVenuesComponent();
        venue = venuesComponent.getVenueDAO().init(getArguments().getString("ID"));
        setupDetailSectionList();

        //create new model for the map, this will be the source of data for what image we load to display to the user.
        QMFileManager fileManager = new QMFileManagerCore(getActivity().getApplicationContext());
        // The local path joins the file manager's base path with a name that getFileName derives
        // from the venue name.
        QMapModel mapModel = new QMapModel(venue.getId(), venue.getVenueId(), venue.getName(), venue.getMapFileUrl(), fileManager.getBaseFilePath() + getFileName(venue.getName()), "", -1L);
        loadMapImage(mapModel);
    }

    @Override
    protected void loadMapRegions() {
        //Intentionally blank
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        // Returns false for every id, so no menu item from the base class is shown.
        return false;
    }
}
