/*
 * Shows a map with a marker for a venue, placed from its coordinates or, when those are invalid,
 * from its geocoded address. setupView puts a new map fragment into the layout; bindView asks for
 * fine location permission and, once granted, requests the map, whose readiness callback
 * onMapReady resolves the position. Geocoding runs on an IO thread and showLocation then runs on
 * the main thread, either placing the marker and moving the camera or hiding the widget when no
 * location is found. The fragment manager is taken from the context.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QMMapWidget extends QMWidget implements OnMapReadyCallback {

  private FragmentManager mFragmentManager;
  private GoogleMap mMap;
  private SupportMapFragment mMapFragment;
  private FrameLayout mLayout;
  private QMVenue mDetailObject;
  private Localer mLocaler;

  public QMMapWidget(Context context, QMContext qmContext, Localer localer, QMStyleSheet styleSheet, QPicQMContext mQPic,
                     FragmentManager fm, QMVenue detailObject) {
    super(context, qmContext, styleSheet);
    mDetailObject = detailObject;
    // The context must be a FragmentActivity, or this cast throws ClassCastException.
    mFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
    mLocaler = localer;
  }

  @Override
  protected int getLayout() {
    return R.layout.qm_map_widget;
  }

  @Override
  public ViewHolder createWidgetViewHolder() {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.putViewFromParent(getView(), R.id.mapWidgetFragment);
    return viewHolder;
  }

  @Override
  public void setupView(View view) {
    super.setupView(view);
    // A new fragment is made each time setupView runs, and replace swaps out any earlier one in
    // the same container.
    mMapFragment = new QMSupportMapFragment();
    mFragmentManager.beginTransaction()
            .replace(R.id.mapWidgetFragment, mMapFragment)
            .commit();

    View thisView = getView();
    ViewHolder viewHolder = (ViewHolder) thisView.getTag();
    if (viewHolder == null) {
      QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify " +
              "createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
    }
  }

  @Override
  public void styleView() {
  }

  @Override
  public void bindView(View v) {
    // If permission is denied, getMapAsync is never called, so onMapReady never runs and no marker
    // is placed.
    RuntimePermissionUtility.requestIfNeeded(mContext, mLocaler, Manifest.permission.ACCESS_FINE_LOCATION, new QMCallback<Boolean>() {
      @Override
      public void done(Boolean passed, Exception e) {
        if (passed) {
          mMapFragment.getMapAsync(QMMapWidget.this);
        }
      }
    });

  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;
    String address = "[Empty]";
    double latitude = mDetailObject.getLatitude();
    double longitude = mDetailObject.getLongitude();
    LatLng location;

    // Valid coordinates go straight to showLocation; otherwise the venue's address parts are
    // joined into one string and geocoded.
    if (TextUtility.isValidCoordinates(latitude, longitude)) {
      location = new LatLng(latitude, longitude);
    } else {
      address = TextUtility.getFormattedAddress(mDetailObject.getAddress(), mDetailObject.getCity(),
              mDetailObject.getState(), mDetailObject.getZip(), mDetailObject.getCountry());
      // Geocoding is network I/O, so it runs off the UI thread and the marker is placed back on
      // it; an address that resolves to nothing completes empty.
      final String venueAddress = address;
      // Every outcome ends in showLocation: a found point places the marker, while an error or an
      // empty result passes null, which hides the widget.
      Maybe.fromCallable(() -> getLocationFromAddress(mContext, venueAddress))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(point -> showLocation(point, venueAddress), error -> showLocation(null, venueAddress),
                      () -> showLocation(null, venueAddress));
      // Returns early so the synchronous showLocation below is skipped; the subscriber calls it
      // instead.
      return;
    }
    showLocation(location, address);
  }

  private void showLocation(LatLng location, String address) {
    if (location != null) {
      MarkerOptions marker = new MarkerOptions().position(location);
      // Enabling the my-location layer needs a location permission, so the marker and camera move
      // happen only with fine or coarse access granted; with neither, nothing is drawn and the
      // widget stays visible.
      if (ActivityCompat.checkSelfPermission(mContext,
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
              || ActivityCompat.checkSelfPermission(mContext,
              Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        mMap.setMyLocationEnabled(true);
        mMap.addMarker(marker);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, mContext.getResources().getInteger(R.integer.map_default_zoom)));
      }
    } else {
      QL.with(qmContext, this).d("can't located address : " + address);
      // Hides the whole widget rather than leaving a map with no marker.
      setVisible(View.GONE);
    }

  }

  /**
   * Returns the first match for the address as a LatLng, or null when there is none or the
   * geocoder fails. An empty result list makes get(0) throw, and the catch turns that into a null
   * return, the same as a geocoder error.
   */
  private LatLng getLocationFromAddress(Context jContext, String strAddress) {

    Geocoder coder = new Geocoder(jContext);

    LatLng point = null;
    try {
      // Asks for at most one match.
      List<Address> address = coder.getFromLocationName(strAddress, 1);
      if (address == null) {
        return null;
      }

      Address location = address.get(0);
      point = new LatLng(location.getLatitude(), location.getLongitude());

    } catch (Exception e) {
      e.printStackTrace();
    }

    return point;
  }

}
