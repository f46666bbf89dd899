/*
 * Data binding for a photo thumbnail: the social status object drives the like icon and the like
 * count text, and the gallery component decides whether the whole social bar is visible. Setters
 * and observed field changes set bits in mDirtyFlags and request a rebind; executeBindings later
 * takes and clears those bits and touches only the views whose inputs changed. Only the social
 * status is observed, so changes inside the gallery component show only after it is set again or
 * invalidateAll runs. Views are reached through the slot array built in the constructor, which
 * matches only the gallery_thumbnail layout.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Binds the gallery_thumbnail layout: the like icon and like count over a photo thumbnail. The
 * social bar shows only while photo likes are enabled.
 */
public class QMGalleryThumbnailSocialStatusBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The thumbnail has no binding expression, so it is found by its view id and placed in
        // slot 4.
        sViewsWithIds.put(R.id.thumbnail, 4);
    }

    public final ImageView likeButton;

    public final TextView likeLabel;

    private final RelativeLayout mboundView0;

    public final LinearLayout socialStatusLayout;

    public final ImageView thumbnail;

    private QMSocialStatusObject mSocialStatus;

    private QMGalleryComponent mGalleryComponent;

    /**
     * Dirty bits: 0x1 the social status object, 0x2 the gallery component, 0x4 its like status
     * (field 28), 0x8 its like count (field 27), 0x10 everything. Starting at -1 marks every bit,
     * so the first pass binds everything.
     */
    private long mDirtyFlags = -1;

    public QMGalleryThumbnailSocialStatusBinding(DataBindingComponent bindingComponent, View root) {
        // One observed object: the social status, local field id 0.
        super(bindingComponent, root, 1);
        // Slots 0 to 3 are found by their binding tags, slot 4 through the id table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.likeButton = (ImageView) bindings[2];
        // Each mapped view's tag only served to find it, so it is cleared here; the thumbnail in
        // slot 4 was found by id and keeps its tag.
        this.likeButton.setTag(null);
        this.likeLabel = (TextView) bindings[3];
        this.likeLabel.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.socialStatusLayout = (LinearLayout) bindings[1];
        this.socialStatusLayout.setTag(null);
        this.thumbnail = (ImageView) bindings[4];
        setRootTag(root);
        // The first pass then binds every view, whichever variables are set afterwards.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask tested in executeBindings, so this one bit forces
                // every view to update; it replaces any bits already set.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set by an observed field change, means a binding pass is
            // still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 35 and 13 are the same ids these setters announce through notifyPropertyChanged; an
        // id not listed returns false, telling the caller this layout has no such variable.
        switch (variableId) {
            case 35 :
                setSocialStatus((QMSocialStatusObject) variable);
                return true;
            case 13 :
                setGalleryComponent((QMGalleryComponent) variable);
                return true;
            case 44 :
                // styleSheet is accepted but not bound
                return true;
        }
        return false;
    }

    public void setStyleSheet(QMStyleSheet styleSheet) {

    }

    public QMStyleSheet getStyleSheet() {
        return null;
    }

    public void setSocialStatus(QMSocialStatusObject socialStatus) {
        // Moves the observer from the previous status object to this one, so later property
        // changes on it reach onFieldChange under local field 0; passing null just drops the
        // observation.
        updateRegistration(0, socialStatus);
        this.mSocialStatus = socialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    public void setGalleryComponent(QMGalleryComponent galleryComponent) {
        // Not registered for observation, unlike the social status.
        this.mGalleryComponent = galleryComponent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public QMGalleryComponent getGalleryComponent() {
        return mGalleryComponent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0 exists, the social status registered in setSocialStatus.
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject socialStatus, int fieldId) {
        switch (fieldId) {
            // Field id 0 stands for a change of the whole object, so the same bit as a new object
            // is set and every social view rebinds.
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 28 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 27 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        // Other property changes on the status object are ignored and cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are taken and cleared under the lock, so a change that lands during this pass
            // sets fresh bits and asks for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QMSocialStatusObject socialStatus = mSocialStatus;
        QMGalleryComponent galleryComponent = mGalleryComponent;
        QMSocialComponent socialComponent = null;
        boolean photoLikesEnabled = false;
        int socialStatusLayoutVisibility = 0;
        boolean likeStatus = false;
        Drawable likeDrawable = null;
        int likeCount = 0;
        String likeCountText = null;
        // 0x12 is the gallery component bit or the everything bit; the visibility is recomputed
        // only then.
        if ((dirtyFlags & 0x12L) != 0) {
                // read galleryComponent.socialComponent.photoLikesEnabled ? VISIBLE : GONE
                if (galleryComponent != null) {
                    socialComponent = galleryComponent.getSocialComponent();
                }
                if (socialComponent != null) {
                    photoLikesEnabled = socialComponent.isPhotoLikesEnabled();
                }
                if ((dirtyFlags & 0x12L) != 0) {
                    if (photoLikesEnabled) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // A missing gallery component or social component leaves photoLikesEnabled false,
                // so the bar is hidden.
                socialStatusLayoutVisibility = photoLikesEnabled ? View.VISIBLE : View.GONE;
        }
        // 0x1d gathers every bit that feeds the icon or the label; for example a like count change
        // alone (0x8) passes here, fails the 0x15 test and passes 0x19, so only the label text is
        // rebuilt and set.
        if ((dirtyFlags & 0x1dL) != 0) {
                if ((dirtyFlags & 0x15L) != 0) {
                        if (socialStatus != null) {
                            // A null social status leaves likeStatus false, so the plain like icon
                            // is shown.
                            likeStatus = socialStatus.getLikeStatus();
                        }
                        if ((dirtyFlags & 0x15L) != 0) {
                            if (likeStatus) {
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x80L;
                            }
                        }

                        // read socialStatus.likeStatus ? icon_like_selected : icon_like
                        if (likeStatus) {
                            // The drawable is resolved through the like button itself, so the
                            // button's own context supplies the resource.
                            likeDrawable = DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like_selected);
                        }
                        else {
                            likeDrawable = DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like);
                        }
                }
                if ((dirtyFlags & 0x19L) != 0) {
                        if (socialStatus != null) {
                            likeCount = socialStatus.getLikeCount();
                        }
                        // With a null social status the text stays null, so the label is cleared.
                        if (socialStatus != null) {
                            // The count read just above is formatted by the status object itself,
                            // so the label shows whatever scaled form it produces rather than the
                            // raw number.
                            likeCountText = socialStatus.getScaledCountInString(likeCount);
                        }
                }
        }
        // batch finished

        if ((dirtyFlags & 0x15L) != 0) {
                // Views are written only after all values are computed, each under the same mask
                // that computed its value, so a view whose inputs are unchanged is left alone.
                ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeDrawable);
        }
        if ((dirtyFlags & 0x19L) != 0) {
                TextViewBindingAdapter.setText(this.likeLabel, likeCountText);
        }
        if ((dirtyFlags & 0x12L) != 0) {
                this.socialStatusLayout.setVisibility(socialStatusLayoutVisibility);
        }
    }
    /**
     * With a parent given, DataBindingUtil inflates and binds through the layout id.
     */
    public static QMGalleryThumbnailSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryThumbnailSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (QMGalleryThumbnailSocialStatusBinding)DataBindingUtil.inflate(inflater, R.layout.gallery_thumbnail, root, attachToRoot, bindingComponent);
    }
    public static QMGalleryThumbnailSocialStatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryThumbnailSocialStatusBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds directly, so the tag check in bind applies.
        return bind(inflater.inflate(R.layout.gallery_thumbnail, null, false), bindingComponent);
    }
    public static QMGalleryThumbnailSocialStatusBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryThumbnailSocialStatusBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root view carrying this layout's tag is accepted; the slot indexes above hold
        // for that layout alone.
        if (!"layout/gallery_thumbnail_0".equals(view.getTag())) {
            // A view from any other layout fails here rather than being cast into the wrong slots.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMGalleryThumbnailSocialStatusBinding(bindingComponent, view);
    }
}
