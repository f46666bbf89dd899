/*
 * Shows one of several downloaded map images, chosen from a spinner. getMaps reads every map row
 * through mapDAO into QMapModel entries, each with a local file path built from the file manager's
 * base path plus a file name derived from the map name. That list fills the spinner, and spinner
 * positions are used directly as indexes into mMapModels. bindContents shows the empty view when
 * there are no maps; otherwise it builds the views and the spinner, then picks the first selection
 * from the bundle's record id. Otto download events for the selected map's tag refresh the
 * progress bar, and a finished download also reloads the image.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.map.QMapModel;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class InteractiveMapDetailsFragment extends
		InteractiveMapDetailsBaseFragment implements OnItemSelectedListener {

	/**
	 * Replaced on every getMaps call, including the one made by the search menu check; spinner
	 * positions index into it.
	 */
	private List<QMapModel> mMapModels;

	public static InteractiveMapDetailsFragment newInstance(Bundle extras) {
		InteractiveMapDetailsFragment frag = new InteractiveMapDetailsFragment();
		if(extras != null){
			frag.setArguments(extras);
		}
		return frag;
	}

	@Override
	protected void bindContents() {
		// getMaps runs a database query here, and initSpinner runs a second one to fill the
		// adapter.
		if (getMaps().isEmpty()) {
			bindEmptyDetailView();
		} else {
			setupMapView();
			setupDetailSectionList();
			initSpinner();
			// Runs after initSpinner because it sets the selection on the spinner that initSpinner
			// has just filled.
			handleArguments();
		}
	}

	protected void initSpinner() {
		ArrayAdapter<QMapModel> spinnerAdapter = new ArrayAdapter<QMapModel>(
				mContext, android.R.layout.simple_spinner_item, getMaps());
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMapSpinner.setAdapter(spinnerAdapter);
		mMapSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Walks the cursor row by row with mapDAO.init(cursor, i) and moveToNext. It passes -1L where
	 * the single-map fragment passes a landmark record id.
	 */
	protected List<QMapModel> getMaps() {
		mMapModels = new ArrayList<QMapModel>();
		QMFileManager fileManager = new QMFileManagerCore(getActivity()
				.getApplicationContext());
		Cursor mapCursor = mapDAO.getAllMaps();
		for (int i = 0; i < mapCursor.getCount(); i++) {
			QMMap map = mapDAO.init(mapCursor, i);
			QMapModel mapModel = new QMapModel(map.getId(), map.getMapId(),
					map.getName(), map.getImageURL(),
					fileManager.getBaseFilePath() + getFileName(map.getName()),
					"", -1L);
			mMapModels.add(mapModel);
			mapCursor.moveToNext();
		}
		mapCursor.close();
		return mMapModels;
	}

	protected void handleArguments() {
		long recordId = configureBundle();

		// The loop does not break, so if two models share an id the last one wins. An id that
		// matches no model leaves the spinner's current selection unchanged.
		if (recordId > -1) {
			for (int i = 0; i < mMapModels.size(); i++) {
				QMapModel mapModel = mMapModels.get(i);
				if (mapModel.getId() == recordId)
					mMapSpinner.setSelection(i);
			}
		} else {
			mMapSpinner.setSelection(0);
		}
	}

	@Override
	protected void loadMapRegions() {
		QMapModel mapModel = (QMapModel) mMapSpinner.getSelectedItem();
		loadRegions(mapModel);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View convertView, int pos, long id) {
		// Also runs when handleArguments sets the selection, so the first image loads this way.
		loadMapImageAtIndex(pos);
	}

	private void loadMapImageAtIndex(int pos) {
		QMapModel mapModel = mMapModels.get(pos);
		loadMapImage(mapModel);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected boolean getMenuItemIsVisible(int menuItemId) {
		boolean isVisible = false;
		switch (menuItemId) {
		case R.id.search:
			// Search is shown only when a DAO exists and at least one map row is found; this
			// re-queries the database and rebuilds mMapModels.
			isVisible = mapDAO != null && !getMaps().isEmpty();
			break;
		default:
			isVisible = super.getMenuItemIsVisible(menuItemId);
			break;
		}
		return isVisible;
	}

	@Subscribe
	public void onFileDownloadProgressUpdate(
			QMOnFileDownloadProgressUpdateEvent event) {
		// The guard avoids calling mMapModels.get(-1) when nothing is selected.
		if (mMapSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
			return;
		QMapModel mapModel = mMapModels.get(mMapSpinner
				.getSelectedItemPosition());
		if (mapModel.getTagId().equals(event.tag))
			updateFileDownloadStatusView();
	}

	@Subscribe
	public void onFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
		if (mMapSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
			return;
		final QMapModel mapModel = mMapModels.get(mMapSpinner
				.getSelectedItemPosition());

		if (mapModel.getTagId().equals(event.tag)) {
			// A failure is either a thrown exception or isSuccess being false. Only the exception
			// case is logged, but both cases show the toast.
			if (event.exception != null || !event.isSuccess) {
				if (event.exception != null) {
					QL.with(qmContext, this)
							.key("InteractiveMap")
							.e("Could not download file at " + mapModel.getUrl(),
									event.exception);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ActivityUtility
								.showShortToastMessage(
										mContext,
										localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
					}
				});
			}
			// Runs on success and on failure, so the progress view is refreshed and the image load
			// is retried either way.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateFileDownloadStatusView();
					loadMapImage(mapModel);
				}
			});
		}

	}

	protected void updateFileDownloadStatusView() {
		FileDownloader fd = qmQuickEvent.getFileDownloader();
		QMapModel mapModel = mMapModels.get(mMapSpinner
				.getSelectedItemPosition());

		// A negative progress hides the loading layout. For example, 40 shows the layout with the
		// bar at 40.
		final int progressOfDownload = fd.getDownloadFileProgress(mapModel
				.getTagId());

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressOfDownload >= 0) {
					TextUtility.setViewVisibility(mLoadingProgressLayout, View.VISIBLE);
					mLoadingProgressBarDeterminate.setProgress(progressOfDownload);
				} else {
					TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
				}
			}
		});
	}

}
