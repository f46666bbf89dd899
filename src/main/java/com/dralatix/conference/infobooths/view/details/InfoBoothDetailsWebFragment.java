/*
 * Shows one info booth in a web view. setupWebView loads the booth from the component's DAO by the
 * "ID" argument, unless setDetailObject already supplied it. It then points the view at the
 * booth's URL or, when there is none, at the booth's inline content. styleViews either keeps the
 * background transparent on request or, for transparent themes, loads the style sheet's main
 * background image into a Target that tints it and sets it as the background. The booth also
 * supplies the analytics params and the download tag id, and it is invalidated on destroy.
 */
package com.dralatix.conference.infobooths.view.details;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMWebViewOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class InfoBoothDetailsWebFragment extends QMWebFragment{

    /**
     * Set in setupWebView by casting qmComponent, so a component of another type throws there.
     */
    protected QMInfoBoothsComponent mQPInfoBoothsComponent;
    /**
     * Either supplied through setDetailObject or loaded in setupWebView. getAnalyticsParams and
     * getWebViewFileDownloadTagId dereference it without a null check.
     */
    protected QMInfoBooth mDetailObject;

    public static InfoBoothDetailsWebFragment newInstance(Bundle b){
        InfoBoothDetailsWebFragment f = new InfoBoothDetailsWebFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    protected void setupWebView() {
        super.setupWebView();
        mQPInfoBoothsComponent = (QMInfoBoothsComponent) qmComponent;
        if (mDetailObject == null) {
            // Bundle.getLong returns 0 when "ID" is absent, so a missing id is looked up as 0.
            long _id = getArguments().getLong("ID");
            mDetailObject = mQPInfoBoothsComponent.getInfoBoothDAO().init(_id);
        }
        QMWebViewOptions options = getWebViewOptions();
        options.showNavigation(false);
        String url = mDetailObject.getInfoBoothUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            options.url(url);
        } else {
            // Inline content is used only when the booth has no URL.
            String content = mDetailObject.getContent();
            options.content(content);
        }
    }

    @Override
    protected void styleViews() {
        // Null-safe check of the argument flag, which defaults to false.
        if(getArguments() != null && getArguments().getBoolean("fragmentIgnoreBackground", false)){
            mView.setBackgroundResource(R.drawable.bg_transparent_normal);
        }else{
            if(styleSheet.isThemeTransparent()){
                // Resolves the main background file name from the style sheet inside the Artifacts
                // local storage folder.
                QMFileManager fileManager = new QMFileManagerCore(mContext);
                String imagePath = fileManager.getCompleteFilePath(qmContext,
                        QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getStyleSheet().getMainBackground());
                // Loads asynchronously; the background is applied later by the cached Target.
                qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getTransparentBackgroundQPicTarget());
            }
        }
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    public String[] getAnalyticsParams() {
        // The analytics params are a one-element array holding the booth's object id.
        String param = mDetailObject.getObjectId();
        String[] params = {param};
        return params;
    }

    @Override
    protected String getWebViewFileDownloadTagId(String url) {
        // The component name with spaces removed, followed by the booth id; a name "A B" with id
        // 42 gives "AB42".
        return QMInfoBoothsComponent.getComponentName().replaceAll(" ", "") + mDetailObject.getId();
    }

    @Override
    protected void registerBusStops() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before any booth was set or loaded.
        if(mDetailObject != null){
            mDetailObject.invalidate();
        }
    }

    protected Target getTransparentBackgroundQPicTarget() {
        // Created once and cached in mTarget. Picasso holds targets weakly, so the field reference
        // keeps the target alive until the image arrives.
        if (mTarget == null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Drawable blurredBackgroundDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    // Tints the loaded bitmap with the info booth filter color before it becomes
                    // the view background.
                    BitmapDrawableUtility.styleDrawable(blurredBackgroundDrawable, getResources().getColor(R.color.info_booth_transparent_background_filter));
                    mView.setBackgroundDrawable(blurredBackgroundDrawable);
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

    /**
     * Takes effect on loading only when called before setupWebView, which then skips the DAO
     * lookup.
     */
    public void setDetailObject(QMInfoBooth detailObject){
        mDetailObject = detailObject;
    }
}
