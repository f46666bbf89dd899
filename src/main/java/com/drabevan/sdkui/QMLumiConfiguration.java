/*
 * Holds the styling and session settings handed in through an Android Bundle and serves them to UI
 * code, with transparent mode overriding some colors. The constructor copies the bundle into
 * fields, and getLumiBundle writes the style and id values back into a new Bundle.
 * getBackgroundDrawable loads the background image path only if it matches one of two wildcard
 * patterns, decodes it scaled to the cached screen size, and falls back to a drawable resource.
 * Static helpers clean text, format messages and cache screen dimensions in static fields shared
 * across instances.
 */
package com.drabevan.sdkui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.text.MessageFormat;

public class QMLumiConfiguration
{
	public final static int	LUMI_NETWORK_CHECK_TIMEOUT	= 30000; // 30 secs
	/**
	 * Matches any tag-like run from '<' to the next '>'; isEmpty strips these to treat markup-only
	 * text as empty.
	 */
	public final static String REGEX_HTML_TAGS = "<[^>]*>";
	public final static String	BACKGROUND_IMAGE_PATH = "backgroundImagePath";
	public final static String LUMI_SESSION_NAME = "lumiSessionName";
	  
	public final static String	STYLE_PRIMARY_RGB_COLOR	= "primaryRGBColor";
	public final static String	STYLE_SECONDARY_RGB_COLOR	= "secondaryRGBColor";
	public final static String	STYLE_TERTIARY_RGB_COLOR	= "tertiaryRGBColor";
	public final static String	STYLE_BACKGROUND_DEFAULT_RGB_COLOR	= "backgroundColor";
	public final static String	STYLE_BAR_TINT_RGB_COLOR	= "barTintColor";
	public final static String	STYLE_USE_TRANSPARENT_VIEW	= "useTransparentView";
	
	public final static int COLOR_C1 = 1;
	public final static int COLOR_C2 = 2;
	public final static int COLOR_C3 = 3;
	public final static int COLOR_C4 = 4;
	public final static int COLOR_C5 = 5;
	public final static int COLOR_C6 = 6;
	
	public final static String LUMI_JOINED_SESSION_ID = "lumiJoinedSessionId";
	public final static String LUMI_PROJECT_ID = "lumiProjectId";
	public final static String LUMI_MESSAGE_BOARD_NAME = "lumiMessageBoardName";
	public final static String LUMI_MESSAGE_BOARD_ID = "lumiMessageBoardId";
	
	/**
	 * The ALERT_, LABEL_ and BUTTON_ keys are looked up through getString, which returns the key
	 * itself when the bundle has no entry for it.
	 */
	public final static String ALERT_RECONNECTING_ERROR_MESSAGE = "ALERT_RECONNECTING_ERROR_MESSAGE";
	public final static String ALERT_CONNECTION_ERROR_MESSAGE = "ALERT_CONNECTION_ERROR_MESSAGE";
	public final static String ALERT_LUMI_DISCUSSION_SENT_MESSAGE = "ALERT_LUMI_DISCUSSION_SENT_MESSAGE"; 
	public final static String ALERT_LUMI_LEAVE_JOININ_MESSAGE = "ALERT_LUMI_LEAVE_JOININ_MESSAGE";
	
	public final static String LABEL_LUMI_BUTTON 										= "LABEL_LUMI_BUTTON";
	public final static String LABEL_LUMI_DISCUSSIONS_LIST_TITLE 						= "LABEL_LUMI_DISCUSSIONS_LIST_TITLE";
	public final static String LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE 					= "LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE";
	public final static String LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE 				= "LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE";
	
	public final static String LABEL_LUMI_NO_RESPONSE_TITLE 							= "LABEL_LUMI_NO_RESPONSE_TITLE";
	public final static String LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE 					= "LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE";
	public final static String LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE 				= "LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE";
	    
	public final static String LABEL_LUMI_POLL_OPEN_TITLE 								= "LABEL_LUMI_POLL_OPEN_TITLE";
	public final static String LABEL_LUMI_POLL_OPEN_INSTRUCTIONS 						= "LABEL_LUMI_POLL_OPEN_INSTRUCTIONS";
	public final static String LABEL_LUMI_POLL_CLOSED_TITLE 							= "LABEL_LUMI_POLL_CLOSED_TITLE";
	public final static String LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS 						= "LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS";
	
	public final static String ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER 					= "ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER";
	public final static String LABEL_LUMI_SHARE_YOUR_THOUGHTS 							= "LABEL_LUMI_SHARE_YOUR_THOUGHTS";
	public final static String LABEL_LUMI_POLL_RESULTS_TITLE 							= "LABEL_LUMI_POLL_RESULTS_TITLE";
	
