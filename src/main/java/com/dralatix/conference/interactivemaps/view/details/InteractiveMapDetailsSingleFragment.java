/*
 * Shows a single map picked by record id, with the map spinner hidden. initData calls
 * handleArguments, which loads the map row through mapDAO and builds mMapModel, adding the
 * optional "landmark_record_ID". bindContents shows that model, or the empty view when mMapModel
 * is null. Download events whose tag matches the model refresh the progress bar.
 * getAnalyticsParams reports the map id, plus the landmark's own id when a landmark record id was
 * given.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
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

public class InteractiveMapDetailsSingleFragment extends
        InteractiveMapDetailsBaseFragment {

	/**
	 * Built once in handleArguments during initData; the download handlers and analytics read it.
	 */
	private QMapModel mMapModel;

	public static InteractiveMapDetailsSingleFragment newInstance(Bundle extras){

		InteractiveMapDetailsSingleFragment frag = new InteractiveMapDetailsSingleFragment();

		if(extras != null){
			frag.setArguments(extras);
		}

		return frag;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// mMapModel is built here at data-init time, after the base class's initData has run.
		handleArguments();
	}

	@Override
	protected void setupFragment(View rootView) {
		super.setupFragment(rootView);
		// With only one map there is nothing to choose, so the spinner is hidden.
		mMapSpinner.setVisibility(View.GONE);
	}

	@Override
	protected void bindContents() {
		if (mMapModel == null) {
			bindEmptyDetailView();
		} else {
			setupMapView();
			setupDetailSectionList();
			loadMapImage(mMapModel);
		}
	}

	protected void handleArguments() {
		long recordId = configureBundle();
		// -1L means no landmark; getAnalyticsParams checks for this value.
		long landmarkId = -1L;
		if (getArguments() != null) {
			if (getArguments().containsKey("landmark_record_ID")) {
				landmarkId = getArguments().getLong(
						"landmark_record_ID");
			}
		}
		QMFileManager fileManager = new QMFileManagerCore(getActivity()
				.getApplicationContext());
		QMMap map = mapDAO.init(recordId);
		mMapModel = new QMapModel(map.getId(), map.getMapId(), map.getName(),
				map.getImageURL(),
				fileManager.getBaseFilePath() + getFileName(map.getName()), "",
				landmarkId);
		// invalidate is called only after the row's fields have been read into mMapModel.
		if (map != null) {
			map.invalidate();
		}
	}

	@Override
	protected void loadMapRegions() {
		loadRegions(mMapModel);
	}

	@Override
	protected boolean getMenuItemIsVisible(int menuItemId) {
        boolean isVisible = false;
        switch (menuItemId) {
            case R.id.search:
                Bundle arguments = getArguments();
                boolean isSeatingMap = false;
                if (arguments != null) {
                    isSeatingMap = arguments
                            .getBoolean("is_seating_map");
                }
                // Bundle.getBoolean returns false when the key is absent, so search is hidden only
                // for seating maps, a missing DAO or no model.
                isVisible = !isSeatingMap && mapDAO != null && mMapModel != null;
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
		// Only events for this model's tag refresh the view; other downloads are ignored.
		if (mMapModel.getTagId().equals(event.tag))
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateFileDownloadStatusView();
				}
			});
	}

	@Subscribe
	public void onFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
		if (mMapModel.getTagId().equals(event.tag)) {
			// The failure handling matches the spinner fragment, but completion here only
			// refreshes the status view and does not reload the image.
			if (event.exception != null || !event.isSuccess) {
				if (event.exception != null) {
					QL.with(qmContext, this)
							.key("InteractiveMap")
							.e("Could not download file at " + mMapModel.getUrl(),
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
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateFileDownloadStatusView();
				}
			});

		}
	}

	protected void updateFileDownloadStatusView() {
		FileDownloader fd = qmQuickEvent.getFileDownloader();

		final int progressOfDownload = fd.getDownloadFileProgress(mMapModel
				.getTagId());

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A negative progress hides the layout, and zero or more shows the bar at that
				// value.
				if (progressOfDownload >= 0) {
					TextUtility.setViewVisibility(mLoadingProgressLayout, View.VISIBLE);
					mLoadingProgressBarDeterminate
							.setProgress(progressOfDownload);
				} else {
					TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
				}
			}
		});
	}

    @Override
    protected String getAnalyticsViewKey() {
        String suffix = "details:primary";
        return suffix;
    }

    @Override
    public String[] getAnalyticsParams() {
        // Results: with a landmark, {mapId, landmarkId}; without one, {mapId}; with no model,
        // {""}.
        String mapId = "";
        String landmarkId = "";
        long landmarkRecordId = -1;
        if(mMapModel!= null) {
            mapId = mMapModel.getMapId();
            // A landmark is looked up only when handleArguments stored a real record id and a
            // landmark DAO exists.
            if(mMapModel.getLandmarkId() != -1 && landmarkDAO != null) {
                landmarkRecordId = mMapModel.getLandmarkId();
                QMLandmark landmark = landmarkDAO.init(landmarkRecordId);
                landmarkId = landmark.getLandmarkId();
                landmark.invalidate();
            }
        }
        String[] params;
        if (landmarkRecordId != -1) {
            params = new String[]{mapId, landmarkId};
        } else {
            params = new String[]{mapId};
        }
        return params;
    }
}
