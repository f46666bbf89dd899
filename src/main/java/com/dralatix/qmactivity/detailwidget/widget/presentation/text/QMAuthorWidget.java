/*
 * Builds a row for one author: display name, title and organization as three text lines, a round
 * photo or initials badge, and optional like and comment counts. createView inflates the
 * social-status binding, wraps it in a view holder and stores that holder as the view's tag.
 * setupView later reads the three social TextViews and the binding back out of that tag.
 * setDataMapper fills a presentation data mapper from the author and, when social is on, pushes
 * the author's social status into the binding. bindView and styleView then adjust the first line,
 * the right action and the text styles.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.social.binding.QMAuthorSocialStatusBinding;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMAuthorWidget extends QMStandardRowWidget<QMAuthor> {

    /**
     * Filled only in setupView from the tag's holder, so they stay null until a view has been
     * created and set up.
     */
    private TextView mSocialStatusLikeView;
    private TextView mSocialStatusCommentView;
    private TextView mSocialStatusHyphenText;
    /**
     * Set by createView for a new view and re-read in setupView from the tag, so it always matches
     * the view being bound.
     */
    protected QMAuthorSocialStatusBinding qmSocialStatusBinding;
    private Boolean toShowSocial = false ;
    private QMAuthorsComponent qmAuthorsComponent;


    /**
     * component may be null, in which case setDataMapper never loads social status.
     */
    public QMAuthorWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMAuthor qmObject, String presStyle , QMAuthorsComponent component , Boolean ifShowSocial) {
        super(context, qmContext, styleSheet, mPic, qmObject);
        this.mStyleSheet = styleSheet;
        this.qmAuthorsComponent = component;
        this.toShowSocial = ifShowSocial;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Wraps the current binding, so createView must inflate qmSocialStatusBinding before this
        // runs; the last three ids are the ones setupView reads back.
        BindingViewHolder<QMAuthorSocialStatusBinding> bindingViewHolder = new BindingViewHolder<>(qmSocialStatusBinding);
        bindingViewHolder.putViewFromParent(getView(), R.id.widgetBackground);
        bindingViewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        bindingViewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
        bindingViewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        bindingViewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        bindingViewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        bindingViewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
        bindingViewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
        bindingViewHolder.putViewFromParent(getView(), R.id.rightBadge);
        bindingViewHolder.putViewFromParent(getView(), R.id.leftImage);
        bindingViewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        bindingViewHolder.putViewFromParent(getView(), R.id.topRightImage);
        bindingViewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        bindingViewHolder.putViewFromParent(getView() , R.id.socialStatusLikeView) ;
        bindingViewHolder.putViewFromParent(getView() , R.id.socialStatusCommentView );
        bindingViewHolder.putViewFromParent(getView() , R.id.socialStatusHyphenText );
        return bindingViewHolder;
    }

    @Override
    public View createView(ViewGroup parentView, LayoutInflater layoutInflater) {
        // Passing false leaves attaching to the caller; the root is returned at the end.
        qmSocialStatusBinding = QMAuthorSocialStatusBinding.inflate(layoutInflater, parentView, false);
        // Runs before mView is read below for the context fallback and the tag.
        updateView(qmSocialStatusBinding.getRoot());
        // Falls back to the inflated view's context when none was supplied.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);
        if (viewHolder != null) {
            mView.setTag(viewHolder);
        }
        return qmSocialStatusBinding.getRoot();
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Reading from the tag rather than relying on fields makes a reused view give back the
        // binding and TextViews it was created with.
        if (mView != null && mView.getTag() != null) {
            mSocialStatusLikeView = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusLikeView);
            mSocialStatusCommentView = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusCommentView);
            mSocialStatusHyphenText = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusHyphenText);
            qmSocialStatusBinding = (QMAuthorSocialStatusBinding) ((BindingViewHolder) mView.getTag()).getLayoutBinding();
        }
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getDisplayName());
            dataMapper.setTextView2Data(mQMObject.getTitle());
            dataMapper.setTextView3Data(mQMObject.getOrganization());

            String smallImageUrl = mQMObject.getSmallImageUrl();
            String mediumImageUrl = mQMObject.getMediumImageUrl();
            String largeImageUrl = mQMObject.getLargeImageUrl();

            // Prefer the largest available image
            String imageUrl = "";
            if(!TextUtils.isEmpty(largeImageUrl)){
                imageUrl = largeImageUrl;
            } else if(!TextUtils.isEmpty(mediumImageUrl)){
                imageUrl = mediumImageUrl;
            } else if(!TextUtils.isEmpty(smallImageUrl)){
                imageUrl = smallImageUrl;
            }

            // When no URL of any size exists and the first name starts with a letter or digit, a
            // circle of initials in row-header colors is shown. Otherwise the URL goes in with the
            // default attendee drawable, which covers both a real photo and a name that cannot
            // give initials.
            if (TextUtils.isEmpty(imageUrl) && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())) {
                QMCircleTextDrawable qmCircleTextDrawableImage = new QMCircleTextDrawable(mContext, getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
                dataMapper.setImageView1(imageUrl, qmCircleTextDrawableImage, "", new CropCircleTransformation());
            } else {
                dataMapper.setImageView1(imageUrl, R.drawable.image_attendee_default, "", new CropCircleTransformation());
            }

        }


        // toShowSocial is checked last, so it is only unboxed once the component exists and has
        // social enabled. The status is looked up by the component's name plus the author's object
        // id.
        if(qmAuthorsComponent != null && qmAuthorsComponent.isSocialEnabled() && toShowSocial) {

            qmSocialStatusBinding.setSocialStatus(qmAuthorsComponent.getSocialComponent().getSocialStatusForResource(qmAuthorsComponent.getName(),mQMObject.getObjectId()));
        }

        // Handed over even when mQMObject is null, in which case no text or image data was set on
        // it.
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        if(mQMObject != null) {
            // Runs after super.bindView, so this name with the last name in bold is what textView1
            // ends up showing, and the right action stays hidden.
            textView1.setText(mQMObject.getDisplayNameLastNameBold());
            mRightActionView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the first character of the first name and of the last name, skipping either when
     * empty. A first name starting with "J" and a last name starting with "K" give "JK"; with no
     * last name the result is "J". Case is kept as given.
     */
    private String getInitials() {
        String initials = "";
        String firstname = mQMObject.getFirstName();
        String lastname = mQMObject.getLastName();
        if (!TextUtils.isEmpty(firstname)) {
            initials = initials + firstname.charAt(0);
        }

        if (!TextUtils.isEmpty(lastname)) {
            initials = initials + lastname.charAt(0);
        }
        return initials;
    }

    @Override
    public void styleView() {
        super.styleView();
        // The title line is italic; the like count, comment count and separator all take the
        // subtitle color so they read as one line.
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
        TextUtility.setTextColor(mSocialStatusLikeView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(mSocialStatusCommentView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(mSocialStatusHyphenText , mStyleSheet.getSubtitleColor());
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_author_widget;
    }
}