	public final static String ALERT_SENDING 											= "ALERT_SENDING";
	public final static String BUTTON_CANCEL 											= "BUTTON_CANCEL";
	public final static String BUTTON_SEND 												= "BUTTON_SEND";
	public final static String BUTTON_CLEAR 											= "BUTTON_CLEAR";
	public final static String BUTTON_OK 												= "BUTTON_OK";
	
	private int 	 mPrimaryColor;
	private int 	 mSecondaryColor;
	private int 	 mTertiaryColor;
	private int 	 mBackgroundColor;
	private int 	 mBarTintColor;
	private String	 mBackgroundImagePath;
	private boolean  mIsTransparent;

	private int mSessionId;
	private int mProjectId;
	private int mMessageBoardId;
	private String mSessionName;
	private String mMessageBoardName;
	
	/**
	 * Kept so getString can read label text; getString needs this to be non-null.
	 */
	private Bundle	mBundle;

	/**
	 * Cached for the whole process once set to a positive value, so later calls return the first
	 * measured size.
	 */
	private static int SCREEN_HEIGHT;
	private static int SCREEN_WIDTH;
	
	/**
	 * A null bundle leaves every field at its Java default; missing keys give 0, null or false.
	 */
	public QMLumiConfiguration(Bundle bundle)
	{
		mBundle = bundle;

		if (bundle != null)
		{
			mPrimaryColor 		= bundle.getInt(STYLE_PRIMARY_RGB_COLOR, 0);
			mSecondaryColor 	= bundle.getInt(STYLE_SECONDARY_RGB_COLOR, 0);
			mTertiaryColor 		= bundle.getInt(STYLE_TERTIARY_RGB_COLOR, 0);
			mBackgroundColor 	= bundle.getInt(STYLE_BACKGROUND_DEFAULT_RGB_COLOR, 0);
			mBarTintColor 		= bundle.getInt(STYLE_BAR_TINT_RGB_COLOR, 0);
			mBackgroundImagePath= bundle.getString(BACKGROUND_IMAGE_PATH);
			mIsTransparent 		= bundle.getBoolean(STYLE_USE_TRANSPARENT_VIEW);

			mSessionId 			= bundle.getInt(LUMI_JOINED_SESSION_ID, 0);
			mProjectId 			= bundle.getInt(LUMI_PROJECT_ID, 0);
			mSessionName 		= bundle.getString(LUMI_SESSION_NAME);
			mProjectId 			= bundle.getInt(LUMI_PROJECT_ID, 0);
			mSessionName 		= bundle.getString(LUMI_SESSION_NAME);
			mMessageBoardId 	= bundle.getInt(LUMI_MESSAGE_BOARD_ID, 0);
			mMessageBoardName 	= bundle.getString(LUMI_MESSAGE_BOARD_NAME);
		}
	}

	public Drawable getBackgroundDrawable(Context ctx)
	{
		Drawable dr = null;

		// Empty or null paths skip loading entirely and the method returns null.
		if (!TextUtils.isEmpty(mBackgroundImagePath))
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false;
			// getParent of the files directory is the app's data directory, so the patterns accept
			// only the two background files under any events subfolder.
			String possibleImagePath1 = ctx.getFilesDir().getParent()+"/events/*/artifacts/image_main_bg.png";
			String possibleImagePath2 = ctx.getFilesDir().getParent()+"/events/*/artifacts/image_main_bg_blurred.png";
			// A path that matches neither pattern comes back as UNEXPECTED_FILE_PATH, which
			// decodeFile cannot open, so control reaches the resource fallback.
			String safeFilePath =   sanitizedFilePath(mBackgroundImagePath, possibleImagePath1, possibleImagePath2);
			Bitmap bmp = null;
			try
			{
				// The first decode only fills outWidth and outHeight without allocating pixels,
				// giving calculateInSampleSize the real image size.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(safeFilePath, opt);
				opt.inJustDecodeBounds = false;
				opt.inSampleSize = calculateInSampleSize(opt, getWindowWidth(ctx), getWindowHeight(ctx));
				bmp = BitmapFactory.decodeFile(safeFilePath, opt);
			}
			catch(OutOfMemoryError e){}

			if (bmp != null)
			{
				dr = new BitmapDrawable(ctx.getResources(), bmp);
			}
			else
			{
				safeFilePath = 	safeFilePath.replaceAll(".png", "");
				// getIdentifier returns 0 when no drawable of that name exists, in which case the
				// method returns null.
				int drawableId = ctx.getResources().getIdentifier(safeFilePath, "drawable", ctx.getPackageName());

				if(drawableId!=0)
				{
					dr = ctx.getResources().getDrawable(drawableId);       
				}
			}
		}

