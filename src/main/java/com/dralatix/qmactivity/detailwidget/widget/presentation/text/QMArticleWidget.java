package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMArticleWidget extends QMStandardRowWidget<QMArticle> implements QMRowWidgetInterface<QMArticle> {

    private String mLanguage;

    public QMArticleWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String language, QMArticle article) {
        super(context, qmContext, styleSheet, mPic, article);
        mStyleSheet = styleSheet;
        mLanguage = language;
    }

    public QMArticleWidget(Context context, QMQuickEvent quickEvent){
        super(context, quickEvent.getQMContext(), quickEvent.getStyleSheet(), quickEvent.getQPicContext());
        mStyleSheet = quickEvent.getStyleSheet();
        mLanguage = quickEvent.getQMEventLocaleManager().getSelectedLanguage();
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<String, Void, Void> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        if (mQMObject != null){
            mapper.setTextView1Data(mQMObject.getTitle());
            mapper.setTextView2Data(mQMObject.getCreator());

            // Skip empty or zeroed-out publication dates
            String pubDate = mQMObject.getPubDate();
            if( !TextUtility.isEmpty(pubDate) && pubDate.startsWith("0000") == false ) {
                String sPubDate = DateTimeExtensions.formatLocaleDate(pubDate, DateTimeExtensions.FORMAT_MEDIUM, mLanguage);
                mapper.setTextView3Data(sPubDate);
            }

        }
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View v, QMRecyclerViewWidgetHolder vh) {
        super.bindView(v,vh);

        if (mQMObject != null){
            textView1.setText( mQMObject.getTitle() );
        }
    }
}
