/*
 * Base class for widgets that show several images through the QPic loading context. The
 * constructor keeps the loader and fills imageResources with three fixed image URLs, which
 * subclasses read when they bind. A data mapper can be set afterwards.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiImagesWidgetDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public abstract class QMMultiImageWidget extends QMWidget {

    protected ArrayList<String> imageResources; //A big hack, instead using string
    protected QMMultiImagesWidgetDataMapperInterface dataMapper;
    /**
     * Subclasses load every image through this loader context.
     */
    protected QPicQMContext mQPicContext;

    public QMMultiImageWidget(Context context, QMContext QMContext, QMStyleSheet QMStyleSheet, QPicQMContext mPic) {
        super(context, QMContext, QMStyleSheet);
        // The loader is stored before the URL list is built; nothing is loaded until a subclass
        // binds.
        mQPicContext = mPic;

        //fixed sample image urls
        imageResources = new ArrayList<>();
        imageResources.add("http://th02.deviantart.net/fs71/PRE/f/2014/103/2/a/2a12fb3afdb3adc0f8863164cbb57034-d7e5xxg.png");
        imageResources.add("http://i.kinja-img.com/gawker-media/image/upload/s--HO6ve2nn--/c_fit,fl_progressive,q_80,w_636/y3hktk3krox5r1wh8jmo.jpg");
        imageResources.add("http://i.kinja-img.com/gawker-media/image/upload/s--TRkn9vZ0--/c_fit,fl_progressive,q_80,w_636/u6wimoj5kk50xbqrvfef.jpg");
    }

    /**
     * This only stores the mapper; nothing in this class reads it.
     */
    public void setDataMapper(QMMultiImagesWidgetDataMapperInterface mapperInterface){
        dataMapper = mapperInterface;
    }

}
