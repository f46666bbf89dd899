/*
 * Makes the words of a TextView clickable. linkifyHashtags splits the text on whitespace and finds
 * each token's offset. It attaches a span per token: hashtags post a QMHashtagClickEvent on the
 * event bus, web URLs open in a custom tab, and other tokens run an optional default action. It
 * then installs a HashtagMovementMethod, which turns each touch into a character offset. A touch
 * on whitespace or past the text runs the default action; otherwise it clicks or highlights the
 * span under the finger.
 */
package com.dralatix.utility;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Scanner;
import java.util.regex.Pattern;

public class HashtagUtility {

    /**
     * Matches one or more whitespace characters. The movement method applies it to a single
     * character to decide whether a touch fell between words.
     */
    public static final String WHITE_SPACE = "\\s+";
    /**
     * matches() requires the whole token to be '#' plus at least one ASCII letter or digit. So
     * "#keynote" qualifies, but "#keynote," and a lone "#" do not.
     */
    public static final String HASHTAG_PATTERN = "^[#][a-zA-Z0-9]+";

    public static void linkifyHashtags(final QMQuickEvent quickEvent, TextView tv, final @ColorInt int defaultColor, final @ColorInt int linkColor, final @Nullable QMWidgetActionListener defaultAction) {
        // Null or empty text leaves the view untouched, and no movement method is installed.
        if (tv != null && !TextUtility.isEmpty(tv.getText())) {
            String allText = tv.getText().toString();
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(allText);

            // Scanner splits on whitespace by default, so each token is a maximal run of non-space
            // characters.
            Scanner scanner = new Scanner(allText);
            int lastIndex = 0;
            Pattern hashTagPattern = Pattern.compile(HASHTAG_PATTERN);
            Pattern linkPattern = Patterns.AUTOLINK_WEB_URL;
            while (scanner.hasNext()) {
                final String current = scanner.next();
                // Searching from the end of the previous token maps repeated tokens to their own
                // occurrences. In "#a x #a" the second "#a" is found at 5, not 0.
                int start = allText.indexOf(current, lastIndex);
                int end = start + current.length();
                lastIndex = end;
                // Hashtags are tested before URLs, so a token matching both gets a HashtagSpan.
                if (hashTagPattern.matcher(current).matches()) {
                    HashtagSpan span = new HashtagSpan(current, linkColor);
                    spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (linkPattern.matcher(current).matches()) {
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            ActivityUtility.launchCustomTab(widget.getContext(), quickEvent, current);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(linkColor);
                            ds.setUnderlineText(true);
                        }
                    };
                    spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (defaultAction != null) {
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            defaultAction.onClick(widget);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Default-action spans use the default color with no underline, so
                            // ordinary words look like text yet remain clickable.
                            ds.setUnderlineText(false);
                            ds.setColor(defaultColor);
                        }
                    };
                    spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // The spans were set on a copy of the text, so they only take effect once that copy is
            // set back on the view.
            tv.setText(spannable);
            // Without a movement method the TextView would not pass touches to the ClickableSpans.
            tv.setMovementMethod(HashtagMovementMethod.getInstance(defaultAction));
        }
    }

    /**
     * Keeps the token with its leading '#' and paints it in the link color, underlined.
     */
    public static class HashtagSpan extends ClickableSpan {
        private final String mTag;
        private final int mLinkColor;

        public HashtagSpan(String tag, int linkColor) {
            mTag = tag;
            mLinkColor = linkColor;
        }

        @Override
        public void onClick(View widget) {
            // The event carries the full token, for example "#keynote", and any bus subscriber
            // handles it.
            QMEventBus.getInstance().post(new QMHashtagClickEvent(mTag));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mLinkColor);
            ds.setUnderlineText(true);
        }
    }

    /**
     * MovementMethod that clicks the {@link ClickableSpan} under the touch point,
     * and treats touches on white space or past the end of the text as the default action.
     */
    public static class HashtagMovementMethod extends LinkMovementMethod {
        /**
         * Compiled once, lazily, on the first getInstance call, and shared by all instances.
         */
        private static Pattern sPattern;
        private QMWidgetActionListener mDefaultAction;

        private HashtagMovementMethod(@Nullable QMWidgetActionListener defaultAction) {
            mDefaultAction = defaultAction;
        }

        /**
         * A new instance is made on every call, because each one holds its own default action.
         */
        public static MovementMethod getInstance(@Nullable QMWidgetActionListener defaultAction) {
            MovementMethod method = new HashtagMovementMethod(defaultAction);
            if (sPattern == null) {
                sPattern = Pattern.compile(WHITE_SPACE);
            }
            return method;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            int action = event.getAction();

            // Only press and release are handled here; moves and other actions go straight to
            // LinkMovementMethod.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates by removing the padding and
                // adding the scroll. For example, a touch at x=50 with left padding 10 and scrollX
                // 0 gives x=40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // Gives the character offset nearest to x on the touched line. It can equal the
                // text length at the end of the last line, which the length check below catches.
                int off = layout.getOffsetForHorizontal(line, x);

                String allText = widget.getText().toString();

                // If user clicks on a white space or past the end of the text, treat this like the default action click.
                if (off >= allText.length()
                        || sPattern.matcher(String.valueOf(allText.charAt(off))).matches()) {
                    // The press is consumed without action and only the release fires the default
                    // action, so one tap runs it once.
                    if (mDefaultAction != null && action == MotionEvent.ACTION_UP) {
                        mDefaultAction.onClick(widget);
                    }
                    return true;
                }

                // Spans are queried at the single offset, so only spans covering the touched
                // character count.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Only the first span found is clicked when several overlap.
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Selecting the span's range highlights the whole token while the finger
                        // is down.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }

                    return true;
                } else {
                    // Touching text outside any span clears a highlight left from an earlier press
                    // before LinkMovementMethod handles the event.
                    Selection.removeSelection(buffer);
                }
            }

            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
