/*
 * Builds an expandable text block widget in an AppCompat activity and runs it through create,
 * setup, bind and style. It then checks that the text is held to the collapsed line count until
 * show more is clicked, after which every line shows and the button offers show less. Labels come
 * from a stub localer, so the assertions compare against L constant names.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QMExpandableTextBlockWidgetTest {

    /** Returns each key's name as its text. */
    static class KeyLocaler implements Localer {
        @Override public void setLocaleKeyIndicator(boolean showLocaleKey) { }
        @Override public String getString(L localizedKey) { return localizedKey.name(); }
        @Override public String getString(L localizedKey, Object... formattingVariables) { return localizedKey.name(); }
        /**
         * String ids are echoed back and container lookups return their default text, so no lookup
         * in this stub ever reads resources.
         */
        @Override public String getString(String container_id, Object... args) { return container_id; }
        @Override public String getString(String container_id) { return container_id; }
        @Override public String getContainerString(L localizationKey, String defaultText, Object... args) { return defaultText; }
        @Override public String getStringFromRPCKey(String key) { return key; }
    }

    @Test
    public void biographyShowsCollapsedUntilShowMoreIsTapped() {
        // inflated in a details screen, an AppCompat activity, whose inflater makes AppCompatButtons
        Context context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QMStyleSheet styleSheet = new QMStyleSheet();
        styleSheet.init();
        // The QMContext id 42 and the null argument play no part in these assertions.
        QMExpandableTextBlockWidget widget = new QMExpandableTextBlockWidget(context, new QMContext("42"), styleSheet,
                "A long biography", null, new KeyLocaler());

        // createView inflates the layout into a throwaway FrameLayout parent. setupView, bindView
        // and styleView then run on the returned view in that order, as a host screen would call
        // them.
        View view = widget.createView(new FrameLayout(context), LayoutInflater.from(context));
        widget.setupView(view);
        widget.bindView(view);
        widget.styleView();

        TextView text = view.findViewById(R.id.textBlock);
        Button showMore = view.findViewById(R.id.pseudoListExpander);
        assertEquals("A long biography", text.getText().toString());
        // The collapsed limit is the constant shared with the recycler view variant, so both
        // widgets clamp to the same number of lines.
        assertEquals(QMRecyclerViewExpandableTextBlockWidget.COLLAPSED_MAX_LINES, text.getMaxLines());
        assertEquals(L.BUTTON_SHOW_MORE.name(), showMore.getText().toString());
        // The widget starts collapsed, and its flag agrees with the button label.
        assertFalse(widget.isShowMore());

        // the detail screens' widget rebinds itself in place instead of refreshing a recycler row
        showMore.performClick();

        assertTrue(widget.isShowMore());
        // Expanded, the limit is Integer.MAX_VALUE, which in effect removes the line limit.
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        assertEquals(L.BUTTON_SHOW_LESS.name(), showMore.getText().toString());
    }
}
