/*
 * Declares lookup of localized strings by an L key or a raw container id, with optional formatting
 * arguments, a default-text fallback, a mapping from RPC messages and a switch that shows keys in
 * place of translations.
 */
package com.dralatix.quickstart.localization;

public interface Localer {

	public abstract void setLocaleKeyIndicator(boolean showLocaleKey);

	public abstract String getString(L localizedKey);

	public abstract String getString(L localizedKey, Object... formattingVariables);

	public abstract String getString(String container_id, Object... args);

	public abstract String getString(String container_id);

	public abstract String getContainerString(L localizationKey, String defaultText, Object... args);

	public abstract String getStringFromRPCKey(String key);

}
