/*
 * Binds a list of emoji stickers into single-image rows and highlights one row. For each position,
 * bindContents loads the sticker's drawable through the event's image-loading context, using that
 * same drawable as the placeholder. It then sets the row's background depending on whether the
 * position equals the index fixed at construction.
 */
package com.dralatix.conference.social.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class QMStickerAdapter extends QMArrayAdapter2<QMEmojiSticker> {

    QPicQMContext mQPicContext;
    /**
     * Row position to highlight; nothing here changes it after construction, and a value outside
     * the list's positions, such as -1, leaves every row transparent.
     */
    private int mSelectedIndex;

    public QMStickerAdapter(Context context, QMQuickEvent qmQuickEvent, ArrayList<QMEmojiSticker> list, int selectedIndex) {
        super(context, qmQuickEvent, list);
        mQPicContext = qmQuickEvent.getQPicContext();
        mSelectedIndex = selectedIndex;
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.qm_single_image_widget;
    }

    @Override
    protected void bindContents(View userView, int position) {
        QMEmojiSticker emojiSticker = qList.get(position);
        ImageView qmEmojiStickerImageView = (ImageView) userView.findViewById(R.id.rowImage);
        mQPicContext.with(mContext).load(emojiSticker.getImageDrawable()).placeholder(emojiSticker.getImageDrawable()).into(qmEmojiStickerImageView);

        // The selected row gets a light gray background; every other row is reset to
        // transparent so a recycled view does not keep its earlier background.
        if(position == mSelectedIndex){
            qmEmojiStickerImageView.setBackgroundColor(Color.LTGRAY);
        } else {
            qmEmojiStickerImageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Does nothing; all per-row appearance is set in bindContents.
     */
    @Override
    protected void styleContents(View userView) {

    }
}
