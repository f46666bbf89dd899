/*
 * Resolves localized UI strings through a database-backed DAO and formats them with MessageFormat.
 * Every lookup funnels into getString(String), which falls back to the key itself when no value is
 * found. It reads the developer show-key preference once into a static flag shared by all
 * instances, and while that flag is true keys come back untranslated. The formatting overloads
 * resolve first and then substitute arguments, and getStringFromRPCKey maps a fixed set of server
 * messages onto keys before the same lookup.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.QMSPManagerImpl;

import java.text.MessageFormat;

import net.sqlcipher.database.SQLiteException;

public class LocalerCore extends BaseLocaler {

	private final Context context;

	private UIStringDAO uiStringDAO;

	private static String TAG = L.class.getName();

	/**
	 * Null means not yet loaded, so the preference is read on the first lookup unless
	 * setLocaleKeyIndicator runs first; being static, the value applies to every instance.
	 */
	private static Boolean SHOW_LOCALE_KEY_IND;

	private QMContext mQMContext;

	/**
	 * Returned for a null or empty container id, so a missing key shows up as this marker rather
	 * than as blank text.
	 */
	public static final String NO_KEY_DEFINED = "***NO_KEY_DEFINED***";

	public LocalerCore(final Context context, QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
		super(qmContext);
		
		this.context = context;
		mQMContext = qmContext;
		uiStringDAO = new UIStringDAOImpl(qmContext, qmLocaleAccessor, qmDatabaseManager);
	}
	
	@Override
	public void setLocaleKeyIndicator(boolean showLocaleKey) {
		SHOW_LOCALE_KEY_IND = showLocaleKey;
	}

	@Override
	public String getString(final L localizedKey) {
		return getString(localizedKey.name());
	}
	
	/**
	 * Arguments are applied only when the text contains "{", so plain strings keep single
	 * apostrophes; for example "It's {0}" with 5 becomes "It''s {0}" and then "It's 5".
	 */
	private String format(String container_id, Object... args) {
		String formatted = container_id;
		if(!formatted.equals("")) {
			if(formatted.contains("{")) {
				// Double single quotes so MessageFormat keeps them as literal text
				if(formatted.contains("'")) {
					formatted = formatted.replace("'", "''");
				}
				formatted = MessageFormat.format(formatted, args);
			}
		}
		return formatted;
	}
	
	@Override
	public String getString(final L localizedKey, final Object ... formattingVariables) {
		String container_id = getString(localizedKey);
		if(TextUtils.isEmpty(container_id)) {
			container_id = "";
		} else {
			container_id = format(container_id, formattingVariables);
		}
		
		return container_id;
	}
	
	@Override
	public String getString(String container_id, Object ... args) {
		// The id is translated first and the translated text, not the id, is formatted.
		String key = getString(container_id);
		if(TextUtils.isEmpty(key)) {
			key = "";
		} else {
			key = format(key, args);
		}
		
		return key;
	}

	@Override
	public String getString(String container_id) {
		// Defaults to false, meaning translations are shown unless the developer setting is on.
		if (SHOW_LOCALE_KEY_IND == null) {
			SHOW_LOCALE_KEY_IND = new QMSPManagerImpl(context).getBooleanSharedPreferences("settingDev_showLocaleKey", false);
		}
		if (TextUtils.isEmpty(container_id)) {
			container_id = NO_KEY_DEFINED;
		} else if (!SHOW_LOCALE_KEY_IND) {
			String localizedValue = "";
			// A database error is logged and treated like a missing value, so the key itself is
			// returned.
			try {
				localizedValue = uiStringDAO.getValue(container_id);
			} catch (SQLiteException e) {
				QL.with(mQMContext, TAG).e("Could not parse localized value of the key.");
			}
			if(!TextUtils.isEmpty(localizedValue)) {
				container_id = localizedValue;
			}
		}
		return container_id;
	}

	@Override
	public String getContainerString(L localizationKey, String defaultText, Object... args) {
		String container_id = getString(localizationKey);

		// A missing translation, or the show-key flag being on, makes the lookup return the key's
		// name, so equality with name() switches to defaultText before formatting.
		if(TextUtils.isEmpty(container_id) || container_id.equals(localizationKey.name())) {
			container_id = defaultText;
		}

		return format(container_id, args);
	}

	@Override
	public String getStringFromRPCKey(String key) {
		// Matching is exact and case-sensitive; a null or unrecognized message leaves this null,
		// and the method returns an empty string.
		L localizationKey = null;

		if (TextUtils.equals(key, "Authentication Failure")) {
			localizationKey = L.ALERT_AUTHENTICATION_FAILURE;

		} else if (TextUtils.equals(key, "Missing username")) {
			localizationKey = L.ALERT_MISSING_USERNAME;

		} else if (TextUtils.equals(key, "Missing password")) {
			localizationKey = L.ALERT_MISSING_PASSWORD;

		} else if (TextUtils.equals(key, "Application error")) {
			localizationKey = L.ALERT_APPLICATION_ERROR;

		} else if (TextUtils.equals(key, "Expired password")) {
			localizationKey = L.ALERT_EXPIRED_PASSWORD_MESSAGE;

		} else if (TextUtils.equals(key, "Missing email")) {
			localizationKey = L.ALERT_MISSING_EMAIL;

		} else if (TextUtils.equals(key, "Invalid email")) {
			localizationKey = L.ALERT_INVALID_EMAIL;

		} else if (TextUtils.equals(key, "Invalid password")) {
			localizationKey = L.ALERT_INVALID_PASSWORD_MESSAGE;
		}

		return localizationKey != null ? getString(localizationKey) : "";
	}
}
