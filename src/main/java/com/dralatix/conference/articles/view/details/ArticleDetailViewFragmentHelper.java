/*
 * Builds the detail page for one article: a single section holding a three-line info widget
 * (title, creator, posting date) and a button that opens the article's link in the device browser.
 * The constructor caches the event's context, localizer and style sheet, then setup resolves the
 * articles component and its DAO, so that component must already be in the event's map.
 * getWidgetSections stores the context, style sheet and article that the section and the button
 * action read, so it must run before them. getQMObject reloads an article by id through the DAO.
 */
package com.dralatix.conference.articles.view.details;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMThreeTextBoldMiddleWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Map;

public class ArticleDetailViewFragmentHelper extends QMWidgetDetailViewFragmentHelper {

    private QMArticle mArticle;

    private QMArticlesComponent articlesComponent;

    private ArticleDAO articlesDAO;

    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;
    private QMStyleSheet mStyleSheet;
    private Context mContext;

    /**
     * The Sections to display on this detail page. ArrayList of QMWidgetSection
     */
    private ArrayList<QMWidgetSectionInterface> mSections;


    public ArticleDetailViewFragmentHelper(QMQuickEvent qmQuickEvent){
        this.mQuickEvent = qmQuickEvent;
        this.mQMContext = qmQuickEvent.getQMContext();
        this.mLocaler = qmQuickEvent.getLocaler();
        this.mStyleSheet = qmQuickEvent.getStyleSheet();
        setup();
    }

    protected void setup(){
        Map<String, QMComponent> components = mQuickEvent.getQMComponentsByKey();
        // The cast assumes the keyed entry is an articles component. A missing entry leaves this
        // null, and the next line then throws a NullPointerException.
        this.articlesComponent = (QMArticlesComponent) components.get(QMArticlesComponent.getComponentKey());
        articlesDAO = articlesComponent.getArticleDAO();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager supportFragmentManager) {
        // Replaces the style sheet taken in the constructor with the one passed here. The object
        // must be a QMArticle, or the cast throws a ClassCastException.
        this.mContext = context;
        this.mStyleSheet = styleSheet;
        mArticle = (QMArticle) qmObject;
        // A new list on each call, so sections from an earlier call are not carried over.
        mSections = new ArrayList<>();
        mSections.add(getInfoAndViewSection());
        return mSections;
    }


    protected QMWidgetSectionInterface getInfoAndViewSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMThreeTextBoldMiddleWidget articlesInfoWidget = new QMThreeTextBoldMiddleWidget(mContext, mQMContext, mStyleSheet);

        String title = mArticle.getTitle();
        String pubDate = mArticle.getPubDate();
        // The date is formatted even when it is absent; the result is only shown if the check
        // further down passes.
        String postOn = DateTimeExtensions.formatLocaleDate(pubDate, DateFormat.MEDIUM, mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getTitleColor())
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));

        QMPresentationWidgetDataMapper widgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        widgetDataMapper.setTextView1Data(title);
        widgetDataMapper.setTextView1Style(style);

        // This bold, body-colored style is shared by the creator line and the posted-on line.
        style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextTypeface(Typeface.BOLD)
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        widgetDataMapper.setTextView2Data(mArticle.getCreator());
        widgetDataMapper.setTextView2Style(style);

        // An empty date, or one starting with "0000", leaves the third line with no data and no
        // style, so only title and creator appear.
        if (!TextUtility.isEmpty(pubDate) && !pubDate.startsWith("0000")) {
            widgetDataMapper.setTextView3Data(mLocaler.getString(L.LABEL_POSTED_ON) + " " + postOn);
            widgetDataMapper.setTextView3Style(style);
        }
        articlesInfoWidget.setDataMapper(widgetDataMapper);


        final String viewText = mLocaler.getString(L.BUTTON_VIEW_DOCUMENT);
        QMButtonWidget viewButton = new QMButtonWidget(mContext, mQMContext, mStyleSheet);

        QMButtonWidgetDataMapper buttonDataMapper = new QMButtonWidgetDataMapper(viewText);

        viewButton.setDataMapper(buttonDataMapper);
        viewButton.setItemClick(getViewButtonWidgetAction(mContext));


        section.addWidget(articlesInfoWidget);
        section.addWidget(viewButton);

        return section;
    }


    protected QMWidgetAction<QMArticle> getViewButtonWidgetAction(Context context){

        // The action is bound to the article current at creation; click receives that article as
        // obj.
        return new QMWidgetAction<QMArticle>(context, mArticle) {
            @Override
            public void click(View view, QMArticle obj) throws Exception {
                // The browser opens before analytics is reported, so an exception from opening
                // skips the report and propagates out of click.
                ActivityUtility.openInDeviceBrowser(ArticleDetailViewFragmentHelper.this.mContext, obj.getLink());
                // Reports the "success:primary" event keyed by the article's object id, through
                // the hosting fragment.
                ArticleDetailViewFragmentHelper.this.mFragment.reportAnalytics("success:primary", obj.getObjectId());
            }
        };
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public String getBackgroundImageUrl(Context context) {
        // A new file manager is built on each call. The path is resolved in the artifacts folder
        // from the style sheet's main background name.
        QMFileManager fileManager = new QMFileManagerCore(context);
        String imagePath = fileManager.getCompleteFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, mStyleSheet.getMainBackground());
        return imagePath;
    }

    @Override
    public QMObject getQMObject(long id) {
        return articlesDAO.init(id);
    }
}
