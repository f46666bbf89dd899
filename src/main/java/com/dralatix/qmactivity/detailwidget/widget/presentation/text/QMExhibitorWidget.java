/*
 * Shows one exhibitor as a large-image row: company name, a localized booth line, the exhibitor
 * image with the component's placeholder, and a social status on the data binding when the
 * exhibitors component has social features on. createView inflates the binding and stores a
 * BindingViewHolder of its four child views as the root's tag. setupView later reads that tag back
 * to fill the inherited view fields and the binding. bindView rebuilds the data mapper from the
 * current exhibitor before handing off to the base binding, so data attached through attachData
 * only shows on the next bind.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.viewmodel.QMExhibitorWidgetBinding;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExhibitorWidget extends QMLargeImageRowWidget<QMExhibitor> {

    /**
     * Set by createView on inflate and replaced in setupView by the binding held in the view's
     * tag, so it follows whichever view is being set up.
     */
    private QMExhibitorWidgetBinding qmExhibitorWidgetBinding;
    private QMExhibitorsComponent qmExhibitorsComponent;

    public QMExhibitorWidget(Context context,
                             QMContext qmContext,
                             QMStyleSheet styleSheet,
                             QPicQMContext mPic,
                             Localer localer,
                             QMExhibitor qmExhibitor,
                             boolean useListLayout,
                             @NonNull QMExhibitorsComponent component) {
        // The placeholder is taken from the component here, so component must be non-null; the
        // base constructor passes the exhibitor to attachData, which this class overrides to only
        // store it.
        super(context, qmContext, styleSheet, mPic, localer, qmExhibitor, component.getPlaceholderDrawable(context), useListLayout);
        mStyleSheet = styleSheet;
        qmExhibitorsComponent = component;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater layoutInflater) {
        qmExhibitorWidgetBinding = QMExhibitorWidgetBinding.inflate(layoutInflater, parent, false);

        // Hands the inflated root to the base widget; createWidgetViewHolder below reads child
        // views through getView(), so this must run first.
        updateView(qmExhibitorWidgetBinding.getRoot());

        if (mContext == null) {
            mContext = mView.getContext();
        }
        // The holder becomes the root's tag, which setupView reads back to find the image, text
        // and action views without another lookup.
        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);
        if (viewHolder != null) {
            mView.setTag(viewHolder);
        }
        return qmExhibitorWidgetBinding.getRoot();
    }


    @Override
    public void attachData(QMExhibitor data) {
        // Unlike the base attachData, no mapper is built here; bindView calls setDataMapper, so
        // new data appears on the next bind.
        this.mQMObject = data;
    }


    @Override
    protected int getLayout() {
        return R.layout.qm_exhibitor_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        BindingViewHolder<QMExhibitorWidgetBinding> viewHolder = new BindingViewHolder<>(qmExhibitorWidgetBinding);
        viewHolder.putViewFromParent(getView(), R.id.imageView);
        viewHolder.putViewFromParent(getView(), R.id.textView1);
        viewHolder.putViewFromParent(getView(), R.id.textView2);
        viewHolder.putViewFromParent(getView(), R.id.actionView);
        return viewHolder;
    }


    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = getView();

        // The tag was set in createView; the binding inside the holder is taken back so later
        // social-status updates go to this view's binding.
        BindingViewHolder<QMExhibitorWidgetBinding> viewHolder = (BindingViewHolder<QMExhibitorWidgetBinding>) thisView.getTag();

        if (null != viewHolder) {

            imageView1 = (ImageView) viewHolder.get(R.id.imageView);
            textView1 = (TextView) viewHolder.get(R.id.textView1);
            textView2 = (TextView) viewHolder.get(R.id.textView2);
            actionView = viewHolder.get(R.id.actionView);
            qmExhibitorWidgetBinding = viewHolder.getLayoutBinding();
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }


    @Override
    public void bindView(View view) {
        // Built before super.bindView so the base binding works from this exhibitor's mapper.
        setDataMapper();

        view.setLongClickable(true);
        super.bindView(view);
    }


    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getCompany());
            mapper.setTextView2Data(getBoothNumberText());
            mapper.setImageView1(mQMObject.getImageUrl(), mPlaceholderDrawable, "", null);
        }

        // Add social button
        if (null != qmExhibitorsComponent && qmExhibitorsComponent.isSocialEnabled()) {
            // The status is looked up by the component's name and the exhibitor's object id, and
            // written to the binding created in createView or restored in setupView.
            qmExhibitorWidgetBinding.setSocialStatus(
                    qmExhibitorsComponent
                            .getSocialComponent()
                            .getSocialStatusForResource(qmExhibitorsComponent.getName(), mQMObject.getObjectId()));
        }

        setDataMapper(mapper);
    }


    private String getBoothNumberText() {
        String attendeeBooth = mQMObject.getBoothNumber();
        if (!TextUtility.isEmpty(attendeeBooth)) {
            // For booth A12 this gives the localized booth label followed by ": A12"; an empty
            // booth gives an empty second line.
            return mLocaler.getString(L.LABEL_BOOTH_NUMBER) + ": " + attendeeBooth;
        }
        return "";
    }
}
