/*
 * Connects the photo-upload screen's views to values the fragment supplies. A setter stores its
 * value and ORs one bit into mDirtyFlags while holding this object's lock, then asks the base
 * class for a rebind. executeBindings then takes and clears the flags, and updates only views
 * whose bit or the full-rebind bit 0x400 is set. Text typed into postText comes back through
 * postTextAttrChanged into setContent, and the rotate buttons get listeners that forward clicks to
 * the current PhotoUploadFragment. Instances come only from inflate or bind, which require the
 * upload_photo layout's root tag.
 */
package com.dralatix.conference.gallery.view;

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

/**
 * Binds the upload_photo layout to PhotoUploadFragment: the photo preview with its rotate
 * buttons, the caption and the characters-left counter. Each setter stores a value, sets one bit
 * in mDirtyFlags and requests a rebind; executeBindings later pushes only the views whose bits are
 * set.
 */
public class GalleryUploadFragmentBinding extends ViewDataBinding {
    /**
     * Stays null: mapBindings receives no table of included layouts for this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for the views found by id rather than by binding tag; it is
     * filled in the static block.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TextView charactersLeftTextView;
    public final TextView contentTopic;
    public final RelativeLayout imageLayoutView;
    public final ImageView imageView;
    private String mContent;
    private TextWatcher mWatcher;
    private Integer mRotation;
    private Integer mContentLength;
    private Integer mImageMaxHeight;
    private String mContentHint;
    /**
     * Target of both rotate listeners; while it is null the rotate buttons get no click listener.
     */
    private PhotoUploadFragment mUploadFragment;
    private Integer mContentLengthColor;
    private Integer mImageMaxWidth;
    private Drawable mImageBitmap;
    /**
     * Each listener object is created on first need and then reused; later passes only swap the
     * fragment it points to through setValue.
     */
    private OnClickListenerImpl mRotateLeftListener;
    private OnClickListenerImpl1 mRotateRightListener;
    private final LinearLayout mboundView0;
    public final ImageView postPhotoButton;
    public final EditText postText;
    public final TextView prefixLabel;
    public final ImageButton rotateLeftButton;
    public final ImageButton rotateRightButton;
    public final RelativeLayout socialStatusPostHeadingLayout;
    /**
     * Created in the constructor and attached to postText only on a full rebind, because it never
     * changes afterwards.
     */
    private InverseBindingListener postTextAttrChanged;
    /**
     * Bit per property: 0x1 content, 0x2 watcher, 0x4 rotation, 0x8 content length, 0x10 max
     * height, 0x20 hint, 0x40 upload fragment, 0x80 length color, 0x100 max width, 0x200 image
     * drawable. 0x400 means rebind everything.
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

    public Integer getContentLength() {
        return mContentLength;
    }

    public Integer getImageMaxHeight() {
        return mImageMaxHeight;
    }

    public String getContentHint() {
        return mContentHint;
    }

    public PhotoUploadFragment getUploadFragment() {
        return mUploadFragment;
    }

    public Integer getContentLengthColor() {
        return mContentLengthColor;
    }

    public Integer getImageMaxWidth() {
        return mImageMaxWidth;
    }

    public Drawable getImageBitmap() {
        return mImageBitmap;
    }

    static {
        sIncludes = null;
        // Every slot number here must stay below the 11 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.socialStatusPostHeadingLayout, 8);
        sViewsWithIds.put(R.id.prefixLabel, 9);
        sViewsWithIds.put(R.id.contentTopic, 10);
    }

    public GalleryUploadFragmentBinding(final DataBindingComponent bindingComponent, final View root) {
        // The 0 means no observable fields are tracked, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0);
        // two-way binding: pushes edited text back into the content property
        postTextAttrChanged = new InverseBindingListener() {

            @Override
            public void onChange() {
                // Reads postText's current text as a string and stores it through setContent,
                // which sets bit 0x1 and schedules a rebind.
                String callbackArg_0 = TextViewBindingAdapter.getTextString(postText);
                if (GalleryUploadFragmentBinding.this != null) {
                    GalleryUploadFragmentBinding.this.setContent(callbackArg_0);
                }
            }
        };
        // -1 sets every bit for now; invalidateAll at the end of the constructor replaces it with
        // 0x400.
        mDirtyFlags = -1;
        // Slots 8, 9 and 10 come from the id table above; the other slots are found by their
        // binding tags.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        // Slots by index: 0 root layout, 1 preview row, 2 and 4 rotate buttons, 3 image, 5
        // counter, 6 add-photo button, 7 caption field, 8 to 10 from the id table.
        this.charactersLeftTextView = ((TextView) bindings[5]);
        // Tags were only needed for mapBindings to find the views; the views in slots 8 to 10 were
        // found by id and are not touched.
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
        setRootTag(root);
        // Marks everything dirty and requests the first pass, so every view receives its starting
        // value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because 0x400 alone matches every
                // test in executeBindings.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, 0x400 included, means executeBindings still has views to update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids must match the ones each setter passes to notifyPropertyChanged; for example id 33
        // goes to setRotation with a cast to Integer, and a wrong type throws ClassCastException.
        // Unknown ids return false.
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
                case 7 :
                    setContentLength((Integer) variable);
                    break;
                case 18 :
                    setImageMaxHeight((Integer) variable);
                    break;
                case 6 :
                    setContentHint((String) variable);
                    break;
                case 49 :
                    setUploadFragment((PhotoUploadFragment) variable);
                    break;
                case 8 :
                    setContentLengthColor((Integer) variable);
                    break;
                case 19 :
                    setImageMaxWidth((Integer) variable);
                    break;
                case 17 :
                    setImageBitmap((Drawable) variable);
                    break;
                // styleSheet is accepted but not bound
                case 44 :
                    break;
                default :
                    variableSet = false;
            }
            return variableSet;
    }

    /**
     * Does nothing, and setVariable drops id 44 too, so a style sheet never reaches the views;
     * getStyleSheet always returns null.
     */
    public void setStyleSheet(QMStyleSheet styleSheet) {
    }

