/*
 * Lists the languages an event offers and switches the event's data to the one the user taps. The
 * list has two modes. While mLocales is null, rows are the keys of the event's locale map. Once
 * getLanguages' network callback has filled mLocales, rows are QMLocale objects. A tap, when
 * online, notifies the host activity and then runs LanguageSwitchEnsureBaseDatabaseAvailability,
 * which makes sure the locale's base database exists before triggering a data update. The host
 * activity must implement OnLocaleSelectedListener, and also OnContainerLangNameSelectedListener
 * when the "activityArgument" argument is "container".
 */
package com.dralatix.conference.languages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMClassicListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AvailableLanguagesListFragment extends QMClassicListFragment {

	public static final String TAG = AvailableLanguagesListFragment.class.getName();

	protected ArrayList<String> mLangs;
	protected ArrayList<QMLocale> mLocales;

	private View mListViewHeaderView;
	private TextView mListViewHeaderTV;
	private LinearLayout mBackgroundLinearLayout;

	protected LangAdapter<String> mContainerLanguageAdapter;
	protected LangAdapter<QMLocale> mSnapEventLanguageAdapter;

	/**
	 * Per-row tick flags, indexed by list position; LangAdapter.bindContents reads them only while
	 * isSelected is true, otherwise ticks follow the currently selected locale.
	 */
	private boolean[] itemChecked = new boolean[50];
	private boolean isSelected;

	/**
	 * Set in onAttach; true only when the "activityArgument" argument equals "container".
	 */
	protected boolean isContainer;
	private ObservableSubject mObserverable;

	protected OnLocaleSelectedListener mOnSelected;
	private OnContainerLangNameSelectedListener mOnContainerLangSelected;


	public static final String FRAGMENT_IDENTIFIER = "language";

	/**
	 * The id is stored under the "snapEventAppId" argument key.
	 */
	public static AvailableLanguagesListFragment newInstance(String snapEventEventId){
		AvailableLanguagesListFragment frag = new AvailableLanguagesListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("snapEventAppId", snapEventEventId);
		frag.setArguments(bundle);
		return frag;
	}

	public interface OnLocaleSelectedListener {
		public void onLocaleSelected(String eventId, QMLocale locale);
		public void onLocaleListLoaded(String eventId, ArrayList<QMLocale> locales);
	}

	public interface OnContainerLangNameSelectedListener {
		public void onContainerLangNameSelected(String lang);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// Without the argument the fragment falls back to non-container mode and needs only
			// OnLocaleSelectedListener.
			if (this.getArguments() != null && this.getArguments().containsKey("activityArgument")) {
				isContainer = getArguments().getString("activityArgument").equals("container");
			} else {
				isContainer = false;
			}
			if (isContainer) {
				mOnContainerLangSelected = (OnContainerLangNameSelectedListener) activity;
			}
			mOnSelected = (OnLocaleSelectedListener) activity;
		} catch (ClassCastException e) {
			// A failed cast to either listener type is rethrown with this same message.
			throw new ClassCastException(activity.toString()
					+ " must implement OnLocaleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for LanguageSwitchEnsureBaseDatabaseAvailability, which checks for and creates
		// databases off the UI thread.
		qmDatabaseManager = getAppComponent().getDBManager();
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		setActivityTitle(localer.getContainerString(L.LABEL_LANGUAGE, getString(R.string.LABEL_LANGUAGE)));
		// Order matters: setupFragment finds the header views that bindContents then writes text
		// into, and getLanguages runs last to start the fetch.
		setupFragment(mView);
		styleViews();
		bindContents();
		getLanguages();

	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null mLocales means the rows are locale-map keys, so the container path is
				// used; otherwise a tap on the already selected locale does nothing.
				if (mLocales == null) {
					if (ActivityUtility.isOnlineForAction(mContext)) {
						localeSelectedForContainer(position);
						mContainerLanguageAdapter.notifyDataSetChanged();
					}
				} else if (isLanguageChangeNeeded(position)) {
					if (ActivityUtility.isOnlineForAction(mContext)) {
						localeSelectedForQuickEvent(position);
						mSnapEventLanguageAdapter.notifyDataSetChanged();
					}
				}
			}
		};
    }

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mBackgroundLinearLayout = (LinearLayout) view.findViewById(R.id.layout);
		mListViewHeaderView = view.findViewById(R.id.listViewTextHeader);
		mListViewHeaderTV = (TextView)mListViewHeaderView.findViewById(R.id.rowTextTop);
		mListViewHeaderView.setBackgroundColor(styleSheet.getBackgroundColor());
		TextUtility.setTextStyle(
				mListViewHeaderTV,
				styleSheet.getDefaultTextSize() + 1,
				styleSheet.getTitleColor(),
				0);
	}

	@Override
	public void refresh() {
		bindListViewContents();
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_with_text_header;
	}

	@Override
	protected void styleViews() {
		// No extra styling for this view
	}

	/**
	 * The key-based adapter is kept and refilled on later binds, while the QMLocale adapter is
	 * rebuilt on every bind from the current mLocales.
	 */
	@Override
	protected void bindListViewContents() {
		BaseAdapter adapter;

		mListView.setEnabled(true);
		if (mLocales == null) {
			if (mLangs == null || mLangs.isEmpty()) {
				mLangs = new ArrayList<String>();
				// Row order follows the key set's iteration order of the event's locale map.
				for (String lang : getQMQuickEvent().getLocales().keySet()) {
					mLangs.add(lang);
				}
			}

			if (mContainerLanguageAdapter == null) {
				mContainerLanguageAdapter = new LangAdapter<>(mContext, qmQuickEvent, mLangs);
			} else {
				mContainerLanguageAdapter.clear();
				for (int i = 0; i < mLangs.size(); i++) {
					mContainerLanguageAdapter.add(mLangs.get(i));
				}
				mContainerLanguageAdapter.notifyDataSetChanged();
			}
			adapter = mContainerLanguageAdapter;
		} else {
			mSnapEventLanguageAdapter = new LangAdapter<>(mContext, qmQuickEvent, mLocales);
			adapter = mSnapEventLanguageAdapter;
		}

		mListView.setOnItemClickListener(getOnItemClickListener());
		// Skips attaching the adapter while the fragment is not added, for example when a network
		// callback arrives after it was detached.
		if(isAdded()) {
			setListAdapter(adapter, localer.getString(L.ALERT_NO_LANGUAGES_MESSAGE));
		}
		
		if (adapter.isEmpty()) {
			TextUtility.setViewVisibility(mListViewHeaderView, View.GONE);
		} else {
			TextUtility.setViewVisibility(mListViewHeaderView, View.VISIBLE);
		}

		// Style the background color
		final int backgroundColor = styleSheet.getBackgroundColor();

		// A background colour of 0 is treated as unset, and both views fall back to white.
		if (backgroundColor != 0) {
			mBackgroundLinearLayout.setBackgroundColor(backgroundColor);
			mListView.setBackgroundColor(backgroundColor);
		} else {
			mBackgroundLinearLayout.setBackgroundColor(Color.WHITE);
			mListView.setBackgroundColor(Color.WHITE);
		}
	}

	protected int getRowLayout() {
		return R.layout.list_generic_row;
	}

	/**
	 * Offline, nothing is requested and the current list stays as it is; getCallback's result
	 * hides the progress bar again.
	 */
	public void getLanguages() {
		if (ActivityUtility.isOnlineForAction(mContext)) {
			setLoadingProgressBarVisible(true);
			getQMQuickEvent().getLocaleNetworkHelper().getAvailableLocales(getCallback());
			// Uses mAdapter as it is at request time, before the callback has rebound the list.
			updateHeaderVisibility();
		}
	}

	protected void updateHeaderVisibility() {
		if (mAdapter == null || mAdapter.isEmpty()) {
			TextUtility.setViewVisibility(mListViewHeaderView, View.GONE);
		} else {
			TextUtility.setViewVisibility(mListViewHeaderView, View.VISIBLE);
		}
	}

	protected QMCallback<Boolean> getCallback() {
		final QMCallback<Boolean> callback = new QMCallback<Boolean>() {
			@Override
			public void done(Boolean success, Exception exception) {
				// On success, the loaded locales replace mLocales, which switches the list into
				// QMLocale mode; on failure mLocales is left unchanged and refresh rebinds
				// whatever was shown.
				if (exception == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							mLocales = getQMQuickEvent().getLocaleNetworkHelper().getLoadedLocales();
							notifyOnLocaleListLoaded(getQMQuickEvent().getAppId(), mLocales);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									refresh();
								}
							});
							
							setLoadingProgressBarVisible(false);
						}
					});
				} else {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							setLoadingProgressBarVisible(false);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									refresh();
								}
							});
						}
					});
				}
			}
		};

		return callback;
	}

	@Override
	protected void bindContents() {
		TextUtility.setTextGravity(mListViewHeaderTV, Gravity.CENTER_HORIZONTAL);
		TextUtility.setText(mListViewHeaderTV, localer.getContainerString(L.LABEL_SELECT_LANGUAGE, getString(R.string.LABEL_SELECT_LANGUAGE)));
	}

	/**
	 * Compares the tapped row's locale code with the manager's selected locale; for example,
	 * selected "en" and tapped "de" gives true.
	 */
	protected boolean isLanguageChangeNeeded(int positionSelected){

		QMLocale localeSelected;
		String locale = getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();
		localeSelected = mLocales.get(positionSelected);

		if (!localeSelected.getLocale().equals(locale)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The listener hears of the choice first, then the locale becomes the candidate, and only then
	 * does the database check and update start in the background.
	 */
	protected void localeSelectedForQuickEvent(int index) {
		QMLocale locale = mLocales.get(index);

		notifyLocaleSelected(qmQuickEvent.getAppId(), index);
		qmQuickEvent.getQMEventLocaleManager().setCandidateLocale(locale.getLocale());
		QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale.getLocale());
		//Check that base DB is available for locale, creating it if missing,
		//then trigger a data update
		LanguageSwitchEnsureBaseDatabaseAvailability ensureDBAvailabilityAndUpdateTask = new LanguageSwitchEnsureBaseDatabaseAvailability(dbContext);
		ensureDBAvailabilityAndUpdateTask.execute();

	}

	protected void localeSelectedForContainer(int index) {
		// Maps the tapped key to its value through the container event's locale map, and that
		// value names the database context.
		String selectedLocale = getMultiEventManager().getContainerQuickEvent().getLocales().get(mLangs.get(index));
		notifyLangNameSelected(index);

		QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), selectedLocale);
		//Check that base DB is available for locale, creating it if missing,
		//then trigger a data update
		LanguageSwitchEnsureBaseDatabaseAvailability ensureDBAvailabilityAndUpdateTask = new LanguageSwitchEnsureBaseDatabaseAvailability(dbContext);
		ensureDBAvailabilityAndUpdateTask.execute();
	}

	protected void notifyLocaleSelected(String eventId, int index) {
		if(mOnSelected != null){
			mOnSelected.onLocaleSelected(eventId, mLocales.get(index));
		}
	}

	protected void notifyOnLocaleListLoaded(String eventId, ArrayList<QMLocale> locales){
		if(mOnSelected != null) {
			mOnSelected.onLocaleListLoaded(eventId, locales);
		}
	}

	private void notifyLangNameSelected(int index){
		if(mOnContainerLangSelected != null) {
			mOnContainerLangSelected.onContainerLangNameSelected(getQMQuickEvent().getLocales().get(mLangs.get(index)));
		}
	}

	/**
	 * Serves both modes: T is String for locale-map keys or QMLocale for loaded locales, and each
	 * row's text comes from toString. Sticky headers are effectively off, since every row has
	 * header id 0 and no header view.
	 */
	public class LangAdapter<T> extends QMArrayViewHolderAdapter2<T> implements
			StickyListHeadersAdapter {

		private ArrayList<T> locales;

		public LangAdapter(Context context, QMQuickEvent mEvent, ArrayList<T> locales) {
			super(context, mEvent, locales);
			this.locales = locales;
		}

		@Override
		protected ViewHolder createRowViewHolder(View view) {

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.putViewFromParent(view, R.id.rowTextCenter);
			viewHolder.putViewFromParent(view, R.id.rowImageRight);

			return viewHolder;
		}

		@Override
		protected void bindContents(ViewHolder viewHolder, final int position) {

			TextView tv = (TextView)viewHolder.get(R.id.rowTextCenter);
			ImageView iv = (ImageView)viewHolder.get(R.id.rowImageRight);
			iv.setVisibility(View.GONE);

			// The tick drawable is fetched and tinted with the title colour on every bind.
			Drawable iconTick = getResources().getDrawable(R.drawable.icon_tick);
			BitmapDrawableUtility.styleDrawable(iconTick, styleSheet.getTitleColor());

			if (isSelected) {
				if (itemChecked[position]) {
					iv.setVisibility(View.VISIBLE);
					iv.setImageDrawable(iconTick);
				}
			} else {

				String selectedLocale = getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();
				// In container mode a key row is ticked when its mapped value equals the selected
				// locale; the else-if below ticks a QMLocale row only outside container mode.
				if (mLangs != null && isContainer && getQMQuickEvent().getLocales().get(mLangs.get(position)).equals(selectedLocale)) {
					iv.setVisibility(View.VISIBLE);
					iv.setImageDrawable(iconTick);
				} else if (mLocales != null) {
					if (mLocales.get(position).getLocale().equals(selectedLocale) && !isContainer) {
						iv.setVisibility(View.VISIBLE);
						iv.setImageDrawable(iconTick);
					}
				}
			}

			TextUtility.setText(tv, locales.get(position).toString());
		}

		@Override
		protected void styleContents(ViewHolder viewHolder) {
			TextView tv = (TextView)viewHolder.get(R.id.rowTextCenter);
			// Row text is four points larger than the style sheet's default size.
			TextUtility.setTextStyle(tv, styleSheet.getDefaultTextSize() + 4, styleSheet.getTitleColor(), 0);
		}

		@Override
		protected int getLayoutByViewType(int viewType) {
			return getRowLayout();
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public long getHeaderId(int position) {
			return 0;
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem refreshButton = null;
		if (menu != null) {
			refreshButton = menu.findItem(R.id.refresh);
		}
		// Inflates the refresh menu only when no refresh item exists yet, so repeated calls don't
		// add duplicates.
		if (refreshButton == null) {
			inflater.inflate(R.menu.menu_refresh, menu);
		}

		refreshButton = menu.findItem(R.id.refresh);
		// The refresh item is hidden while the loading progress bar is showing.
		refreshButton.setVisible(this.getMenuItemIsVisible(refreshButton.getItemId()));
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean result;
		switch (item.getItemId()) {
			case R.id.refresh:
				// Refresh repeats the network fetch of available locales.
				getLanguages();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected boolean getMenuItemIsVisible(final int itemId) {
		final boolean result;
		switch (itemId) {
			case R.id.refresh: {
				// Keeps the user from starting a second fetch while one is loading.
				result = !isLoadingProgressBarVisible();
				break;
			}
			default:
				result = super.getMenuItemIsVisible(itemId);
		}
		return result;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Rebuilds the menu and hides the progress bar so refresh is visible again when the
		// fragment returns.
		invalidateOptionsMenu();
		setLoadingProgressBarVisible(false);
	}
	
	// Creates the base database for the locale if it is missing, then triggers a data update
	class LanguageSwitchEnsureBaseDatabaseAvailability extends AsyncTask<Void, Void, Void> {
    	private QMDBContext dbContext;
    	
    	LanguageSwitchEnsureBaseDatabaseAvailability(QMDBContext dbContext){
    		this.dbContext = dbContext;
    	}    	
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread because it checks for, and may create, the locale's
			// database.
			boolean doesDatabaseExist = qmDatabaseManager.doesDatabaseExist(dbContext, "ConferenceDB");
			
			if(!doesDatabaseExist){
				qmDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An update is forced when the event or container requires login and no user is logged
			// in; for example, isEventLogin true with no logged-in user gives true.
			Boolean forceDatabaseUpdate = (qmQuickEvent.isEventLogin() || qmQuickEvent.isContainerLogin()) && !qmQuickEvent.getQMUserManager().getUserLoggedIn();
			qmQuickEvent.getDataUpdateManager().triggerUpdate(dbContext.getLocale(), forceDatabaseUpdate);
		}
	}

}
