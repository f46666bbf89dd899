/*
 * Adapts the generic loader list fragment to a StickyListHeadersListView, supplying the layout,
 * adapter access, first-visible position and how a remembered position is restored. It also maps
 * an item id to its list position so that position can be stored for later restoring.
 */
package com.dralatix.qmactivity;

import com.dralatix.conference13.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class QMStickyListLoaderFragment<Adapter extends StickyListHeadersAdapter,AdapterDataType> extends QMListLoaderFragment2<StickyListHeadersListView, Adapter, AdapterDataType>{

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected Adapter getListViewAdapter() {
        // Unchecked cast of whatever adapter the list currently holds to the fragment's Adapter
        // type.
        return (Adapter) mListView.getAdapter();
    }

    /**
     * Returns the position of the item with the given id, or 0 if it is not in the list
     */
    public int getPositionOfItemId(long itemId) {
        // Linear scan that returns the first matching index, or 0 when nothing matches or the list
        // is empty; ids 5, 9 and 12 give 1 for id 9 and 0 for id 7.
        int item = 0;
        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
            if (mListView.getAdapter().getItemId(i) == itemId) {
                item = i;
                return item;
            }
        }
        return item;
    }


    /**
     * Remembers the position of the item with the given id as the list position to restore
     */
    public void centerListViewItemId(long itemId) {
        int listItemPosition = getPositionOfItemId(itemId);

        if(listItemPosition != -1) {
            // Stores the position in the inherited field that holds the list position to restore.
            mListPositionToRemember = listItemPosition;
        }
    }

    @Override
    protected void setListViewSelectionFromTop(int mListPositionToRemember,
                                               int mListTopPositionToRemember,
                                               boolean mListSelectionWithOffset) {
        // The parameters shadow the like-named fields, so the values passed in are used; false
        // jumps at once, true scrolls smoothly to the position.
        if(!mListSelectionWithOffset){
            mListView.setSelectionFromTop(mListPositionToRemember,mListTopPositionToRemember);
        } else {
            mListView.smoothScrollToPositionFromTop(mListPositionToRemember, mListTopPositionToRemember);
        }
    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_new;
    }

    public StickyListHeadersListView getListView(){
        return mListView;
    }
}
