/*
 * Presentation widget inflated from qm_profile_image_widget. createWidgetViewHolder records the
 * picture, the name layout and the two text views by id. setupView reads that holder from the root
 * view's tag into fields, so it depends on the holder having been filled and set. styleView
 * colours and centres the name lines, and bindView fills them and loads the picture through the
 * Picasso request from mQPicContext.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapperInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.RequestCreator;

/**
 * Profile header of a person: the picture (image 1 of the data mapper) above the first and last
 * name (text lines 1 and 2), which are shown only when showName is set. The data mapper must
 * provide the click listeners, for subclasses that add actions under the picture.
 */
public class QMProfileImageWidget extends QMPresentationWidget {

	/**
	 * The layout that holds both name lines; bindView shows or hides it as a whole.
	 */
	protected ViewGroup mNameViewGroup;
	/**
	 * Fixed at construction; on every bind it decides whether the name layout is visible or gone.
	 */
	protected boolean mShowName;
	/**
	 * The mapper as set, with its listeners; the base class field holds the same object.
	 */
	protected QMPresentationWidgetWithListenersDataMapperInterface dataMapper;

	public QMProfileImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext, boolean showName) {
		super(context, qmContext, styleSheet, qPicQMContext);
		mShowName = showName;
	}

	@Override
	public void setDataMapper(QMPresentationWidgetDataMapperInterface mapperInterface) {
		super.setDataMapper(mapperInterface);
		// Set with a mapper without listeners, the subclasses' listeners are absent.
		this.dataMapper = mapperInterface instanceof QMPresentationWidgetWithListenersDataMapperInterface
				? (QMPresentationWidgetWithListenersDataMapperInterface) mapperInterface : null;
	}

	/**
	 * Returns the base class mapper, which bindView uses for text and image; the listener-typed
	 * field is used only for the click listener.
	 */
	public QMPresentationWidgetDataMapperInterface getDataMapper() {
		return super.dataMapper;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_profile_image_widget;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		// Each id put here is read back by the same id in setupView.
		viewHolder.putViewFromParent(getView(), R.id.imageView);
		viewHolder.putViewFromParent(getView(), R.id.nameLayout);
		viewHolder.putViewFromParent(getView(), R.id.textView1);
		viewHolder.putViewFromParent(getView(), R.id.textView2);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		// Without a holder, only an error is logged and the view fields keep whatever they held
		// before.
		ViewHolder viewHolder = (ViewHolder) getView().getTag();
		if (viewHolder != null) {
			imageView1 = (ImageView) viewHolder.get(R.id.imageView);
			mNameViewGroup = (ViewGroup) viewHolder.get(R.id.nameLayout);
			textView1 = (TextView) viewHolder.get(R.id.textView1);
			textView2 = (TextView) viewHolder.get(R.id.textView2);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {
		super.styleView();
		// On a transparent theme the name takes the title colour, otherwise the navigation text
		// colour; both lines share that colour.
		int nameColor = mStyleSheet.isThemeTransparent() ? mStyleSheet.getTitleColor() : mStyleSheet.getNavigationTextColor();
		// The first line is bold and the second normal, both at the large_text_size integer from
		// resources.
		TextUtility.setTextStyle(textView1, mContext.getResources().getInteger(R.integer.large_text_size), nameColor, Typeface.BOLD);
		TextUtility.setTextStyle(textView2, mContext.getResources().getInteger(R.integer.large_text_size), nameColor, Typeface.NORMAL);
		TextUtility.setTextGravity(textView1, Gravity.CENTER_HORIZONTAL);
		TextUtility.setTextGravity(textView2, Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void bindView(View v) {
		// setDataMapper must have been called before binding, because mapper is used without a
		// null check; a mapper without listeners still shows its text and picture.
		QMPresentationWidgetDataMapperInterface mapper = getDataMapper();

		setTextData(textView1, mapper.getTextView1CharSequence());
		setTextData(textView2, mapper.getTextView2CharSequence());
		// Visibility is set on the layout rather than on the two lines, so both names hide
		// together.
		TextUtility.setTextVisibility(mNameViewGroup, mShowName ? View.VISIBLE : View.GONE);

		// Source order is URI, then URL, then drawable id; an empty URL shows the placeholder.
		RequestCreator request = null;
		// For example, a mapper with both a URI and a URL loads only the URI; a drawable id of 0
		// counts as no source.
		if (mapper.getImageView1ResourceStringUri() != null) {
			request = mQPicContext.with(mContext).load(mapper.getImageView1ResourceStringUri());
		} else if (mapper.getImageView1ResourceString() != null) {
			request = mQPicContext.with(mContext).load(mapper.getImageView1ResourceString());
		} else if (mapper.getImageView1ResourceStringDrawable() != 0) {
			request = mQPicContext.with(mContext).load(mapper.getImageView1ResourceStringDrawable());
		}
		if (request != null) {
			// A placeholder drawable wins over a placeholder resource id, and an id of 0 means no
			// placeholder.
			if (mapper.getImageView1PlaceholderDrawable() != null) {
				request.placeholder(mapper.getImageView1PlaceholderDrawable());
			} else if (mapper.getImageView1Placeholder() != 0) {
				request.placeholder(mapper.getImageView1Placeholder());
			}
			if (mapper.getImageView1Transformation() != null) {
				// The request returned by transform is kept, so the transformation applies when
				// into runs.
				request = request.transform(mapper.getImageView1Transformation());
			}
			// Picasso loads asynchronously; any placeholder set above shows until the picture
			// arrives.
			request.into(imageView1);
		} else if (mapper.getImageView1Placeholder() != 0) {
			imageView1.setImageResource(mapper.getImageView1Placeholder());
		}
		// Set on every bind, so a null description clears the one from an earlier bind.
		imageView1.setContentDescription(mapper.getImageView1ContentDescription());
		// Without a listener-capable mapper, or without a listener, the image view's click
		// listener is left untouched.
		if (dataMapper != null && dataMapper.getImageView1ClickListener() != null) {
			imageView1.setOnClickListener(dataMapper.getImageView1ClickListener());
		}
	}
}
