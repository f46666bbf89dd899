/*
 * Pages through photo detail fragments, one page per photo, each created from that photo's object
 * id. The page count comes from the numItems argument, not from the list size, so the caller must
 * keep the two in step.
 */
package com.dralatix.conference.gallery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragment;

import java.util.ArrayList;

public class GalleryDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private int NUM_ITEMS = 0;
    private ArrayList<QMPhoto> mPhotos;


    public GalleryDetailsFragmentPagerAdapter(FragmentManager fm, int numItems, ArrayList<QMPhoto> qPhotos) {
        super(fm);
        NUM_ITEMS = numItems;
        mPhotos = qPhotos;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        GalleryDetailsFragment fragment = null;
        // A null or empty photo list makes getItem return null instead of a fragment.
        if(mPhotos != null && mPhotos.size() > 0) {
            QMPhoto qPhoto = mPhotos.get(position);
            fragment = GalleryDetailsFragment.newInstance(qPhoto.getObjectId());
        }
        return fragment;
    }
}
