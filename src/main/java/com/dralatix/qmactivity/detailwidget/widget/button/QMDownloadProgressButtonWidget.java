/*
 * Button widget that, when tapped while online, swaps its button for a progress layout holding a
 * progress bar and an optional cancel button, and swaps back when cancel is tapped.
 * createWidgetViewHolder registers the extra views, and setupView takes them from the holder
 * stored in the view's tag. styleView and bindView then use those views together with the data
 * mapper, so setupView and setDataMapper must run before those two. Callers push progress through
 * updateProgress while the progress layout is showing.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMDownloadProgressButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;

public class QMDownloadProgressButtonWidget extends QMButtonWidget {
    ProgressBar mProgressBar;
    ImageButton mDownloadCancelButton;
    View mWidgetRootView;
    QMDownloadProgressButtonWidgetDataMapper mDataMapper;
    View mDownloadProgressLayout;

    public QMDownloadProgressButtonWidget(Context ctx, QMContext qmContext,
                                          QMStyleSheet styleSheet) {
        super(ctx, qmContext, styleSheet);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_button_download_progress_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder(){
        // The extra views are stored next to whatever the parent registers, so setupView can later
        // fetch them by id.
        ViewHolder viewHolder = super.createWidgetViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.buttonDownloadLayout);
        viewHolder.putViewFromParent(getView(), R.id.downloadProgressLayout);
        viewHolder.putViewFromParent(getView(), R.id.downloadProgressBar);
        viewHolder.putViewFromParent(getView(), R.id.downloadCancelButton);
        return viewHolder;
    }
    
    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        // If the tag holds no holder, the view fields are left unchanged.
        if(viewHolder != null){
            mWidgetRootView = viewHolder.get(R.id.buttonDownloadLayout);
            mDownloadProgressLayout = viewHolder.get(R.id.downloadProgressLayout);
            mProgressBar = (ProgressBar) viewHolder.get(R.id.downloadProgressBar);
            mDownloadCancelButton = (ImageButton) viewHolder.get(R.id.downloadCancelButton);
        }
    }

    public void setDataMapper(QMDownloadProgressButtonWidgetDataMapper dataMapper) {
        super.setDataMapper(dataMapper);
        mDataMapper = dataMapper;
    }

    @Override
    public void bindWidgetActionListener() {
        // Without an action listener, the download button gets no click handler from here.
        if (getOnClickListener() != null) {
            Button downloadButton = (Button) getView().findViewById(R.id.qmButton);
                downloadButton.setOnClickListener(getPrimaryButtonOnClickListener(getOnClickListener()));
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        
        mDownloadProgressLayout.setBackgroundResource(mStyleSheet.getWidgetBackground(getWidgetBackgroundType(), false));
        mDownloadCancelButton.setImageResource(R.drawable.button_clear);
        mProgressBar.setIndeterminate(false);

        // -1 means the mapper has no custom icon, so the default clear drawable set above stays.
        if(mDataMapper.getCancelButtonResId() != -1){
            mDownloadCancelButton.setImageResource(mDataMapper.getCancelButtonResId());
        }
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        // Progress restarts at 0 on every bind, and the widget always ends in the download-button
        // state, whatever it showed before.
        mProgressBar.setProgress(0);

        if (mDataMapper.getCancelButtonWidgetAction() != null) {
            mDownloadCancelButton.setOnClickListener(getCancelButtonOnClickListener(mDataMapper.getCancelButtonWidgetAction()));
        }
        else {
            // With no cancel action, the cancel button is hidden rather than left inert.
            mDownloadCancelButton.setVisibility(View.GONE);
        }

        mProgressBar.setContentDescription(mDataMapper.getProgressBarContentDescription());
        mDownloadCancelButton.setContentDescription(mDataMapper.getCancelDownloadContentDescription());

        showDownloadButton();
    }

    View.OnClickListener getPrimaryButtonOnClickListener(final QMWidgetActionListener widgetActionListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the progress layout is not shown, yet the click is still forwarded
                // so the listener can react.
                if(ActivityUtility.isOnline(mContext)){
                    showDownloadProgress();
                }
                widgetActionListener.onClick(v);
            }
        };
    }

    View.OnClickListener getCancelButtonOnClickListener(final QMWidgetActionListener widgetActionListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the button is restored, so it sees the widget still in
                // its progress state.
                widgetActionListener.onClick(v);
                showDownloadButton();
            }
        };
    }

    public void updateProgress(int progress) {
        // The null check lets progress updates arrive before setupView has found the bar; such
        // updates are dropped.
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * This and showDownloadProgress are exact opposites: after either one, exactly one of the
     * button and the progress layout is visible.
     */
    public void showDownloadButton() {
        mButton.setVisibility(View.VISIBLE);
        mDownloadProgressLayout.setVisibility(View.GONE);
    }

    private void showDownloadProgress() {
        mButton.setVisibility(View.GONE);
        mDownloadProgressLayout.setVisibility(View.VISIBLE);
    }
}
