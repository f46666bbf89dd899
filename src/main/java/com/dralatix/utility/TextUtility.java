/*
 * Static helpers for showing text in Android views and for small string tasks. The view helpers
 * mostly follow one rule: a null view is ignored, and empty content hides the view instead of
 * showing blank text. The phone, email and URL setters attach click listeners. On a click, each
 * listener calls ActivityUtility, reports an analytics key and notifies a TextUtilsCallback. The
 * WebView path wraps bare HTML in a styled document, rewrites x-deeplink tags into qmlink anchors,
 * flattens line breaks and then loads the result. The class keeps no shared state, and each regex
 * is compiled at the call that uses it.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has only static members and constants, so callers never create an instance.
 */
public class TextUtility {

    /**
     * Matches from a '<' to the next '>', so "a<b>c</b>" with these matches removed becomes "ac".
     * Entities such as "&amp;" are left alone.
     */
    public static final String REGEX_HTML_TAGS = "<[^>]*>";
    /**
     * The inline (?s) flag lets '.' cross line breaks, so with String.matches this is true for
     * multi-line text that has a tag anywhere.
     */
    public static final String REGEX_CONTAINS_HTML_TAGS = "(?s:.*<[^>]*>.*)";
    /**
     * Group 2 is the type value, group 3 the entity value and group 4 the inner text, which may
     * not contain '<'. The type attribute must come before entity, and whitespace must follow the
     * closing quote of type.
     */
    public static final String REGEX_DEEP_LINK = "(<x-deeplink\\s[^>]*(?:type=\"([^\">]*)\")\\s[^>]*(?:entity=\"([^\">]*)\")[^>]*>([^<]*)<*/x-deeplink>)";
    /**
     * Matches one character that is neither a word character nor whitespace, such as a comma or an
     * apostrophe.
     */
    public static final String REGEX_WORD = "[^\\w\\s]";
    /**
     * Used after NFD normalisation, where accented letters have been split into a base letter plus
     * combining marks.
     */
    public static final String DIACRITICAL_MARKS = "\\p{InCombiningDiacriticalMarks}+";
    /**
     * Matches a whole run of CR and LF characters, so "a\r\n\r\nb" with each match replaced by a
     * space becomes "a b".
     */
    public static final String REGEX_LINE_FEEDS = "[\\r\\n]+";
    /**
     * Needs the scheme "http" or "https", then a colon and at least one "//", so a bare host name
     * without a scheme does not match.
     */
    public static final String URL_FORMAT_REGULAR_EXPRESSION = "((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&!]+)";
    public static final String URL_BITLY_REGULAR_EXPRESSION = "(bit.ly/[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)";

    /**
     * Requires at least two letters after the last dot of the domain.
     */
    public static final String EMAIL_ADDRESS_PATTERN = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

