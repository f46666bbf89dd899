/*
 * Connects the speakout_post layout's views to five bound values and keeps the two in step.
 * Setters and the inverse listener write a field, set a dirty bit under the object lock and
 * schedule a rebind. executeBindings then reads and clears the bits in one locked step and writes
 * only the views whose values changed. The 0x20 bit, set by invalidateAll in the constructor,
 * forces every view to be written once, including the hidden photo views and the two-way listener
 * on postText, which sends typing back through setContent.
 */
package com.dralatix.conference.speakouts.view;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Binds the speakout_post layout to SpeakOutPostFragment: the post text, its hint and the
 * characters-left counter. A speakout carries no photo, so the photo views stay hidden. Each
 * setter stores a value, sets one bit in mDirtyFlags and requests a rebind; executeBindings later
 * pushes only the views whose bits are set.
 */
public class SpeakOutPostFragmentBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views that are found by id rather than by binding tag;
     * slots 8 to 10 have no bound expression.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TextView charactersLeftTextView;
    public final TextView contentTopic;
    public final RelativeLayout imageLayoutView;
    public final ImageView imageView;
    /**
     * Each bound value is written by its setter (content also by the inverse listener) and is read
     * only in executeBindings.
     */
    private String mContent;
    private TextWatcher mWatcher;
    private Integer mContentLength;
    private String mContentHint;
    private Integer mContentLengthColor;
    private final LinearLayout mboundView0;
    public final ImageView postPhotoButton;
    public final EditText postText;
    public final TextView prefixLabel;
    public final ImageButton rotateLeftButton;
    public final ImageButton rotateRightButton;
    public final RelativeLayout socialStatusPostHeadingLayout;
    /**
     * Registered on postText only during a full rebind; it copies the edited text into mContent.
     */
    private InverseBindingListener postTextAttrChanged;
    /**
     * Bit per property: 0x1 content, 0x2 watcher, 0x4 content length, 0x8 hint, 0x10 length
     * color. 0x20 means rebind everything.
     */
    private long mDirtyFlags;

    public String getContent() {
        return mContent;
    }

    public TextWatcher getWatcher() {
        return mWatcher;
    }

    public Integer getContentLength() {
        return mContentLength;
    }

    public String getContentHint() {
        return mContentHint;
    }

    public Integer getContentLengthColor() {
        return mContentLengthColor;
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.socialStatusPostHeadingLayout, 8);
        sViewsWithIds.put(R.id.prefixLabel, 9);
        sViewsWithIds.put(R.id.contentTopic, 10);
    }

    public SpeakOutPostFragmentBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // two-way binding: pushes edited text back into the content property
        postTextAttrChanged = new InverseBindingListener() {

            @Override
            public void onChange() {
                String callbackArg_0 = TextViewBindingAdapter.getTextString(postText);
                if (SpeakOutPostFragmentBinding.this != null) {
                    SpeakOutPostFragmentBinding.this.setContent(callbackArg_0);
                }
            }
        };
        // Starts with every bit set; invalidateAll at the end of the constructor replaces this
        // with 0x20, the bit that every mask in executeBindings includes.
        mDirtyFlags = -1;
        // Slots 8, 9 and 10 come from the id table above; the other slots are found by their
        // binding tags.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        // Views found by binding tag have that tag cleared once they are mapped; the id-mapped
        // views (slots 8 to 10) are not retagged.
        this.charactersLeftTextView = ((TextView) bindings[5]);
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
        // Stores this binding on the root view, where DataBindingUtil can find it again.
        setRootTag(root);
        // Runs after every view field is assigned, since the rebind it schedules writes to those
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because the full-rebind bit already covers every
                // property.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any set bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Ids match the notifyPropertyChanged ids in the setters: 4 content, 50 watcher, 7
            // length, 6 hint, 8 length color, 44 style sheet; any other id returns false so the
            // caller knows this layout lacks that variable.
            switch(variableId) {
                case 4 :
                    setContent((String) variable);
                    break;
                case 50 :
                    setWatcher((TextWatcher) variable);
                    break;
                case 7 :
                    setContentLength((Integer) variable);
                    break;
                case 6 :
                    setContentHint((String) variable);
                    break;
                case 8 :
                    setContentLengthColor((Integer) variable);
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
     * Does nothing, and getStyleSheet returns null, so a pushed style sheet never reaches the
     * views.
     */
    public void setStyleSheet(QMStyleSheet styleSheet) {
    }

    public QMStyleSheet getStyleSheet() {
        return null;
    }

    /**
     * Called by the fragment and also by the inverse listener on every edit; the rebind that
     * follows writes the same text back to postText, where TextViewBindingAdapter.setText returns
     * early if the contents are unchanged.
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

    public void setContentLength(Integer contentLength) {
        this.mContentLength = contentLength;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setContentHint(String contentHint) {
        this.mContentHint = contentHint;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setContentLengthColor(Integer contentLengthColor) {
        this.mContentLengthColor = contentLengthColor;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a setter running during this pass
        // sets a fresh bit and gets its own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local; a value written after this point waits for the
        // next pass.
        android.text.TextWatcher watcher = mWatcher;
        java.lang.Integer contentLength = mContentLength;
        java.lang.String contentContentLengthString = null;
        java.lang.Integer contentLengthColor = mContentLengthColor;
        java.lang.String contentHint = mContentHint;
        java.lang.String content = mContent;
        // Each mask pairs one property bit with 0x20, so a view is written when its value changed
        // or on a full rebind; 0x24 is content length or full.
        if ((dirtyFlags & 0x24L) != 0) {
            // String.valueOf turns the count into the counter text, e.g. a length of 140 shows as
            // "140".
            contentContentLengthString = String.valueOf(contentLength);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            TextViewBindingAdapter.setText(this.charactersLeftTextView, contentContentLengthString);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // safeUnbox turns a null color into 0 instead of throwing.
            this.charactersLeftTextView.setTextColor(safeUnbox(contentLengthColor));
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.postText.setHint(contentHint);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.postText, content);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // Runs when setWatcher was called or on a full rebind.
            this.postText.addTextChangedListener(watcher);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // A speakout has no photo: the preview row and the add-photo button stay hidden.
            this.imageLayoutView.setVisibility(View.GONE);
            this.postPhotoButton.setVisibility(View.GONE);
            // The inverse listener is hooked up only on a full rebind; it is the path that carries
            // typed text back into setContent.
            TextViewBindingAdapter.setTextWatcher(this.postText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, postTextAttrChanged);
        }
    }
    /**
     * Overloads without a component use the default DataBindingComponent; those that take a parent
     * go through DataBindingUtil.
     */
    public static SpeakOutPostFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SpeakOutPostFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SpeakOutPostFragmentBinding>inflate(inflater, com.dralatix.conference13.R.layout.speakout_post, root, attachToRoot, bindingComponent);
    }
    public static SpeakOutPostFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SpeakOutPostFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the root directly, so no container layout params
        // apply.
        return bind(inflater.inflate(com.dralatix.conference13.R.layout.speakout_post, null, false), bindingComponent);
    }
    public static SpeakOutPostFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SpeakOutPostFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's binding tag can be bound; any other view throws.
        if (!"layout/speakout_post_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SpeakOutPostFragmentBinding(bindingComponent, view);
    }
}
