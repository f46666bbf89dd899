/*
 * Connects a SearchView, taken from a menu item's action view, to a Callback and keeps the current
 * query in mFilter so it survives a saved Bundle. Typing flows through a debounced Rx stream that
 * records the text and forwards it to onSearchUpdate, while the search and close buttons drive
 * onSearchOpen and onSearchClose. Call restoreState first, then initMenu when the menu is created,
 * and then expandSearchViewIfNeeded to reopen a restored query. saveState writes mFilter back only
 * when it is non-empty.
 */
package com.dralatix.core.view.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class SearchMenuHelper {

    public interface Callback{

        /**
         * Gates onSearchUpdate from typing and onDeleteUpdate; clearSearchViewQuery calls
         * onSearchUpdate without asking it.
         */
        boolean canUpdateSearch();

        void onSearchUpdate(String query);

        void onDeleteUpdate(String query);

        void onSearchOpen();

        void onSearchClose();
    }


    /**
     * Null until the first restore or text event. A null or empty value means isSearching is
     * false. It is cleared to "" by the close button and by clearSearchViewQuery.
     */
    private String mFilter;
    private SearchView mSearchView;
    private Callback mSearchCallback;

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            if (savedInstanceState.containsKey("searchFilterValue")){
                // The current mFilter is passed as the default, so a stored null value leaves it
                // unchanged.
                mFilter = savedInstanceState.getString("searchFilterValue", mFilter);
            }
        }
    }

    public void saveState(Bundle bundle) {
        // An empty filter is not saved, so after recreation mFilter stays null and initMenu starts
        // collapsed.
        if (!TextUtility.isEmpty(mFilter)){
            bundle.putString("searchFilterValue", mFilter);
        }
    }

    public void expandSearchViewIfNeeded() {
        if (!TextUtility.isEmpty(mFilter)){
            expandSearchView();
        }
    }

    public void initMenu(Menu menu, Localer localer, Callback callback){
        // The menu starts collapsed exactly when there is no stored filter, so a restored query
        // opens with focus.
        initMenu(menu, localer, callback, TextUtility.isEmpty(mFilter));
    }

    public void initMenu(Menu menu, Localer localer, Callback callback, boolean collapsedByDefault){
        mSearchCallback = callback;
        // If the menu has no search item or the item has no action view, nothing is wired. Methods
        // that check mSearchView then do nothing.
        MenuItem mSearchMenuItem = menu.findItem(R.id.search);
        if (mSearchMenuItem != null) {
            mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
            if (mSearchView != null) {
                mSearchView.setSubmitButtonEnabled(false);
                applyUpdateCallback();
                mSearchView.setQueryHint(localer.getString(L.LABEL_SEARCH));
                mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            TextUtility.hideKeyboardFromTextView(v);
                        }
                    }
                });
                applyOpenCallback();
                applyCloseCallback();

                if (!collapsedByDefault){
                    mSearchView.requestFocus();
                }
            }
        }
    }

    private void applyUpdateCallback(){
        RxSearchView.queryTextChanges(mSearchView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        // Text events are dropped while the view is collapsed or not on screen,
                        // for example the clearing that happens when it collapses.
                        return !mSearchView.isIconified() && mSearchView.isShown();
                    }
                })
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence value) throws Exception {
                        return value.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String newText) throws Exception {
                        mFilter = newText;
                        // A TRUE tag, left by the close button when the box still had text, makes
                        // the next delivered text collapse the view once and then clears the tag.
                        if (mSearchView.getTag() == Boolean.TRUE){
                            mSearchView.setTag(null);
                            setIconified(true);
                        }
                        // Empty text updates mFilter but is not forwarded, because isSearching is
                        // then false; deleting "ab" to "" produces no onSearchUpdate call.
                        if (mSearchCallback != null && mSearchCallback.canUpdateSearch() && isSearching()) {
                            mSearchCallback.onSearchUpdate(newText);
                        }
                    }
                });
    }

    private void applyOpenCallback(){
        if (mSearchView != null) {
            // Replaces the search icon with a white-tinted drawable and takes over its click, so
            // opening also notifies onSearchOpen.
            ImageView v = (ImageView) mSearchView.findViewById(com.facebook.R.id.search_button);
            if (v != null) {
                Drawable drawable = ContextCompat.getDrawable(v.getContext(), R.drawable.button_search);
                BitmapDrawableUtility.styleDrawable(drawable, Color.WHITE);
                v.setImageDrawable(drawable);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setIconified(false);
                        if (mSearchCallback != null) {
                            mSearchCallback.onSearchOpen();
                        }
                    }
                });
            }
        }
    }

    private void applyCloseCallback(){
        if (mSearchView != null) {
            View v = mSearchView.findViewById(com.facebook.R.id.search_close_btn);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mFilter is reset before collapsing, so isSearching is already false for
                        // any text event that the collapse triggers.
                        mFilter = "";
                        TextUtility.hideKeyboardFromTextView(mSearchView);
                        if (!TextUtils.isEmpty(mSearchView.getQuery())) {
                            mSearchView.setTag(true);
                        }
                        setIconified(true);
                        if (mSearchCallback != null) {
                            mSearchCallback.onSearchClose();
                        }
                    }
                });
            }
        }
    }

    public void setIconified(boolean iconified){
        if (mSearchView != null) {
            mSearchView.setIconified(iconified);
        }
    }

    public void setSearchableInfo(Activity activity){
        if (mSearchView != null && activity != null) {
            SearchManager searchManager = (SearchManager)activity.getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                mSearchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
            }
        }
    }

    public boolean isSearching(){
        return !TextUtility.isEmpty(mFilter);
    }

    public String getQuery(){
        return mFilter;
    }

    private void setSearchViewQuery(){
        // Runs only with a view and a non-empty filter. setQuery is posted so it applies after the
        // expand, and it submits the restored text.
        if (mSearchView != null && !TextUtility.isEmpty(mFilter)){
          setIconified(false);
          mSearchView.post(new Runnable() {
              @Override
              public void run() {
                  mSearchView.setQuery(mFilter, true);
                  mSearchView.requestFocus();
              }
          });
        }
    }

    public void clearSearchViewQuery(){
        if (mSearchView != null){
            setIconified(true);
            mSearchView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the collapse is posted and reports "" straight to onSearchUpdate,
                    // bypassing both canUpdateSearch and the stream's filter.
                    mFilter = "";
                    mSearchView.setQuery(mFilter, true);
                    mSearchCallback.onSearchUpdate(mFilter);
                }
            });
        }
    }

    public void expandSearchView() {
        // Expands first, then notifies onSearchOpen, then puts any saved query back into the
        // field.
        setIconified(false);
        if (mSearchCallback != null){
            mSearchCallback.onSearchOpen();
        }
        setSearchViewQuery();
    }

    public void onDeleteItem(){
        if (mSearchCallback != null && mSearchCallback.canUpdateSearch()) {
            // A null filter is reported as "".
            mSearchCallback.onDeleteUpdate(mFilter == null ? "" : mFilter);
        }
    }

    public void setQuery(String query, boolean submit){
        if (mSearchView != null) {
            // mFilter is not changed here; it only changes once the debounced stream delivers the
            // new text.
            mSearchView.setQuery(query, submit);
        }
    }
}
