/*
 * Abstract base screen that puts a SearchView into the action bar and feeds each text change to
 * the current cursor adapter's filter. It switches between the list and an empty-results view as
 * the adapter reports row counts through a shared observer handler. onCreate runs setupActivity,
 * bindContents, setupAdapters, setupActionItems and styleViews in that order, and each step uses
 * views or fields set by an earlier one. Subclasses supply the adapters and must set
 * mCurrentAdapter before the first text change. The background is either an asynchronously loaded
 * image or a flat colour, depending on the theme.
 */
package com.dralatix.core.view.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMStickyListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class SearchActivity extends QMStickyListActivity{

    /**
     * Set to the activity itself in bindContents; styleViews and the image target read it, so
     * bindContents must run before them.
     */
    protected Context mContext;
    protected View mEmptyResultsView;
    protected View mBackground;
    protected ProgressBar loadingProgressBar;
    private AdapterView.OnItemClickListener mListClickListener;
    protected QMCursorBaseAdapter2 mCurrentAdapter;
    protected SearchView mSearchView;
    protected ImageView mSearchIconImageView;
    protected ImageView mSearchCloseImageView;
    protected SearchView.SearchAutoComplete mSearchTextView;
    protected SearchView.OnQueryTextListener mSearchBoxTextWatcher;
    protected Target mTarget;
    /**
     * Created once in bindContents and re-attached to mCurrentAdapter on every text change.
     */
    protected RowCountObserverHandler mRowCountObserverHandler;

    @Override
    protected int getActivityLayout()
    {
        return R.layout.search2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The order matters: bindContents dereferences the views looked up in setupActivity, and
        // styleViews uses mContext set in bindContents.
        setupActivity();
        bindContents();
        setupAdapters();
        setupActionItems();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        ActionBar ab = getSupportActionBar();
        // Inflated without a parent; it only becomes part of the window once it is set as the
        // action bar's custom view below.
        View searchActionView = getLayoutInflater().inflate(R.layout.search_action_view,null);

        if(ab != null){
            ab.setCustomView(searchActionView);
            ab.setDisplayShowCustomEnabled(true);
        }

        mSearchView = (SearchView) searchActionView.findViewById(R.id.searchEditText);
        // These lookups go through the activity's window rather than searchActionView, so they
        // find the SearchView's inner views only after the custom view has been attached to the
        // action bar.
        mSearchIconImageView = (ImageView) findViewById(com.facebook.R.id.search_mag_icon);
        mSearchCloseImageView = (ImageView) findViewById(com.facebook.R.id.search_close_btn);
        mSearchTextView = (SearchView.SearchAutoComplete)findViewById(com.facebook.R.id.search_src_text);
        mEmptyResultsView = findViewById(R.id.emptyDetailsView);
        mBackground = findViewById(R.id.layout);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
    }

    @Override
    protected void bindFragments() {

    }

    @Override
    protected void bindContents(){

        mContext = this;
        mListClickListener = getItemClickListener();
        mListView.setOnItemClickListener(mListClickListener);
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
        mListView.setAreHeadersSticky(false);
        mSearchBoxTextWatcher = getSearchListTextWatcher();
        mSearchView.setOnQueryTextListener(mSearchBoxTextWatcher);
        // Keeps the field always expanded; the close button stays hidden until text is typed, and
        // onQueryTextChange then toggles it.
        mSearchView.setIconifiedByDefault(false);
        mSearchCloseImageView.setVisibility(View.GONE);

        // shows the list or the empty view depending on the row count
        mRowCountObserverHandler = new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int rowCount) {
                // Any positive count shows the list. A count of zero hides it, shows the empty
                // view, and sets the no-results header message with the placeholder drawable.
                if (rowCount > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyResultsView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmptyResultsView.setVisibility(View.VISIBLE);
                    SearchActivity.this.setListHeaderMessage(0,qmComponent.getPlaceholderDrawable(mContext), null,localer.getString(L.LABEL_SEARCH_NO_RESULTS));
                }
            }
        });
    }

    protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener(){
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on every scroll-state change, including when scrolling stops, so the
                // keyboard is dismissed as soon as the user touches the list.
                TextUtility.hideKeyboardFromTextView(mSearchView);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    protected abstract void setupAdapters();

    @Override
    protected void styleViews(){
        // A transparent theme loads the main background image from the artifacts folder into the
        // cached target; otherwise a solid background colour is applied at once.
        if(styleSheet.isThemeTransparent()){
            QMFileManager fileManager = new QMFileManagerCore(mContext);
            String imagePath = fileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getStyleSheet().getMainBackground());

            qmQuickEvent.getQPicContext()
                    .with(mContext)
                    .load(imagePath)
                    .into(getBackgroundQPicTarget());
        }else {
            mBackground.setBackgroundColor(styleSheet.getBackgroundColor());
        }

        TextUtility.setTextColor(mSearchTextView, styleSheet.getHeaderTitleColor());

        // The hint colour is derived from the header title colour through getPressedColor with 40,
        // so it follows whatever title colour the style sheet sets.
        int hintTextColor = BitmapDrawableUtility.getPressedColor(styleSheet.getHeaderTitleColor(), 40);
        mSearchTextView.setHintTextColor(hintTextColor);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // setMargins takes pixels, so the 14 right margin is not scaled by screen density.
        params.setMargins(0,0,14,0);
        mSearchIconImageView.setLayoutParams(params);
    }

    @Override
    public void onBackPressed(){
        // Back always finishes this screen directly. The zero transition arguments in
        // finishSearchView remove the exit animation.
        finishSearchView();
    }

    public void finishSearchView(){
        finish();
        overridePendingTransition(0, 0);
    }

    public abstract void setupActionItems();

    protected SearchView.OnQueryTextListener getSearchListTextWatcher() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String s) {
                try{
                    // Empty text drops the adapter's cursor so no rows remain, and re-attaches the
                    // observer so the count handler can show the empty state.
                    if (s.length() == 0){
                        mSearchCloseImageView.setVisibility(View.GONE);
                        mCurrentAdapter.changeCursor(null);
                        mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
                    }
                    else {
                        mSearchCloseImageView.setVisibility(View.VISIBLE);
                        // The observer is attached before the filter starts, so the handler is in
                        // place for this filter's row count.
                        mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
                        mCurrentAdapter.getFilter().filter(s);
                        // The adapter is set only when the list isn't already showing it, so later
                        // keystrokes don't reset the list.
                        if(mListView.getAdapter() != mCurrentAdapter) {
                            mListView.setAdapter(mCurrentAdapter);
                        }
                    }

                }catch(NumberFormatException e){ }

                // Returning true marks every text change as handled by this listener.
                return true;
            }
        };
    }

    @Override
    protected void setListAdapter(StickyListHeadersAdapter adapter, String headerMessage) {
        // An empty adapter shows the search header message instead of the list. In both branches
        // the adapter is still set on the list view.
        if (adapter.getCount() == 0) {
            setListHeaderMessage(-1, localer.getString(L.LABEL_SEARCH), headerMessage);
        } else {
            showListView();
        }

        this.mListView.setAdapter(adapter);
    }

    @Override
    protected void bindListViewContents(){

    }

    protected Target getBackgroundQPicTarget(){
        // Created lazily and stored in a field, so every background load reuses one target object
        // that the activity keeps referenced.
        if(mTarget == null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap is wrapped with the activity's resources so density is applied.
                    // Failed and preparing loads leave the background as it was.
                    mBackground.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }
        return mTarget;
    }
}
