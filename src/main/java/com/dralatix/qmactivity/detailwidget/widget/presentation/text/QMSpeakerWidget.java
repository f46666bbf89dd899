/*
 * Shows one speaker as a row. createView inflates the social-status binding layout and tags its
 * root with a view holder of the row's child views. setupView reads the like, comment and
 * separator views and the binding back from that tag. setDataMapper fills a data mapper with name,
 * title, company and a circular image, which the base bindView then applies. When the speakers
 * component has social enabled and the constructor flag is set, the binding also gets the
 * speaker's social status, and bindView swaps the first text for a bold-last-name form.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.social.binding.QMSpeakerSocialStatusBinding;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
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

public class QMSpeakerWidget extends QMStandardRowWidget<QMSpeaker> {

	private QMSpeakersComponent qmSpeakersComponent;
	/**
	 * Set from the constructor; together with the component's own social setting it decides
	 * whether setDataMapper pushes a social status into the binding.
	 */
	private Boolean toShowSocial = false;
	/**
	 * Set by createView on inflation and again by setupView from the holder tag, so it refers to
	 * the binding of whichever view was last set up.
	 */
	protected QMSpeakerSocialStatusBinding qmSocialStatusBinding;
	private TextView mSocialStatusLikeView;
	private TextView mSocialStatusCommentView;

	private TextView mSocialStatusHyphenText;


	public QMSpeakerWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, QMSpeaker data, QMSpeakersComponent speakersComponent, Boolean socialComponentFound){
		super(context, qmContext, styleSheet, qPicContext, data );
		mStyleSheet = styleSheet;
		qmSpeakersComponent = speakersComponent;
		toShowSocial = socialComponentFound;

	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		// Registers each child id that the base row code and this class look up later, reading
		// them from the current view. The holder also carries the binding so setupView can recover
		// it from the tag.
		BindingViewHolder<QMSpeakerSocialStatusBinding> viewHolder = new BindingViewHolder<>(qmSocialStatusBinding);
		viewHolder.putViewFromParent(getView(), R.id.widgetBackground);
		viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
		viewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
		viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
		viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
		viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
		viewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
		viewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
		viewHolder.putViewFromParent(getView(), R.id.rightBadge);
		viewHolder.putViewFromParent(getView(), R.id.leftImage);
		viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
		viewHolder.putViewFromParent(getView(), R.id.topRightImage);
		viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
		viewHolder.putViewFromParent(getView(), R.id.socialStatusLikeView);
		viewHolder.putViewFromParent(getView(), R.id.socialStatusCommentView);
		viewHolder.putViewFromParent(getView(), R.id.socialStatusHyphenText);
		return viewHolder;
	}

	@Override
	public View createView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
		// Inflated without attaching to the parent; the caller adds the returned root.
		qmSocialStatusBinding = QMSpeakerSocialStatusBinding.inflate(layoutInflater, viewGroup, false);
		updateView(qmSocialStatusBinding.getRoot());
		// Falls back to the inflated view's context when none was given, since the initials
		// placeholder and resource lookups need one.
		if(mContext == null){
			mContext = mView.getContext();
		}
		ViewHolder viewHolder = createWidgetViewHolder();
		viewHolder.putParent(mView);
		if(viewHolder != null){
			// This tag is what setupView later reads the social views and binding from.
			mView.setTag(viewHolder);
		}
		return qmSocialStatusBinding.getRoot();
	}

	@Override
	public void setupView(View view) {
		// The base setup runs first; the social views are then pulled from the tag set in
		// createView, and nothing is mapped when no tag is present.
		super.setupView(view);
		//map social status views
		if (mView != null && mView.getTag() != null) {
			mSocialStatusLikeView = (TextView) ((BindingViewHolder)(mView.getTag())).get(R.id.socialStatusLikeView);
			mSocialStatusCommentView = (TextView) ((BindingViewHolder)(mView.getTag())).get(R.id.socialStatusCommentView);
			mSocialStatusHyphenText = (TextView) ((BindingViewHolder)(mView.getTag())).get(R.id.socialStatusHyphenText);
			qmSocialStatusBinding = (QMSpeakerSocialStatusBinding)((BindingViewHolder)(mView.getTag())).getLayoutBinding();
		}
	}

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

		if (mQMObject != null) {
			dataMapper.setTextView1Data(mQMObject.getDisplayName());

			dataMapper.setTextView2Data(mQMObject.getTitle());

			dataMapper.setTextView3Data(mQMObject.getCompany());


			// Picks the largest non-empty image URL: large, then medium, then small. With all
			// three empty the URL stays "".
			String smallUrl = mQMObject.getSmallImageUrl();
			String mediumUrl = mQMObject.getMediumImageUrl();
			String largeUrl = mQMObject.getLargeImageUrl();
			String url = "";
			if(!TextUtils.isEmpty(largeUrl)){
				url = largeUrl;
			} else if(!TextUtils.isEmpty(mediumUrl)) {
				url = mediumUrl;
			} else if(!TextUtils.isEmpty(smallUrl)){
				url = smallUrl;
			}
			QMCircleTextDrawable placeHolder;
			// With no URL and a first name starting with a letter or digit, the placeholder is a
			// circle showing the initials, e.g. first name "Ana" and last name "Lee" give "AL".
			// Otherwise the default attendee drawable is used. Either way the image is cropped to
			// a circle.
			if(TextUtils.isEmpty(url) && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())) {
				placeHolder = new QMCircleTextDrawable(mContext, getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
				dataMapper.setImageView1(url,placeHolder,"",new CropCircleTransformation());
			} else {

				dataMapper.setImageView1(url, R.drawable.image_attendee_default, "", new CropCircleTransformation());
			}
		}

		// Social status is looked up by the component's name and the speaker's object id. This
		// sits outside the null check above, so it expects a speaker to be attached whenever
		// social is shown.
		if(qmSpeakersComponent !=null) {
			if (qmSpeakersComponent.isSocialEnabled() && toShowSocial) {
				qmSocialStatusBinding.setSocialStatus(qmSpeakersComponent.
						getSocialComponent().
						getSocialStatusForResource(qmSpeakersComponent.
								getName(), mQMObject.getObjectId()));
			}
		}


		// The base bindView calls this method before binding, so the mapper is rebuilt from the
		// current speaker on each bind.
		setDataMapper(dataMapper);
	}

	@Override
	public void bindView(View v) {
		super.bindView(v);
		if(mQMObject != null){
			// Replaces the plain display name that the mapper set, so it must run after
			// super.bindView.
			textView1.setText(mQMObject.getDisplayNameLastNameBold());
			mRightActionView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns at most two characters: the first character of the first name, then of the last
	 * name, each skipped when empty. Both empty gives "".
	 */
	private String getInitials(){
		String initials = "";
		String firstName = mQMObject.getFirstName();
		String lastName = mQMObject.getLastName();
		if(!TextUtils.isEmpty(firstName)){
			initials += firstName.charAt(0);
		}
		if(!TextUtils.isEmpty(lastName)){
			initials += lastName.charAt(0);
		}
		return initials;
	}
	
	@Override
	public void styleView() {
		super.styleView();
		// Applied after base styling so the italic subtitle and the subtitle colour on the social
		// views override the defaults.
		TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
		TextUtility.setTextColor(mSocialStatusLikeView, mStyleSheet.getSubtitleColor());
		TextUtility.setTextColor(mSocialStatusCommentView, mStyleSheet.getSubtitleColor());
		TextUtility.setTextColor(mSocialStatusHyphenText, mStyleSheet.getSubtitleColor());
	}
	
	@Override
	protected int getLayout() {
		return R.layout.qm_speaker_widget;
	}
}