    /**
     * A string counts as empty when it is null, only whitespace, or only HTML tags plus
     * whitespace. For example "<p> </p>" is empty, but "&nbsp;" is not.
     */
    public static boolean isEmpty(String string) {

        // The null check comes first, so trim and replaceAll never run on null. Each later test is
        // stricter, and a string of only tags and spaces reaches the third test.
        return (TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim()) || TextUtils.isEmpty(string.replaceAll(REGEX_HTML_TAGS, "").trim()));

    }

    /**
     * A String argument binds to the String overload. This one handles other CharSequence types,
     * such as spans, by converting them with toString.
     */
    public static boolean isEmpty(CharSequence cs) {

        return (cs == null || isEmpty(cs.toString()));

    }

    public static void setClickablePhoneNumberTextView(TextView textView, CharSequence displayText,
                                                       String phoneNumber, int colorId, final Context androidContext, boolean underline,
                                                       boolean prefixTel, final TextUtilsCallback cb,
                                                       final QMAnalyticsHelper analyticsHelper) {
        // Passes empty analytics component, key and params, so a click still reports through
        // analyticsHelper but with blank values.
        setClickablePhoneNumberTextView(textView, displayText, phoneNumber, colorId,
                androidContext, underline, prefixTel, cb, analyticsHelper, "", "", "");
    }

    public static void setClickablePhoneNumberTextView(TextView textView, CharSequence displayText,
                                                       final String phoneNumber, int colorId, final Context androidContext,
                                                       boolean underline, boolean prefixTel, final TextUtilsCallback cb,
                                                       final QMAnalyticsHelper analyticsHelper, final String compName,
                                                       final String analyticsKey, final String params) {
        if (textView != null) {
            // An empty number hides the view and attaches no listener, whatever displayText holds.
            if (TextUtils.isEmpty(phoneNumber)) {
                textView.setVisibility(View.GONE);
            } else {
                SpannableString phoneNumberSpannableText = new SpannableString(phoneNumber);
                // The span covers the whole number and is only seen when the number itself is
                // shown. A non-empty displayText is set as given.
                if (underline) {
                    phoneNumberSpannableText.setSpan(new UnderlineSpan(), 0, phoneNumberSpannableText.length(), 0);
                }

                // displayText wins over the number. The number is still what gets dialled on a
                // click.
                if(!TextUtils.isEmpty(displayText)){
                    textView.setText(displayText);
                }else{
                    if (prefixTel) {
                        textView.setText("Tel : " + phoneNumberSpannableText);
                    } else {
                        textView.setText(phoneNumberSpannableText);
                    }
                }
                // colorId is passed straight to setTextColor, so it must be a resolved ARGB color,
                // not a resource id.
                textView.setTextColor(colorId);

                // A number that is only whitespace passed the empty check above. Its text is
                // shown, but it gets no click listener.
                if (phoneNumber != null && phoneNumber.trim().length() > 0) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a "tel:" URI from the raw number. ActivityUtility.dialNumber
                            // reports whether the dial succeeded.
                            Uri phoneUri = Uri.parse("tel:" + phoneNumber);
                            boolean dialSuccess = ActivityUtility.dialNumber(androidContext, phoneUri);
                            // Analytics are reported on every click, even when dialling failed.
                            if (analyticsHelper != null) {
                                analyticsHelper.reportAnalyticsByKey(compName, analyticsKey, params);
                            }
                            // The callback only hears about clicks that dialled successfully.
                            if(cb != null && dialSuccess){
                                cb.phoneClicked(phoneNumber);
                            }
                        }
                    });
                }
            }
        }
    }


    public static void setClickableEmailTextView(TextView textView, CharSequence displayString, final String email,
                                                 int colorId, final Context androidContext, boolean underline, final TextUtilsCallback cb,
                                                 QMAnalyticsHelper analyticsHelper) {
        // Same as the full overload, with empty analytics component, key and params.
        setClickableEmailTextView(textView, displayString, email, colorId, androidContext, underline, cb, analyticsHelper, "", "", "");
    }

    public static void setClickableEmailTextView(TextView textView, CharSequence displayString, final String email,
                                                 int colorId, final Context androidContext, boolean underline, final TextUtilsCallback cb,
                                                 final QMAnalyticsHelper analyticsHelper,final String compName,
                                                 final String analyticsKey, final String params) {

        if (textView != null) {
            // An empty address hides the view and attaches no listener.
            if (TextUtils.isEmpty(email)) {
                textView.setVisibility(View.GONE);
            } else {


                SpannableString emailSpannableText = new SpannableString(email);
                if (underline) {
                    emailSpannableText.setSpan(new UnderlineSpan(), 0, emailSpannableText.length(), 0);
                }

                // The display string is shown as given. The underlined address is only used when
                // no display string is supplied.
                if (!TextUtils.isEmpty(displayString)) {
                    textView.setText(displayString);
                }else{
                    textView.setText(emailSpannableText);
                }
                textView.setTextColor(colorId);

                // A whitespace-only address is displayed but gets no click listener.
                if (email != null && email.trim().length() > 0) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The composer intent gets the address and empty subject and body
                            // strings. It is built at click time, so it uses the address captured
                            // when the view was set.
                            Intent emailIntent = ActivityUtility.getEmailComposerIntent(androidContext, email, "", "");
                            if(analyticsHelper != null){
                                analyticsHelper.reportAnalyticsByKey(compName, analyticsKey, params);
                            }
                            // startActivity runs after the analytics report. The callback then
                            // runs without any check that the activity started.
                            androidContext.startActivity(emailIntent);
                            if (cb != null) {
                                cb.emailClicked(email);
                            }
                        }
                    });
                }

            }
        }
    }


    public static boolean setClickableTextViewToURL(TextView textView, CharSequence contentText,
                                                    final String address, int colorId, final Context androidContext,
                                                    boolean underline, final TextUtilsCallback cb, final QMAnalyticsHelper analyticsHelper) {
        // Forwards with empty analytics component, key and params and passes the boolean result
        // through.
        return setClickableTextViewToURL(textView, contentText, address, colorId,
                androidContext, underline, cb, analyticsHelper, "", "", "");
    }


    public static boolean setClickableTextViewToURL(TextView textView, CharSequence contentText,
                                                    final String address, int colorId, final Context androidContext,
                                                    boolean underline, final TextUtilsCallback cb,
                                                    final QMAnalyticsHelper analyticsHelper, final String compName,
                                                    final String analyticsKey, final String params) {

        // Here "valid" only means that address is non-empty. No URI parsing is done.
        boolean isValidUri = true;
        if (textView != null) {

            if (TextUtils.isEmpty(address)) {
                isValidUri = false;
            }

            // With no content and no address, the view is hidden and false is returned. With no
            // content but an address, the address itself becomes the label.
            if (TextUtils.isEmpty(contentText)) {
                if (!isValidUri) {
                    textView.setVisibility(View.GONE);
                    return false;
                } else {
                    contentText = address;
                }
            }

            // The underline span covers the whole label, whether that is contentText or the
            // address substituted above.
            SpannableString textSpannableText = new SpannableString(contentText);
            if (underline) {
                textSpannableText.setSpan(new UnderlineSpan(), 0, textSpannableText.length(), 0);
            }
            textView.setText(textSpannableText);
            textView.setTextColor(colorId);
            // Visibility is set explicitly, so a view hidden by an earlier call is shown again.
            textView.setVisibility(View.VISIBLE);

            // When content is given but the address is empty, the label is shown without a
            // listener and true is still returned. For example, content "Site" with address ""
            // shows "Site" and returns true.
            if (isValidUri) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The browser is opened first, then analytics are reported, then the
                        // callback receives the address.
                        ActivityUtility.openInDeviceBrowser(androidContext, address);
                        if (analyticsHelper != null) {
                            analyticsHelper.reportAnalyticsByKey(compName, analyticsKey, params);
                        }
                        if (cb != null) {
                            cb.urlClicked(address);
                        }
                    }
                });
            }

            return true;

        }else{
            // A null view returns false, the same result as the hidden case.
            return false;
        }
    }

    public static void setTextInContainerDetailsWebView(WebView webView,
                                                        String textString, String hexColorCodeString,
                                                        String urlLinkColorCodeString) {
        boolean isContainerDetailsWebView = true;
        boolean includeMetaData = false;
        // Metadata wrapping is turned on only when the text has no "<html" of its own, so a full
        // document is loaded as supplied.
        if(!TextUtils.isEmpty(textString)) {
            includeMetaData = (!textString.contains("<html"));
        }
        // Uses the container-details styling: 12px text and 1.4em line height instead of 13px and
        // 1.6em.
        setTextInWebView(webView, textString, hexColorCodeString, urlLinkColorCodeString, includeMetaData, isContainerDetailsWebView);
    }

    public static void setTextInWebView(WebView webView, String textString,
                                        String hexColorCodeString, String urlLinkColorCodeString) {
        boolean isContainerDetailsWebView = false;
        boolean includeMetaData = false;
        if(!TextUtils.isEmpty(textString)) {
            includeMetaData = (!textString.contains("<html"));
        }
        // Goes straight to the varargs overload with an empty base URL and no dependent views,
        // using the standard styling.
        setTextInWebView(webView, "", textString, hexColorCodeString, urlLinkColorCodeString, includeMetaData, isContainerDetailsWebView);
    }

    public static void setTextInWebView(WebView webView, String textString,
                                        String hexColorCodeString, String urlLinkColorCodeString,
                                        boolean includeMetaData, boolean isContainerDetailsWebView) {
        // Passing (View) null makes viewsToBeHidden an array with one null element.
        // setViewVisibility skips that element, so nothing else is hidden.
        setTextInWebView(webView, "", textString, hexColorCodeString, urlLinkColorCodeString, includeMetaData,
                isContainerDetailsWebView, (View) null);
    }

    public static void setTextInWebView(WebView webView, String baseUrl, String textString,
                                        String hexColorCodeString, String urlLinkColorCodeString,
                                        boolean includeMetaData, boolean isContainerDetailsWebView,
                                        View... viewsToBeHidden) {
        if (webView != null) {
            // Content is hidden when it is null. It is also hidden when it is blank once tags are
            // removed and holds no http(s) URL. An img tag with an https src strips to nothing but
            // contains a URL, so it is still shown.
            if (textString == null || (TextUtils.isEmpty(textString.replaceAll(REGEX_HTML_TAGS, "").trim()) && !containsUrl(textString))) {
                webView.setVisibility(View.GONE);
                // Views passed as dependents are hidden together with the WebView. The else branch
                // does not make them visible again.
                setViewVisibility(View.GONE, viewsToBeHidden);
            } else {
                // Wrapping happens before deep-link conversion, so the qmlink anchors get the link
                // color and underline from the wrapper's style.
                if (includeMetaData) {
                    textString = getHTMLStringContentForMobileWebView(textString, hexColorCodeString,
                            urlLinkColorCodeString, isContainerDetailsWebView);
                }
                textString = convertDeepLinkDivTagsToURIs(textString);
                // The transparent background lets the container show through, together with the
                // transparent body color in the wrapper.
                webView.setBackgroundColor(Color.TRANSPARENT);
                // Runs of CR and LF become one space each. Text inside pre blocks loses its line
                // breaks too.
                textString = textString.replaceAll(REGEX_LINE_FEEDS, " ");
                // Both a null and a blank base URL are sent as "". The history URL is null.
                webView.loadDataWithBaseURL(isEmpty(baseUrl) ? "" : baseUrl, textString, "text/html; charset=utf-8", "utf-8", null);
            }
        }
    }

    public static boolean containsUrl(String string) {
        // The pattern is compiled on every call. find() is true if any substring matches, not only
        // the whole string.
        Pattern urlRegex = Pattern.compile(URL_FORMAT_REGULAR_EXPRESSION);
        Matcher m = urlRegex.matcher(string);
        return m.find();
    }

    public static String stripHTMLTagsFromText(String rawHTMLTextString) {
        if (rawHTMLTextString != null) {
            // Only tags are removed. Entities such as "&nbsp;" remain, so "<p>&nbsp;</p>" becomes
            // "&nbsp;".
            return rawHTMLTextString.replaceAll(REGEX_HTML_TAGS, "");
        }
        // Null returns null.
        return rawHTMLTextString;
    }

    /**
     * default typeface and textSize
     */
    public static void setLocalizedSectionHeaderView(View view,
                                                     Context androidContext, L localizationKey,
                                                     CharSequence defaultString, int textColor, float textSize) {
        // Forwards with a bold typeface. Zero color and zero size are replaced with defaults by
        // the overload it calls.
        setLocalizedSectionHeaderView(view, androidContext, localizationKey,
                defaultString, textColor, textSize, Typeface.BOLD);
    }

    public static void setLocalizedSectionHeaderView(View viewContainerForSectionHeader,
                                                     Context androidContext, L localizationKey,
                                                     CharSequence defaultString, int textColor, float textSize,
                                                     int typeface) {
        // Zero is read as "not given". Fully transparent black can't be requested because it
        // equals 0 and becomes opaque black.
        if (textColor == 0) {
            textColor = Color.BLACK;
        }
        // A size of 0 becomes 16, the value setTextSize receives.
        if (textSize == 0) {
            textSize = 16;
        }
        // The text comes from L.getString for localizationKey. defaultString is not passed on, and
        // padding is forced to 0.
        String localizedText = L.getString(androidContext, localizationKey);
        setSectionHeaderView(viewContainerForSectionHeader, localizedText, textColor, textSize, typeface, 0);
    }

    public static void setSectionHeaderView(View viewContainerForSectionHeader, String sectionLabelString,
                                            int textColor, float textSize, int leftAndRightContentPadding) {
        setSectionHeaderView(viewContainerForSectionHeader, sectionLabelString,
                textColor, textSize, Typeface.BOLD, leftAndRightContentPadding);
    }

    public static void setSectionHeaderView(View viewContainerForSectionHeader, CharSequence sectionLabelString,
                                            int textColor, float textSize, int typeface, int leftAndRightContentPadding) {

        if (viewContainerForSectionHeader != null) {
            // The container must hold both sectionHeaderTextView and sectionHeaderSeparator. The
            // separator is used without a null check, so it must be present.
            TextView sectionTextView = (TextView) viewContainerForSectionHeader.findViewById(R.id.sectionHeaderTextView);
            View sectionSeparaterView = viewContainerForSectionHeader.findViewById(R.id.sectionHeaderSeparator);

            // setText hides the label when it is empty. The container below is still made visible.
            TextUtility.setText(sectionTextView, sectionLabelString);
            TextUtility.setTextStyle(sectionTextView, textSize, textColor, typeface);

            // A padding of 0 leaves the label's existing padding in place rather than clearing it.
            if (leftAndRightContentPadding != 0) {
                TextUtility.setTextPadding(sectionTextView, leftAndRightContentPadding, 0, leftAndRightContentPadding, 0);
            }

            // The separator line takes the same color as the header text.
            sectionSeparaterView.setBackgroundColor(textColor);

            viewContainerForSectionHeader.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The click listeners of the clickable phone, email and URL setters call this. Each method
     * receives the raw value that was captured when the view was set.
     */
    public interface TextUtilsCallback {
        void emailClicked(String email);

        void urlClicked(String url);

        void phoneClicked(String phoneNumber);
    }

    /**
     * Replaces U+FFFD replacement characters with an HTML apostrophe entity.
     *
     * @param content :   the string to clean up
     * @return String : the cleaned string, or null if the content is empty
     */
    public static String stripWeirdlyEncodedCharacters(String content) {

        // Empty input returns null, not "". The result is meant for HTML, since each U+FFFD
        // becomes the entity "&#39;".
        return (TextUtils.isEmpty(content) ? null : content.replace("\uFFFD", "&#39;"));

    }

    /**
     * Wraps the content in a minimal HTML document with a transparent background.
     *
     * @param content        :          the string content that goes into the body of the HTML
     * @param hexColorString :   this should be in the #RRGGBB format
     * @return String : the HTML String
     */
    public static String getHTMLStringContentForWebView(CharSequence content, CharSequence hexColorString) {
        // The same color is applied to body and links. Content goes in verbatim, without escaping,
        // and a null hexColorString would be formatted as "null".
        String returnContent = String.format("<html><head><style>body, a {background-color:transparent;" +
                        "font-family: helvetica,arial,sans-serif; font-size:13px; line-height:1.6em; color:%s;} </style></head><body>%s</body></html>",
                hexColorString, content == null ? "" : content);
        return returnContent;
    }

    public static String getHTMLStringContentForMobileWebView(CharSequence content, CharSequence hexFontColorString, CharSequence hexLinkColorString, boolean isContainerDetailsWebView) {
        String returnContent;
        // Null content becomes an empty body, so the result is always a complete HTML document.
        if (content == null) {
            content = "";
        }

        // The two templates differ in body font family, in font size (12px or 13px) and in line
        // height (1.4em or 1.6em). The viewport meta tag fixes the scale at 1.0 and disables user
        // zoom.
        if(isContainerDetailsWebView){
            returnContent = String.format("<html><head>" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +
                            "<style>body {font-family: helvetica,arial,sans-serif; font-size:12px; line-height:1.4em;" +
                            " color:%s;} a { color:%s; text-decoration: underline; " +
                            "font-family: \"HelveticaNeue-Medium\" } </style></head><body>%s</body></html>",
                    hexFontColorString, hexLinkColorString, content);
        }else{
            returnContent = String.format("<html><head>" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +
                            "<style>body {font-family: roboto,arial,sans-serif; font-size:13px; line-height:1.6em;" +
                            " color:%s;} a { color:%s; text-decoration: underline; " +
                            "font-family: \"HelveticaNeue-Medium\" }</style></head><body>%s</body></html>",
                    hexFontColorString, hexLinkColorString, content);
        }

        return returnContent;
    }

    public static void linkifyTextView(TextView textView) {
        // addLinks turns matches in the current text into links. The auto-link mask then applies
        // the same linking to text set later.
        Linkify.addLinks(textView, Linkify.ALL);
        textView.setAutoLinkMask(Linkify.ALL);
        textView.setLinksClickable(true);
        // The view is made non-focusable, so taps reach the links instead of giving the view
        // focus.
        textView.setFocusable(false);
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            // Null and "" both hide the view. Whitespace-only text is shown, unlike with isEmpty.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }

    public static void setHtmlTextInTextView(TextView textView, String stringWithHtml) {
        // Empty HTML leaves the previous text and visibility untouched, unlike setText, which
        // hides the view.
        if (textView != null && !TextUtils.isEmpty(stringWithHtml)) {
            // HtmlTagHandler is called by Html.fromHtml for tags it does not handle itself. Images
            // get no getter.
            textView.setText(Html.fromHtml(stringWithHtml, null, new HtmlTagHandler()));
        }
    }

    public static void setHtmlTextInTextViewClickable(TextView textView, String stringWithHtml) {
        if (textView != null && !TextUtils.isEmpty(stringWithHtml)) {
            textView.setText(Html.fromHtml(stringWithHtml, null, new HtmlTagHandler()));
            // LinkMovementMethod lets taps on URLSpans in the parsed HTML open their links.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void setLocalizedText(TextView textView, Context context, L localizationKey) {
        setLocalizedText(textView, context, localizationKey, "");
    }

    public static void setLocalizedText(TextView textView, Context context, L localizationKey, String defaultString) {
        if (textView != null && localizationKey != null) {
            String text = L.getString(context, localizationKey);
            // When the lookup gives an empty string, the view keeps whatever text it already had.
            if(!TextUtils.isEmpty(text)){
                textView.setText(text);
            }
        }
    }

    public static void setTextWithDependents(TextView textView, CharSequence text, View... dependents) {
        // setText decides GONE or VISIBLE first. The dependents then copy that result, so labels
        // next to the text appear and disappear with it.
        setText(textView, text);
        // With a null text view, the dependents keep their current visibility.
        if (textView != null && dependents != null) {
            int visibilityOfTextViewAfterSetting = textView.getVisibility();
            setViewVisibility(visibilityOfTextViewAfterSetting, dependents);
        }
    }

    public static void setViewVisibility(int visibility, View... dependents) {
        if (dependents != null) {
            for (View dependent : dependents) {
                // Null entries are skipped, so callers may pass views that are not present in the
                // layout.
                if (dependent != null) {
                    dependent.setVisibility(visibility);
                }

            }
        }
    }

    public static void setTextVisibility(View textView, int visibility) {
        // Same as setViewVisibility with the arguments swapped, and it accepts any View.
        setViewVisibility(textView, visibility);
    }

    public static void setViewVisibility(View textView, int visibility) {
        if (textView != null) {
            textView.setVisibility(visibility);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
    public static void setHintTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setHintTextColor(color);
        }
    }

    public static void setHintTextColor(TextView textView, int color, int alpha) {
        if (textView != null) {
            // The alpha argument replaces the color's own alpha. For example, 0xFF336699 with
            // alpha 128 gives 0x80336699.
            int hintTextColor = Color.argb(alpha,
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color));
            textView.setHintTextColor(hintTextColor);
        }
    }

    public static void setTextBackgroundColor(View textView, int color) {
        if (textView != null) {
            textView.setBackgroundColor(color);
        }
    }

    public static void setTextSize(TextView textView, float textSize) {
        if (textView != null) {
            // TextView.setTextSize(float) reads the value in scaled pixels (sp).
            textView.setTextSize(textSize);
        }
    }

    public static void setTextTypeFace(TextView textView, int typeface) {
        if (textView != null) {
            // Turns a Typeface style constant such as Typeface.BOLD into the default family's
            // typeface in that style.
            textView.setTypeface(Typeface.defaultFromStyle(typeface));
        }
    }

    public static void setTextTypeFace(TextView textView, Typeface typeface) {
        if (textView != null) {
            textView.setTypeface(typeface);
        }
    }

    public static void setTextGravity(TextView textView, int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    public static void setTextStyle(TextView textView, float textSize, int color, int typeface) {
        // Each step has its own null check, so a null view makes the whole call a no-op.
        setTextColor(textView, color);
        setTextSize(textView, textSize);
        setTextTypeFace(textView, typeface);
    }


    public static void setTextStyle(TextView textView, float textSize, int color, int hintColor, int typeface) {
        setTextColor(textView, color);
        setHintTextColor(textView, hintColor);
        setTextSize(textView, textSize);
        setTextTypeFace(textView, typeface);
    }

    public static void setTextStyle(TextView textView, float textSize, int color, Typeface typeface) {
        setTextColor(textView, color);
        setTextSize(textView, textSize);
        setTextTypeFace(textView, typeface);
    }


    public static void setTextStylePrimary(TextView textView, QMStyleSheet styleSheet) {
        // Primary text is two units larger than the stylesheet's default size, bold, and uses the
        // title color. styleSheet must not be null.
        setTextStyle(textView, styleSheet.getDefaultTextSize()+2, styleSheet.getTitleColor(),Typeface.BOLD);
    }

    public static void setTextStyleSecondary(TextView textView, QMStyleSheet styleSheet) {
        // Secondary text uses the default size, the subtitle color and a normal weight.
        setTextStyle(textView, styleSheet.getDefaultTextSize(), styleSheet.getSubtitleColor(), Typeface.NORMAL);
    }

    public static void setTextPadding(TextView textView, int left, int top, int right, int bottom) {
        if (textView != null) {
            textView.setPadding(left, top, right, bottom);
        }
    }

    public static void setLineSpacing(TextView textView, float add, float multi) {
        if (textView != null) {
            textView.setLineSpacing(add, multi);
        }
    }

    public static void setTextAllCaps(TextView textView, boolean allCaps) {
        // Unlike the setters around it, this one has no null check, so textView must not be null.
        textView.setAllCaps(allCaps);
    }

    /**
     * Set Style For TabLayout
     */
    public static void setTabStyle(TabLayout tabLayout, QMStyleSheet styleSheet){
        tabLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
        // Normal and selected tabs get the same text color, so only the indicator shows which tab
        // is selected.
        tabLayout.setTabTextColors(styleSheet.getRowHeaderTextColor(), styleSheet.getRowHeaderTextColor());
        tabLayout.setSelectedTabIndicatorColor(styleSheet.getSubtitleColor());
        // TabLayout reads this height in pixels, so it is not scaled by screen density.
        tabLayout.setSelectedTabIndicatorHeight(14);
    }

    public static void hideKeyboardFromTextView(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden for the window that holds the view. A detached view has no
            // window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void forceKeyboardFrom(View view) {
        if (view != null) {
            // Focus is requested first because showSoftInput expects the view to be the focused
            // input target.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboardFrom(Window window, View view) {
        if (view != null) {
            view.requestFocus();
            // Works at the window level through the soft input mode instead of through
            // InputMethodManager. window must not be null.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public static String getTextFromResource(Context context, int resourceId) {
        return context.getResources().getString(resourceId);
    }

    public static String[] getStringGenerics(String... values) {
        // Returns the varargs array itself. With no arguments it is an empty array.
        return values;
    }

    public static boolean parseString(CharSequence arg) {
        // Case-sensitive: only "true" and "1" give true, so "TRUE" or "yes" give false. arg must
        // not be null.
        return arg.equals("true") || arg.equals("1");
    }

    public static boolean parseString(CharSequence arg, boolean defaultFlag) {
        // Null or "" returns defaultFlag. Any other text is parsed by the strict rule above.
        if (!TextUtils.isEmpty(arg)) {
            return parseString(arg);
        } else {
            return defaultFlag;
        }
    }

    public static boolean isEmailValid(CharSequence email) {
        boolean isValid = false;
        if (email != null) {
            // matches() needs the whole input to fit, so leading or trailing spaces make an
            // address invalid. A domain without a dot and at least two trailing letters fails too.
            Pattern pattern = Pattern.compile(EMAIL_ADDRESS_PATTERN, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(email);
            isValid = matcher.matches();
        }
        return isValid;
    }

    public static String removeAccents(String input) {
        // NFD splits "é" into "e" plus a combining accent, and the regex then removes the accent.
        // Input that isEmpty treats as empty, including tag-only HTML, returns "".
        return isEmpty(input) ? "" : Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll(TextUtility.DIACRITICAL_MARKS, "");
    }

    public static String removeCRLF(String input) {
        if (!isEmpty(input)) {
            // The text is HTML-encoded before line breaks are replaced. For example, "a<b\r\n"
            // becomes "a&lt;b__", with one underscore for each CR or LF.
            return TextUtils.htmlEncode(input).replace('\n', '_').replace('\r', '_');
        }
        // Input that counts as empty, such as whitespace or tags only, comes back unchanged and
        // unencoded.
        return input;
    }

    public static String generateRandomString() {
        SecureRandom random = new SecureRandom();
        // 130 random bits written in base 32 give at most 26 characters from 0-9 and a-v. The
        // result is shorter when the top bits come out zero.
        return new BigInteger(130, random).toString(32);
    }

    public static String capitalizeFirstLetter(String line) {
        if (!TextUtils.isEmpty(line)) {
            // if only one character, return capital and exit
            if (line.length() == 1) {
                // One character is upper-cased with the default locale. Longer lines use
                // Character.toUpperCase on the first char alone, which ignores the locale.
                return line.toUpperCase(Locale.getDefault());
            } else {
                return Character.toUpperCase(line.charAt(0))
                        + line.substring(1);
            }
        }
        // Null and "" are returned unchanged.
        return line;
    }

    public static boolean isFirstCharAlphanumeric(CharSequence s) {
        boolean result = false;
        if (!TextUtils.isEmpty(s)) {
            char c = s.charAt(0);
            // Only ASCII letters and digits count, so "é" or a full-width digit gives false.
            if (('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || ('0' <= c && c <= '9')) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Concatenates the given char sequences into one string.
     */
    public static String concatStrings(CharSequence... stringsToConcat) {
        // The result is a plain String, so any spans in the inputs are dropped.
        return TextUtils.concat(stringsToConcat).toString();
    }

    public static boolean equals(CharSequence left, CharSequence right) {
        // Null and "" count as equal to each other. Whitespace is not trimmed, so " " differs from
        // "".
        if (TextUtils.isEmpty(left)) {
            return TextUtils.isEmpty(right);
        }
        if (TextUtils.isEmpty(right)) {
            return false;
        }
        // TextUtils.equals compares the characters of the two sequences, not their types.
        return TextUtils.equals(left, right);
    }

    public static boolean containsNoCase(String textInQuestion, String textToCheckFor) {
        // Both strings are lower-cased with the default locale. The result is false when either
        // string counts as empty under isEmpty, even a tag-only needle such as "<b>".
        return !isEmpty(textInQuestion) && !isEmpty(textToCheckFor) ? textInQuestion.toLowerCase().contains(textToCheckFor.toLowerCase()) : false;
    }

    public static String getFormattedAddress(String address, String city, String state, String zip, String country) {

        DefaultStringFormatter formatter = new DefaultStringFormatter();

        // Gives the formatter the street address, then a line break, then city, state and zip,
        // then another line break, then country.
        return formatter.append(address)
                .nextLine()
                .append(city).append(state).append(zip)
                .nextLine()
                .append(country).getResultString();
    }

    public static boolean isValidCoordinates(double latVal, double longVal) {
        boolean isValid = false;
        // A latitude or longitude of exactly 0 is treated as "not set" and rejected. For example,
        // (0, 10) is invalid while (45.5, -73.6) is valid. NaN fails every comparison and is also
        // rejected.
        if (latVal != 0 && longVal != 0) {
            if (latVal >= -90 && latVal <= 90) {
                if (longVal >= -180 && longVal <= 180) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    public static String toLower(String value) {
        // Uses the default locale, so the result can differ by device language. value must not be
        // null.
        return value.toLowerCase(Locale.getDefault());
    }

    public static String toUpper(String value) {
        return value.toUpperCase(Locale.getDefault());
    }

    public static String getScaledCount(final int count, float scale) {

        // "#.0" always shows one decimal and may drop the leading zero. Rounding DOWN truncates,
        // so 1999 / 1000 gives "1.9". The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.DOWN);

        return df.format(count / scale);
    }

    public static String getScaledCountInString(int count) {
        String countInString;
        // 1500 gives "1.5K" and 999 gives "999". There is no larger unit, so 1000000 gives
        // "1000.0K". Negative counts stay plain.
        if (count >= 1000) {
            countInString = getScaledCount(count, 1000f) + "K";
        } else {
            countInString = String.valueOf(count);
        }

        return countInString;
    }

    public static String convertDeepLinkDivTagsToURIs(String htmlWithDeepLinkDivs) {
        Pattern patt = Pattern.compile(TextUtility.REGEX_DEEP_LINK);
        // The matcher runs over the original string while replacements go into the reassigned
        // variable, so replacing text does not disturb the scan.
        Matcher matcher = patt.matcher(htmlWithDeepLinkDivs);
        while (matcher.find()) {
            if (matcher.groupCount() > 3) {
                String deepLinkDiv = matcher.group(1);
                String type = matcher.group(2);
                String entity = matcher.group(3);
                String innerHTML = matcher.group(4);

                String uri = "<a href=\"qmlink://component/" + type + "/" + entity + "\">" + innerHTML + "</a>";
                // replace swaps every copy of this exact tag, so a repeated identical tag is
                // handled by its first match.
                htmlWithDeepLinkDivs = htmlWithDeepLinkDivs.replace(deepLinkDiv, uri);

            }
        }
        return htmlWithDeepLinkDivs;
    }

    public static boolean isEmptyOrWhiteSpace(CharSequence s) {
        // Null returns false, unlike isEmpty. Whitespace-only text returns true, and tags are not
        // stripped here.
        if (s == null) {
            return false;
        }
        return TextUtils.isEmpty(s.toString().trim());
    }

    public static String join(Collection<String> strings, String separator) {
        String joined;
        // A null collection gives "". A null separator joins with nothing between the elements.
        if (strings == null) {
            joined = "";
        } else {
            Iterator<String> i = strings.iterator();

            StringBuilder buf = new StringBuilder();
            while (i.hasNext()) {
                // Null elements are appended as the text "null". ["a","b","c"] with ", " gives "a,
                // b, c".
                buf.append(i.next());
                if (separator != null && i.hasNext()) {
                    buf.append(separator);
                }
            }
            joined = buf.toString();
        }
        return joined;
    }

    /**
     * Joins the given parts with underscores into a container upgrade key.
     */
    public static String makeContainerUpgradeKey(String... paths) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < paths.length; i++) {
            buf.append(paths[i]);
            // The underscore is only put between parts, so ("a","b") gives "a_b", one part stays
            // as it is, and no parts give "".
            if (i + 1 != paths.length) {
                buf.append('_');
            }
        }
        return buf.toString();
    }
}
