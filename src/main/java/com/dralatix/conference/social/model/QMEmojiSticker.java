package com.dralatix.conference.social.model;

import com.dralatix.conference13.R;

import java.util.ArrayList;

/**
 * 
 * Enum class that defines all stickers available
 * to the user and the necessary references to the
 * Android application.
 *
 */
public enum QMEmojiSticker {
	
    // NOTE: There is a limitation when rendering the images as a drawable.  They cannot
	//       contain periods in the name or else you will get compile errors.  They also
	//       cannot contain any capital letters or names that begin with a number.
	QM_STICKERS_WOW("QM_WOW_0002", R.drawable.qm_wow_0002),
	/**
	 * Each text value is the key stored in comments; lookups compare it exactly and
	 * case-sensitively.
	 */
	QM_STICKERS_YEAH("QM_YEAH_0002", R.drawable.qm_yeah_0002),
	QM_STICKERS_HMMM("QM_HMMM_0002", R.drawable.qm_hmmm_0002),
	QM_STICKERS_ZZZ("QM_ZZZ_0002", R.drawable.qm_zzz_0002);
	
	String text;
	int imageDrawable;
	
	QMEmojiSticker(String text, int imageDrawable){
		this.text = text;
		this.imageDrawable = imageDrawable;
	}

	/**
	 * Linear scan over four values; a null argument returns false rather than throwing.
	 */
	public static boolean isTextASticker( String stickerStringName){
		boolean isTextASticker = false;
		for(QMEmojiSticker type : QMEmojiSticker.values()){
		    if(type.getText().equals(stickerStringName)){
		    	isTextASticker = true;
		    	break;
		    }
		}
		return isTextASticker;
	}
	
	/**
	 * Returns null for unknown or null text, so callers must check before use.
	 */
	public static QMEmojiSticker getEnum( String stickerStringName){
		QMEmojiSticker newSticker = null;
		for(QMEmojiSticker type : QMEmojiSticker.values()){
		    if(type.getText().equals(stickerStringName)){
		    	newSticker = type;
		    	break;
		    }
		}
		return newSticker;
	}
	
	/**
	 * Returns a fresh mutable list in declaration order on each call.
	 */
	public static ArrayList<QMEmojiSticker> toArray(){
		ArrayList<QMEmojiSticker> stickers = new ArrayList<QMEmojiSticker>();
		for(QMEmojiSticker type : QMEmojiSticker.values()){
		    stickers.add(type);
		}
		return stickers;
	}

	public String getText() {
		return text;
	}

	public int getImageDrawable() {
		return imageDrawable;
	}
	
}