		return dr;
	}

	/**
	 * Always cleans the path first; with no patterns given the cleaned path is returned without
	 * any matching.
	 */
	public static String sanitizedFilePath(String filepath, String ... possibleExpectedWildcardPaths)
	{
		String safePath = QMLumiConfiguration.removeCRLF(filepath);

		boolean isBaseCase = possibleExpectedWildcardPaths.length == 0;

		if(isBaseCase)
			return safePath;

		boolean validPath = false;

		for (int i = 0; i < possibleExpectedWildcardPaths.length; i++)
		{
			if(pathMatches(safePath, possibleExpectedWildcardPaths[i]))
			{
				validPath = true;
				break;
			}
		}
		if(!validPath)
		{
			safePath = "UNEXPECTED_FILE_PATH";
		}

		return safePath;
	}

	// Matches a path against a pattern using the first * as wildcard:
	// exact match (case-insensitive) without *, otherwise suffix, prefix or prefix + suffix match
	//
	private static boolean pathMatches(String filePath, String wildcardPath)
	{
		// Only the first '*' counts; a second '*' is treated as literal text in the prefix or
		// suffix.
		boolean hasWildcard = !(wildcardPath.indexOf("*") == -1);

		if(!hasWildcard)
		{
			// The exact match ignores case, but the prefix and suffix checks below are
			// case-sensitive.
			return filePath.equalsIgnoreCase(wildcardPath);
		}

		if ((wildcardPath.charAt(0)) == '*')
		{
			return filePath.endsWith(wildcardPath.substring(1));
		}

		int wcPos = wildcardPath.indexOf("*");
		if (wcPos == wildcardPath.length()-1)
		{
			String checkStr = wildcardPath.substring(0,wildcardPath.length()-1);
			return filePath.startsWith(checkStr);
		}

		String startsWith = wildcardPath.substring(0,wcPos);
		String endsWith   = wildcardPath.substring(wcPos+1);
		return filePath.startsWith(startsWith) && filePath.endsWith(endsWith);
	}

	// Inspects the bitmap to calculate correct scaling before rendering to avoid Out of Memory Exceptions
	//
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		final int height = options.outHeight;
		final int width  = options.outWidth;
		int inSampleSize = 1;

		// Images no larger than the requested size keep a sample size of 1, meaning full
		// resolution.
		if (height > reqHeight || width > reqWidth)
		{
			if (width > height)
			{
				// For landscape images the ratio uses height against reqHeight: a 4000x3000 image
				// with a 1920 height target gives round(3000/1920) = round(1.56) = 2, halving each
				// side.
				inSampleSize = Math.round((float)height / (float)reqHeight);
			}
			else
			{
				// Example: a 1000x3000 image with reqWidth 1080 gives round(1000/1080) = 1, so no
				// downsampling.
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}
		}
		return inSampleSize;
	}



	public static int getWindowHeight(Context ctx)
	{
		// A zero result is not treated as cached, so the next call measures again.
		if (SCREEN_HEIGHT > 0) return SCREEN_HEIGHT;

		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		SCREEN_HEIGHT = metrics.heightPixels;
		return SCREEN_HEIGHT;
	}
	public static int getWindowWidth(Context ctx)
	{
		if (SCREEN_WIDTH > 0) return SCREEN_WIDTH;

		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		SCREEN_WIDTH = metrics.widthPixels;
		return SCREEN_WIDTH;
	}

	public Bundle getBundle()
	{
		return mBundle;
	}

	/**
	 * Colors go through the getters, so in transparent mode the fixed overrides are written rather
	 * than the stored values; session name and message board values are not written.
	 */
	public Bundle getLumiBundle() 
	{
		Bundle bundle = new Bundle();

		bundle.putInt(STYLE_PRIMARY_RGB_COLOR, getPrimaryColor());
		bundle.putInt(STYLE_SECONDARY_RGB_COLOR, getSecondaryColor());
		bundle.putInt(STYLE_TERTIARY_RGB_COLOR, getTertiaryColor());
		bundle.putInt(STYLE_BACKGROUND_DEFAULT_RGB_COLOR, getBackgroundColor());
		bundle.putInt(STYLE_BAR_TINT_RGB_COLOR, getBarTintColor());
		bundle.putBoolean(STYLE_USE_TRANSPARENT_VIEW, getIsTransparent());
		bundle.putInt(LUMI_JOINED_SESSION_ID, getSessionId());
		bundle.putInt(LUMI_PROJECT_ID, getProjectId());
		bundle.putString(BACKGROUND_IMAGE_PATH, getBackgroundImagePath());

	    return bundle;
	}

	/**
	 * Maps the six COLOR_C codes to the app's color resources; any other code yields white.
	 */
	public int getColor(Context ctx, int color_code)
	{
		int color = 0;
		
		switch(color_code)
		{
    		case COLOR_C1: 	color = ctx.getResources().getColor(R.color.C1); 										break;
			case COLOR_C2: 	color = ctx.getResources().getColor(R.color.C2); 										break;
			case COLOR_C3: 	color = ctx.getResources().getColor(R.color.C3); 										break;
			case COLOR_C4: 	color = ctx.getResources().getColor(R.color.C4); 										break;
			case COLOR_C5: 	color = ctx.getResources().getColor(R.color.C5); 										break;
			case COLOR_C6: 	color = ctx.getResources().getColor(R.color.C6); 										break;
			default: 		color = ctx.getResources().getColor(android.R.color.white); 			 	 			    break;						
    	}
		
		return color;
	}
	
	public int getPrimaryColor() {
		//RGB combination if using transparent mode
		int primaryColor = mIsTransparent ? 0xFFFFFFFF : mPrimaryColor;
		
		return primaryColor;
	}

	public void setPrimaryColor(int primaryColor) {
		this.mPrimaryColor 	= primaryColor;
	}

	public int getSecondaryColor() {
		//RGB combination if using transparent mode
		int secondaryColor = mIsTransparent ? 0xFFFFFFFF : mSecondaryColor; 
		return secondaryColor;
	}

	public void setSecondaryColor(int secondaryColor) {
		this.mSecondaryColor = secondaryColor;
	}

	public int getTertiaryColor() {
		return mTertiaryColor;
	}

	public void setTertiaryColor(int tertiaryColor) {
		this.mTertiaryColor = tertiaryColor;
	}

	public int getBackgroundColor() {
		//ARGB combination if using transparent mode
		int backgroundColor = mIsTransparent ? 0x80393939 : mBackgroundColor;
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.mBackgroundColor = backgroundColor;
	}
	
	public static void styleImageView(ImageButton imageButton, int styleColor)
	{
		if (imageButton != null)
		{
			// Multiplies each channel of the icon by styleColor and adds nothing, so white pixels
			// take styleColor and black pixels stay black.
			LightingColorFilter lcf = new LightingColorFilter(styleColor, 0);
			imageButton.setColorFilter(lcf);
		}
	}

	public int getBarTintColor() {
		return mBarTintColor;
	}

	public void setBarTintColor(int barTintColor) {
		this.mBarTintColor = barTintColor;
	}

	public String getBackgroundImagePath() {
		return mBackgroundImagePath;
	}

	public void setBackgroundImagePath(String backgroundImagePath) {
		this.mBackgroundImagePath = backgroundImagePath;
	}

	public boolean getIsTransparent() {
		return mIsTransparent;
	}

	public void setIsTransparent(boolean isTransparent) {
		this.mIsTransparent = isTransparent;
	}
	
	public int getSessionId() {
		return mSessionId;
	}

	public void setSessionId(int sessionId) {
		this.mSessionId = sessionId;
	}

	public int getProjectId() {
		return mProjectId;
	}

	public void setProjectId(int projectId) {
		this.mProjectId = projectId;
	}
	
	public String getSessionName() {
		return mSessionName;
	}
	public void setSessionName(String sessionNme)
	{
		this.mSessionName = sessionNme;
	}
	public String getMessageBoardName()
	{
		return mMessageBoardName;
	}
	public void setMessageBoardName(String name)
	{
		this.mMessageBoardName = name;
	}
	public int getMessageBoardId()
	{
		return mMessageBoardId;
	}
	public void setMessageBoardId(int boardId)
	{
		this.mMessageBoardId = boardId;
	}

	public String getString(String key)
	{
		// Falls back to the key itself, so a missing label shows its key name rather than null.
		return mBundle.getString(key, key);
	}

	public static String format(String format, String ... params)
	{
		// Strings without '{' skip MessageFormat, so their single quotes are not treated as
		// quoting; a null format throws here. Example: "Hi {0}" with "5" gives "Hi 5".
		if (format.equals("") || !format.contains("{")) return format;
		
		return MessageFormat.format(format,(Object[])params);
	}
	
	public static String removeCRLF(String source)
	{
		// Blank or markup-only input is returned as given, without encoding.
		if( !isEmpty(source))
		{
			// Re-encode HTML special chars &, <, > to ensure no messing around
			String result =  TextUtils.htmlEncode(source);
			// Example: "a<b\nc" becomes "a&lt;b_c"; replacing line breaks keeps the result on one
			// line.
			return result.replace('\n', '_')
						 .replace('\r', '_');
		}
		return source;
	}
	
	public static boolean isEmpty(String value)
	{
		// True for null, "", whitespace-only text and text made only of tags, such as "<br> ".
		return 
				TextUtils.isEmpty(value) 
			 || TextUtils.isEmpty(value.trim())
			 || TextUtils.isEmpty(value.replaceAll(REGEX_HTML_TAGS, "").trim());
	}
}
