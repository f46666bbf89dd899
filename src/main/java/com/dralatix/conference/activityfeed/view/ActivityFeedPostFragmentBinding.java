/*
 * Binds the activity feed post layout's views to properties held in this class: text, hint,
 * character count and its color, photo icon, preview image with size limits, visibility and
 * rotation, a text watcher, and a fragment that receives button clicks. Each setter stores its
 * value, sets one bit in a shared dirty mask and requests a rebind. executeBindings later takes
 * and clears that mask under the object's lock and pushes only the changed values into the views.
 * Text typed into the post field flows back through an inverse listener into setContent, so the
 * content property follows the EditText. Instances come from the static inflate and bind
 * factories, which require the layout's root tag.
 */
package com.dralatix.conference.activityfeed.view;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class ActivityFeedPostFragmentBinding extends ViewDataBinding {
    /**
     * There are no included sub-layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view ids to their slots in the bindings array for views found by id; only slots
     * 8 to 10 are filled this way.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TextView charactersLeftTextView;
    public final TextView contentTopic;
    public final RelativeLayout imageLayoutView;
    public final ImageView imageView;
    private String mContent;
    private TextWatcher mWatcher;
    private Integer mRotation;
    private Drawable mPostPhotoIcon;
    private Integer mPostPhotoIconVisibility;
    private Integer mContentLength;
    private Integer mImageMaxHeight;
    private String mContentHint;
    private ActivityFeedPostFragment mFragment;
    private Integer mContentLengthColor;
    private Integer mImageMaxWidth;
    private Integer mImageVisibility;
    private Drawable mImageBitmap;
    /**
     * Click listener objects are kept across rebinds so each rebind retargets the same instance
     * instead of allocating a new one. They are created lazily in executeBindings on the first
     * rebind that has a non-null fragment.
     */
    private OnClickListenerImpl mPostPhotoListener;
    private OnClickListenerImpl1 mRotateLeftListener;
    private OnClickListenerImpl2 mRotateRightListener;
    /**
     * Root LinearLayout in slot 0 of the bindings array; it is held only so its tag can be
     * cleared.
     */
    private final LinearLayout mboundView0;
    public final ImageView postPhotoButton;
    public final EditText postText;
    public final TextView prefixLabel;
    public final ImageButton rotateLeftButton;
    public final ImageButton rotateRightButton;
    public final RelativeLayout socialStatusPostHeadingLayout;
    /**
     * This listener is attached to postText only during a full rebind, and it copies user edits
     * back into mContent.
     */
    private InverseBindingListener postTextAttrChanged;
    /**
     * One bit per property, guarded by synchronized(this): 0x1 content, 0x2 watcher, 0x4 rotation,
     * 0x8 photo icon, 0x10 icon visibility, 0x20 length, 0x40 max height, 0x80 hint, 0x100
     * fragment, 0x200 length color, 0x800 max width, 0x1000 image visibility, 0x2000 image. The
     * 0x4000 bit means rebind everything.
     */
    private long mDirtyFlags;

    public String getContent() {
        return mContent;
    }

    public TextWatcher getWatcher() {
        return mWatcher;
    }

    public Integer getRotation() {
        return mRotation;
    }

    public Drawable getPostPhotoIcon() {
        return mPostPhotoIcon;
    }

    public Integer getPostPhotoIconVisibility() {
        return mPostPhotoIconVisibility;
    }

    public Integer getContentLength() {
        return mContentLength;
    }

    public Integer getImageMaxHeight() {
        return mImageMaxHeight;
    }

    public String getContentHint() {
        return mContentHint;
    }

    public ActivityFeedPostFragment getFragment() {
        return mFragment;
    }

    public Integer getContentLengthColor() {
        return mContentLengthColor;
    }

    public Integer getImageMaxWidth() {
        return mImageMaxWidth;
    }

    public Integer getImageVisibility() {
        return mImageVisibility;
    }

    public Drawable getImageBitmap() {
        return mImageBitmap;
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These three views only receive fields; executeBindings writes no value to any of them.
        sViewsWithIds.put(R.id.socialStatusPostHeadingLayout, 8);
        sViewsWithIds.put(R.id.prefixLabel, 9);
        sViewsWithIds.put(R.id.contentTopic, 10);
    }

    /**
     * Resolves all eleven views from the inflated root, stores them in final fields and schedules
     * a first full rebind. bind() checks the root tag before it calls this constructor.
     */
    public ActivityFeedPostFragmentBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // two-way binding: pushes edited text back into the content property
        postTextAttrChanged = new InverseBindingListener() {

            @Override
            public void onChange() {
                // Reads the current EditText text as a String and stores it through setContent,
                // which sets the content bit and notifies observers of property id 4.
                String callbackArg_0 = TextViewBindingAdapter.getTextString(postText);
                String previousContent = ActivityFeedPostFragmentBinding.this.mContent;
                if (ActivityFeedPostFragmentBinding.this != null) {
                    ActivityFeedPostFragmentBinding.this.setContent(callbackArg_0);
                }
            }
        };
        // Marks every bit dirty until invalidateAll below replaces the mask with the single
        // full-rebind bit.
        mDirtyFlags = -1;
        // Fills an eleven-slot array: slots 8 to 10 come from the id table above, and the other
        // slots come from the layout's binding tags.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.charactersLeftTextView = ((TextView) bindings[5]);
        // Views found through binding tags have those tags cleared once they are stored; the views
        // from the id table keep their tags.
        this.charactersLeftTextView.setTag(null);
        this.contentTopic = ((TextView) bindings[10]);
        this.imageLayoutView = ((RelativeLayout) bindings[1]);
        this.imageLayoutView.setTag(null);
        this.imageView = ((ImageView) bindings[3]);
        this.imageView.setTag(null);
        this.mboundView0 = ((LinearLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.postPhotoButton = ((ImageView) bindings[6]);
        this.postPhotoButton.setTag(null);
        this.postText = ((EditText) bindings[7]);
        this.postText.setTag(null);
        this.prefixLabel = ((TextView) bindings[9]);
        this.rotateLeftButton = ((ImageButton) bindings[2]);
        this.rotateLeftButton.setTag(null);
        this.rotateRightButton = ((ImageButton) bindings[4]);
        this.rotateRightButton.setTag(null);
        this.socialStatusPostHeadingLayout = ((RelativeLayout) bindings[8]);
        // Tags the root with this binding so that DataBindingUtil can return this binding for the
        // root view.
        setRootTag(root);
        // Without this first full rebind the views would not receive their initial values, and the
        // inverse listener would never be attached, because only the 0x4000 bit triggers
        // setTextWatcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the bit: 0x4000 is part of every mask tested in
                // executeBindings, so this one bit reaches every branch.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter or from invalidateAll, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes a variable id to its typed setter. A value of the wrong type makes the cast throw
        // ClassCastException, and an unknown id returns false.
        boolean variableSet = true;
            switch(variableId) {
                case 4 :
                    setContent((String) variable);
                    break;
                case 50 :
                    setWatcher((TextWatcher) variable);
                    break;
                case 33 :
                    setRotation((Integer) variable);
                    break;
                case 31 :
                    setPostPhotoIcon((Drawable) variable);
                    break;
                case 32 :
                    setPostPhotoIconVisibility((Integer) variable);
                    break;
                case 7 :
                    setContentLength((Integer) variable);
                    break;
                case 18 :
                    setImageMaxHeight((Integer) variable);
                    break;
                case 6 :
                    setContentHint((String) variable);
                    break;
                case 12 :
                    setFragment((ActivityFeedPostFragment) variable);
                    break;
                case 8 :
                    setContentLengthColor((Integer) variable);
                    break;
                case 19 :
                    setImageMaxWidth((Integer) variable);
                    break;
                case 20 :
                    setImageVisibility((Integer) variable);
                    break;
                case 17 :
                    setImageBitmap((Drawable) variable);
                    break;
                case 44 :
                    break;
                default :
                    variableSet = false;
            }
            return variableSet;
    }

    public void setStyleSheet(QMStyleSheet styleSheet) {
    }

    public QMStyleSheet getStyleSheet() {
        return null;
    }

    /**
     * Stores the text and sets bit 0x1 so that the next executeBindings writes it into postText.
     * This setter also receives edits from postTextAttrChanged.
     */
    public void setContent(String content) {
        this.mContent = content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 4 is the same id that setVariable maps to this setter.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setWatcher(TextWatcher watcher) {
        this.mWatcher = watcher;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    /**
     * The rotation value is applied to imageView only through PhotoUploadFragment.setRotation
     * during the next rebind.
     */
    public void setRotation(Integer rotation) {
        this.mRotation = rotation;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    public void setPostPhotoIcon(Drawable postPhotoIcon) {
        this.mPostPhotoIcon = postPhotoIcon;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public void setPostPhotoIconVisibility(Integer postPhotoIconVisibility) {
        this.mPostPhotoIconVisibility = postPhotoIconVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    public void setContentLength(Integer contentLength) {
        this.mContentLength = contentLength;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setImageMaxHeight(Integer imageMaxHeight) {
        this.mImageMaxHeight = imageMaxHeight;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setContentHint(String contentHint) {
        this.mContentHint = contentHint;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Changing the fragment retargets all three click listeners on the next rebind; a null
     * fragment removes them.
     */
    public void setFragment(ActivityFeedPostFragment fragment) {
        this.mFragment = fragment;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setContentLengthColor(Integer contentLengthColor) {
        this.mContentLengthColor = contentLengthColor;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Uses bit 0x800, and executeBindings tests 0x4800 for this value.
     */
    public void setImageMaxWidth(Integer imageMaxWidth) {
        this.mImageMaxWidth = imageMaxWidth;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    public void setImageVisibility(Integer imageVisibility) {
        this.mImageVisibility = imageVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * The Drawable is later placed on imageView through ImageViewBindingAdapter.setImageDrawable
     * when bit 0x2000 or a full rebind is pending.
     */
    public void setImageBitmap(Drawable imageBitmap) {
        this.mImageBitmap = imageBitmap;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the dirty mask and clears it while holding the lock, then reads the fields without
        // the lock. A setter that runs afterwards sets its bit again and requests another rebind,
        // so its change is picked up in a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every view gets the same value throughout this
        // pass.
        android.text.TextWatcher watcher = mWatcher;
        java.lang.Integer rotation = mRotation;
        java.lang.Integer contentLength = mContentLength;
        java.lang.String contentContentLengthString = null;
        com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment fragment = mFragment;
        android.graphics.drawable.Drawable imageBitmap = mImageBitmap;
        java.lang.Integer postPhotoIconVisibility = mPostPhotoIconVisibility;
        java.lang.Integer contentLengthColor = mContentLengthColor;
        java.lang.Integer imageMaxWidth = mImageMaxWidth;
        android.view.View.OnClickListener postPhotoButtonAndroidOnClickActivityFeedPostFragmentOnPostPhotoPostPhotoButtonFragment = null;
        java.lang.Integer imageVisibility = mImageVisibility;
        android.graphics.drawable.Drawable postPhotoIcon = mPostPhotoIcon;
        java.lang.String contentHint = mContentHint;
        java.lang.Integer imageMaxHeight = mImageMaxHeight;
        android.view.View.OnClickListener rotateLeftButtonAndroidOnClickActivityFeedPostFragmentOnRotateLeftButtonRotateLeftButtonFragment = null;
        java.lang.String content = mContent;
        android.view.View.OnClickListener rotateRightButtonAndroidOnClickActivityFeedPostFragmentOnRotateRightButtonRotateRightButtonFragment = null;
        // Example: setContentLength(140) leaves the mask at 0x20, and 0x20 & 0x4020 is nonzero, so
        // the counter text becomes "140". A null length becomes the text "null" through
        // String.valueOf.
        if ((dirtyFlags & 0x4020L) != 0) {
            contentContentLengthString = String.valueOf(contentLength);
        }
        // Listener objects are retargeted only when the fragment bit or the full-rebind bit is
        // set.
        if ((dirtyFlags & 0x4100L) != 0) {
            // With a null fragment the three listener locals stay null, so the setOnClickListener
            // calls further down remove the buttons' click handlers.
            if (fragment != null) {
                {
                    OnClickListenerImpl postPhotoListener;
                    // The listener is created on first need and reused after that; setValue only
                    // points it at the current fragment.
                    if (mPostPhotoListener == null) {
                        postPhotoListener = new OnClickListenerImpl();
                        mPostPhotoListener = postPhotoListener;
                    }
                    else {
                        postPhotoListener = mPostPhotoListener;
                    }
                    // setValue returns the listener itself when the fragment is not null.
                    postPhotoButtonAndroidOnClickActivityFeedPostFragmentOnPostPhotoPostPhotoButtonFragment = postPhotoListener.setValue(fragment);
                }
                {
                    OnClickListenerImpl1 rotateLeftListener;
                    if (mRotateLeftListener == null) {
                        rotateLeftListener = new OnClickListenerImpl1();
                        mRotateLeftListener = rotateLeftListener;
                    }
                    else {
                        rotateLeftListener = mRotateLeftListener;
                    }
                    rotateLeftButtonAndroidOnClickActivityFeedPostFragmentOnRotateLeftButtonRotateLeftButtonFragment = rotateLeftListener.setValue(fragment);
                }
                {
                    OnClickListenerImpl2 rotateRightListener;
                    if (mRotateRightListener == null) {
                        rotateRightListener = new OnClickListenerImpl2();
                        mRotateRightListener = rotateRightListener;
                    }
                    else {
                        rotateRightListener = mRotateRightListener;
                    }
                    rotateRightButtonAndroidOnClickActivityFeedPostFragmentOnRotateRightButtonRotateRightButtonFragment = rotateRightListener.setValue(fragment);
                }
            }
        }
        if ((dirtyFlags & 0x4020L) != 0) {
            TextViewBindingAdapter.setText(this.charactersLeftTextView, contentContentLengthString);
        }
        if ((dirtyFlags & 0x4200L) != 0) {
            this.charactersLeftTextView.setTextColor(contentLengthColor);
        }
        // 0x5000 is the image-visibility bit 0x1000 combined with the full-rebind bit.
        if ((dirtyFlags & 0x5000L) != 0) {
            this.imageLayoutView.setVisibility(imageVisibility);
        }
        if ((dirtyFlags & 0x4040L) != 0) {
            this.imageView.setMaxHeight(imageMaxHeight);
        }
        if ((dirtyFlags & 0x4800L) != 0) {
            this.imageView.setMaxWidth(imageMaxWidth);
        }
        // 0x6000 is the image bit 0x2000 combined with the full-rebind bit.
        if ((dirtyFlags & 0x6000L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageView, imageBitmap);
        }
        // Rotation is handed to the static PhotoUploadFragment.setRotation together with the image
        // view and the Integer value.
        if ((dirtyFlags & 0x4004L) != 0) {
            PhotoUploadFragment.setRotation(this.imageView, rotation);
        }
        // All three buttons are rebound together because all three listeners follow the same
        // fragment bit.
        if ((dirtyFlags & 0x4100L) != 0) {
            this.postPhotoButton.setOnClickListener(postPhotoButtonAndroidOnClickActivityFeedPostFragmentOnPostPhotoPostPhotoButtonFragment);
            this.rotateLeftButton.setOnClickListener(rotateLeftButtonAndroidOnClickActivityFeedPostFragmentOnRotateLeftButtonRotateLeftButtonFragment);
            this.rotateRightButton.setOnClickListener(rotateRightButtonAndroidOnClickActivityFeedPostFragmentOnRotateRightButtonRotateRightButtonFragment);
        }
        if ((dirtyFlags & 0x4008L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.postPhotoButton, postPhotoIcon);
        }
        if ((dirtyFlags & 0x4010L) != 0) {
            this.postPhotoButton.setVisibility(postPhotoIconVisibility);
        }
        if ((dirtyFlags & 0x4080L) != 0) {
            this.postText.setHint(contentHint);
        }
        // Content is written into the EditText on every content change, including changes that
        // came from the EditText itself through the inverse listener.
        if ((dirtyFlags & 0x4001L) != 0) {
            TextViewBindingAdapter.setText(this.postText, content);
        }
        // The watcher is added with addTextChangedListener each time the watcher bit or the
        // full-rebind bit is set.
        if ((dirtyFlags & 0x4002L) != 0) {
            this.postText.addTextChangedListener(watcher);
        }
        // Only a full rebind attaches postTextAttrChanged, so invalidateAll must run before
        // two-way editing works; the constructor calls it.
        if ((dirtyFlags & 0x4000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.postText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, postTextAttrChanged);
        }
    }
    /**
     * Inflates with the library's default binding component.
     */
    public static ActivityFeedPostFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the post layout into the optional parent through DataBindingUtil, which builds the
     * binding for the new root.
     */
    public static ActivityFeedPostFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityFeedPostFragmentBinding>inflate(inflater, com.dralatix.conference13.R.layout.activityfeed_post, root, attachToRoot, bindingComponent);
    }
    public static ActivityFeedPostFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and then binds the detached root, so no parent layout params are
     * applied.
     */
    public static ActivityFeedPostFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dralatix.conference13.R.layout.activityfeed_post, null, false), bindingComponent);
    }
    public static ActivityFeedPostFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root must carry the layout tag shown. Any other view throws RuntimeException, with the
     * tag found in the message, instead of being bound.
     */
    public static ActivityFeedPostFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activityfeed_post_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFeedPostFragmentBinding(bindingComponent, view);
    }
    /**
     * Forwards a click to the fragment's onPostPhoto; executeBindings sets the fragment whenever
     * the fragment changes.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value;
        public OnClickListenerImpl setValue(com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value) {
            this.value = value;
            // Returning null for a null fragment lets executeBindings pass null to
            // setOnClickListener, which removes the handler instead of leaving a listener with no
            // target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPostPhoto(arg0); 
        }
    }
    /**
     * Uses the same pattern as OnClickListenerImpl but forwards clicks to onRotateLeftButton.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value;
        public OnClickListenerImpl1 setValue(com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRotateLeftButton(arg0); 
        }
    }
    /**
     * Uses the same pattern as OnClickListenerImpl but forwards clicks to onRotateRightButton.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value;
        public OnClickListenerImpl2 setValue(com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRotateRightButton(arg0); 
        }
    }
}
