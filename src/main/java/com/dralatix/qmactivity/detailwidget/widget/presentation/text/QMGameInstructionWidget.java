/*
 * Shows one gamification instruction as a text block row with an icon, title and content, and
 * opens the part of the app the instruction points to when tapped. attachData looks up the
 * instruction's linked component in the quick event and keeps it only if it supports deep linking.
 * styleView shows textView3 only when such a component was found, and the click handler uses it to
 * build a deep link. A check-in instruction shown inside a QMBaseActivity instead switches the
 * game center pager to its check-in page.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.view.GameCenterViewPagerFragment;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMBaseActivity;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGameInstructionWidget extends QMSmartTextBlockWidget implements QMRowWidgetInterface<QMGameInstruction>{

    protected QMGameInstruction mQMObject;
    /**
     * Supplies the placeholder icon name for each instruction key and the quick event used to find
     * the linked component.
     */
    protected final QMGamificationComponent mGamificationComp;
    /**
     * Set only in attachData; null when the linked component is missing or does not support deep
     * linking, which hides textView3 in styleView.
     */
    private QMDeepLinking mDeepLinkComponent;
    private QMComponentNavigator qmComponentNavigator;


    /**
     * Takes the stylesheet, styles and image loader from the quick event; both public constructors
     * only reorder arguments for the private one.
     */
    public QMGameInstructionWidget(Context context, QMQuickEvent quickEvent, QMGamificationComponent gamificationComp, QMGameInstruction gameInstruction) {
        this(context, quickEvent.getQMContext(), quickEvent.getStyleSheet(), quickEvent.getQPicContext(), gamificationComp, gameInstruction);
    }

    public QMGameInstructionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMGameInstruction gameInstruction, QMGamificationComponent gamificationComp) {
        this(context, qmContext, styleSheet, mPic, gamificationComp, gameInstruction);
    }

    private QMGameInstructionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMGamificationComponent gamificationComp, QMGameInstruction gameInstruction) {
        super(context, qmContext, styleSheet, mPic);
        this.mGamificationComp = gamificationComp;
        mQMObject = gameInstruction;
        AppComponentAccessor app = new AppComponentAccessor(mContext);
        // The navigator is fetched once per widget from the app component and used by the click
        // handler to build and open deep links.
        qmComponentNavigator  = app.getAppComponent().getComponentNavigator();
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = super.createWidgetViewHolder();
        // Adds the sub-text layout to the views the base holder already collects.
        viewHolder.putViewFromParent(getView(),R.id.subTextLayout);
        return viewHolder;
    }

    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            String iconUrl = mQMObject.getIcon();
            String gameInstructionKey = mQMObject.getGameInstructionKey();
            String placeholderIcon = mGamificationComp.getGameInstructionIconResource(gameInstructionKey);
            // Resources.getIdentifier returns 0 when no drawable has that name, so an unknown icon
            // name yields placeholder id 0.
            int imagePlaceholder = mContext.getResources().getIdentifier(placeholderIcon, "drawable", mContext.getPackageName());
            mapper.setImageView1(iconUrl, imagePlaceholder, "", null);
            mapper.setTextView1Data(mQMObject.getTitle());
            mapper.setTextView2Data(mQMObject.getContent());
        }
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View view) {
        // The mapper is rebuilt from the current instruction before the base binding uses it.
        setDataMapper();
        super.bindView(view);
        // The click reads the widget's current mQMObject rather than the action's argument, so it
        // follows whatever attachData stored last.
        this.setItemClick(new QMWidgetAction<QMGameInstruction>(mContext, mQMObject) {
            @Override
            public void click(View view, QMGameInstruction gameInstruction) {
                // Both conditions gate the cast and fragment lookup: the key must be checkIn and
                // the context must be a QMBaseActivity.
                if (QMGamificationComponent.GAME_INSTRUCTION_KEY.checkIn.name().equals(QMGameInstructionWidget.this.mQMObject.getGameInstructionKey())
                    && QMGameInstructionWidget.this.mContext instanceof QMBaseActivity) {
                    QMBaseActivity baseActivity = (QMBaseActivity) QMGameInstructionWidget.this.mContext;
                    GameCenterViewPagerFragment centerViewPagerFragment = baseActivity.getCurrentFragmentContent(GameCenterViewPagerFragment.class);
                    centerViewPagerFragment.selectCheckIn();
                } else {
                    // Any other instruction becomes a deep link built from the linked component
                    // and the instruction id, opened through the navigator.
                    Uri uriDeepLink = qmComponentNavigator.createDeepLinkUri(mDeepLinkComponent, QMGameInstructionWidget.this.mQMObject.getGameInstructionId());
                    qmComponentNavigator.open(QMGameInstructionWidget.this.mContext, uriDeepLink);
                }
            }
        });
        // Called after setItemClick so the listener is wired with this click action in place.
        bindWidgetActionListener();
    }


    @Override
    public void styleView() {
        super.styleView();

        TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(textView1, Typeface.BOLD);
        textView1.setGravity(Gravity.CENTER_VERTICAL);

        BitmapDrawableUtility.styleImageView(imageView1, mStyleSheet.getURLLinksColor());
        // The extra text line is shown only when attachData found a deep-linkable component.
        if (mDeepLinkComponent != null) {
            TextUtility.setViewVisibility(textView3, View.VISIBLE);
        } else {
            TextUtility.setViewVisibility(textView3, View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_game_instruction_widget;
    }

    @Override
    public void attachData(QMGameInstruction data) {
        mQMObject = data;
        if (null != mQMObject) {
            // Maps the instruction key to a component key, then looks that key up among the quick
            // event's components; a null data argument skips this and leaves the previous
            // mDeepLinkComponent.
            String linkedComponentKey = QMGamificationComponent.getGameInstructionComponentKey(data.getGameInstructionKey());
            QMQuickEvent qmQuickEvent = mGamificationComp.getQMQuickEvent();
            QMComponent qmComponent = qmQuickEvent.getQMComponentsByKey().get(linkedComponentKey);
            // A component for the key that does not implement QMDeepLinking clears
            // mDeepLinkComponent.
            if (qmComponent instanceof QMDeepLinking) {
                mDeepLinkComponent = (QMDeepLinking) qmComponent;
            } else {
                mDeepLinkComponent = null;
            }
        }
    }


}