    public QMStyleSheet getStyleSheet() {
        return null;
    }

    /**
     * Every setter follows this pattern: store the value, set its bit under the lock, notify with
     * the variable's id, request a rebind. This setter is also called by the inverse listener
     * while the user types.
     */
    public void setContent(String content) {
        this.mContent = content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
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

    public void setRotation(Integer rotation) {
        this.mRotation = rotation;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    public void setContentLength(Integer contentLength) {
        this.mContentLength = contentLength;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setImageMaxHeight(Integer imageMaxHeight) {
        this.mImageMaxHeight = imageMaxHeight;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setContentHint(String contentHint) {
        this.mContentHint = contentHint;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setUploadFragment(PhotoUploadFragment uploadFragment) {
        this.mUploadFragment = uploadFragment;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    public void setContentLengthColor(Integer contentLengthColor) {
        this.mContentLengthColor = contentLengthColor;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setImageMaxWidth(Integer imageMaxWidth) {
        this.mImageMaxWidth = imageMaxWidth;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    public void setImageBitmap(Drawable imageBitmap) {
        this.mImageBitmap = imageBitmap;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step; a setter that runs during this pass
        // sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so all views in this pass see the same value even
        // if a setter runs meanwhile.
        android.text.TextWatcher watcher = mWatcher;
        java.lang.Integer rotation = mRotation;
        java.lang.Integer contentLength = mContentLength;
        java.lang.String contentContentLengthString = null;
        com.dralatix.conference.gallery.view.upload.PhotoUploadFragment uploadFragment = mUploadFragment;
        android.graphics.drawable.Drawable imageBitmap = mImageBitmap;
        int imageBitmapJavaLangObjectNullViewVISIBLEViewGONE = 0;
        java.lang.Integer contentLengthColor = mContentLengthColor;
        java.lang.Integer imageMaxWidth = mImageMaxWidth;
        java.lang.String contentHint = mContentHint;
        java.lang.Integer imageMaxHeight = mImageMaxHeight;
        android.view.View.OnClickListener rotateLeftButtonAndroidOnClickUploadFragmentOnRotateLeftButton = null;
        java.lang.String content = mContent;
        android.view.View.OnClickListener rotateRightButtonAndroidOnClickUploadFragmentOnRotateRightButton = null;
        // Example: setContentLength(120) sets 0x8, the mask 0x408 matches, and the counter shows
        // "120"; a null length becomes the text "null" through String.valueOf.
        if ((dirtyFlags & 0x408L) != 0) {
            contentContentLengthString = String.valueOf(contentLength);
        }
        // Visibility is computed whenever the drawable changes (0x200) or on a full rebind, so
        // clearing the drawable hides the row again.
        if ((dirtyFlags & 0x600L) != 0) {
            // read imageBitmap != null ? View.VISIBLE : View.GONE
            imageBitmapJavaLangObjectNullViewVISIBLEViewGONE = ((imageBitmap) != (null)) ? (View.VISIBLE) : (View.GONE);
        }
        // Listeners are built only for a non-null fragment; otherwise both stay null and the
        // buttons are left with no click listener further down.
        if ((dirtyFlags & 0x440L) != 0) {
            if (uploadFragment != null) {
                {
                    OnClickListenerImpl rotateLeftListener;
                    if (mRotateLeftListener == null) {
                        rotateLeftListener = new OnClickListenerImpl();
                        mRotateLeftListener = rotateLeftListener;
                    }
                    else {
                        rotateLeftListener = mRotateLeftListener;
                    }
                    // setValue hands back the listener itself because the fragment here is
                    // non-null.
                    rotateLeftButtonAndroidOnClickUploadFragmentOnRotateLeftButton = rotateLeftListener.setValue(uploadFragment);
                }
                {
                    OnClickListenerImpl1 rotateRightListener;
                    if (mRotateRightListener == null) {
                        rotateRightListener = new OnClickListenerImpl1();
                        mRotateRightListener = rotateRightListener;
                    }
                    else {
                        rotateRightListener = mRotateRightListener;
                    }
                    rotateRightButtonAndroidOnClickUploadFragmentOnRotateRightButton = rotateRightListener.setValue(uploadFragment);
                }
            }
        }
        if ((dirtyFlags & 0x408L) != 0) {
            TextViewBindingAdapter.setText(this.charactersLeftTextView, contentContentLengthString);
        }
        if ((dirtyFlags & 0x480L) != 0) {
            // safeUnbox turns a null color into 0.
            this.charactersLeftTextView.setTextColor(safeUnbox(contentLengthColor));
        }
        if ((dirtyFlags & 0x600L) != 0) {
            // The preview row shows once a photo is set.
            this.imageLayoutView.setVisibility(imageBitmapJavaLangObjectNullViewVISIBLEViewGONE);
            // The drawable is set even when null, which clears the preview together with hiding
            // its row.
            ImageViewBindingAdapter.setImageDrawable(this.imageView, imageBitmap);
        }
        if ((dirtyFlags & 0x410L) != 0) {
            // A null max height, like a null max width below, unboxes to 0.
            this.imageView.setMaxHeight(safeUnbox(imageMaxHeight));
        }
        if ((dirtyFlags & 0x500L) != 0) {
            this.imageView.setMaxWidth(safeUnbox(imageMaxWidth));
        }
        if ((dirtyFlags & 0x404L) != 0) {
            // An unset rotation counts as a turn of 0.
            PhotoUploadFragment.setRotation(this.imageView, safeUnbox(rotation));
        }
        if ((dirtyFlags & 0x440L) != 0) {
            // Both buttons are set in the same step because fragment bit 0x40 drives both.
            this.rotateLeftButton.setOnClickListener(rotateLeftButtonAndroidOnClickUploadFragmentOnRotateLeftButton);
            this.rotateRightButton.setOnClickListener(rotateRightButtonAndroidOnClickUploadFragmentOnRotateRightButton);
        }
        if ((dirtyFlags & 0x420L) != 0) {
            // A null hint clears the hint text.
            this.postText.setHint(contentHint);
        }
        if ((dirtyFlags & 0x401L) != 0) {
            // Runs when content changes, including changes that came from typing through the
            // inverse listener.
            TextViewBindingAdapter.setText(this.postText, content);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            // Each pass with bit 0x2 or 0x400 adds the current watcher, and nothing here removes
            // one added earlier.
            this.postText.addTextChangedListener(watcher);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // The upload screen takes its photo from the arguments, so the add-photo button is
            // never shown.
            this.postPhotoButton.setVisibility(View.GONE);
            // All three one-way callbacks are null; only the inverse listener is attached, so
            // edits flow back into content.
            TextViewBindingAdapter.setTextWatcher(this.postText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, postTextAttrChanged);
        }
    }
    /**
     * Overloads without a component use DataBindingUtil's default; all of them inflate the
     * upload_photo layout.
     */
    public static GalleryUploadFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static GalleryUploadFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<GalleryUploadFragmentBinding>inflate(inflater, com.dralatix.conference13.R.layout.upload_photo, root, attachToRoot, bindingComponent);
    }
    public static GalleryUploadFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static GalleryUploadFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then checked and wrapped through bind.
        return bind(inflater.inflate(com.dralatix.conference13.R.layout.upload_photo, null, false), bindingComponent);
    }
    public static GalleryUploadFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static GalleryUploadFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the upload_photo layout tag; any other view, including one with a
        // null tag, throws.
        if (!"layout/upload_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GalleryUploadFragmentBinding(bindingComponent, view);
    }
    /**
     * Sends rotate-left clicks to the fragment it currently holds.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dralatix.conference.gallery.view.upload.PhotoUploadFragment value;
        public OnClickListenerImpl setValue(com.dralatix.conference.gallery.view.upload.PhotoUploadFragment value) {
            this.value = value;
            // Returns null for a null fragment so the button gets no listener, otherwise this
            // listener for reuse.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls the fragment stored by the most recent setValue.
            this.value.onRotateLeftButton(arg0); 
        }
    }
    /**
     * Sends rotate-right clicks to the fragment it currently holds.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.dralatix.conference.gallery.view.upload.PhotoUploadFragment value;
        public OnClickListenerImpl1 setValue(com.dralatix.conference.gallery.view.upload.PhotoUploadFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls the fragment stored by the most recent setValue.
            this.value.onRotateRightButton(arg0); 
        }
    }
}
