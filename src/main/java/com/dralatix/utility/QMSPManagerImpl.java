/*
 * Stores and reads typed values in one private Android SharedPreferences file. Key names and
 * string contents are encrypted when the enableEncryption boolean resource is on. Every typed get
 * and put first passes the key through prefixKey, which prepends a QMContext's app id, and then
 * through encryptSharedPreferenceText. A value can therefore be read back only with the same
 * context and the same encryption setting that wrote it. Ints, longs, floats and booleans are
 * stored as plain values under the transformed key. The preferences object is fetched on first use
 * and cached, and each write commits synchronously.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class QMSPManagerImpl implements QMSharedPreferenceDeepManager {

    private  Context mContext;
    /**
     * File name used on first access. It defaults to GeneralSP and is replaced only by the
     * two-argument constructor.
     */
    private String mSharedPreferenceName = PREFS_NAME;
    static final String PREFS_NAME = "GeneralSP";
    /**
     * Cached handle to the preferences file; it stays null until getSharedPreferences first runs.
     */
    SharedPreferences mSharedPreferences;
    TextEncryptionUtility mTextEncryptionUtility;

    /**
     * Constructor used for injection; it keeps the default file name.
     */
    @Inject
    public QMSPManagerImpl(Context context){
        mContext = context;
        mTextEncryptionUtility = new TextEncryptionUtility(mContext);
    }

    /**
     * Chains to the injected constructor and then swaps the file name. The name matters only
     * before the handle is first cached, which has not happened yet at this point.
     */
    public QMSPManagerImpl(Context context, String sharedPreferenceName) {
        this(context);
        mSharedPreferenceName = sharedPreferenceName;
    }

    @Override
    public SharedPreferences getSharedPreferences(){

        SharedPreferences value;
        // The first call opens the file named by mSharedPreferenceName and caches it. Later calls
        // return the cached object.
        if (mSharedPreferences != null) {
            value = mSharedPreferences;
        } else {
            mSharedPreferences = mContext.getSharedPreferences(mSharedPreferenceName, mContext.MODE_PRIVATE);
            value = mSharedPreferences;
        }
        return value;
    }

    @Override
    public void putStringSharedPreferences(final String key, final String value) {
        // A null context leaves the key unprefixed, so every overload without a context shares
        // keys with three-argument calls made with null.
        putStringSharedPreferences(null, key, value);
    }

    @Override
    public void putStringSharedPreferences(final QMContext qmContext, final String key, final String value) {
        // Despite its name, this variable holds only the prefixed key. Both the key and the value
        // are encrypted in the put call below.
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(encryptSharedPreferenceText(encryptedKey), encryptSharedPreferenceText(value));
        // commit writes synchronously before returning; its success flag is ignored here.
        editor.commit();
    }

    @Override
    public void putStringSetSharedPreferences(final String key, final Set<String> value) {
        putStringSetSharedPreferences(null,key, value);
    }

    @Override
    public void putStringSetSharedPreferences(final QMContext qmContext, final String key, final Set<String> value) {
        String encryptedText = null;
        Set<String> savingSet = new HashSet<>();
        final SharedPreferences settings = getSharedPreferences();
        String encryptedKey = prefixKey(qmContext, key);

        // A null set is stored as an empty set rather than removing the key.
        if (value != null){

            // Each element is encrypted on its own, which lets the read side decrypt the set
            // element by element.
            for (String unencryptedText : value) {
                encryptedText = encryptSharedPreferenceText(unencryptedText);
                savingSet.add(encryptedText);
            }
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(encryptSharedPreferenceText(encryptedKey), savingSet);
        editor.commit();
    }

    @Override
    public void putIntSharedPreferences(final String key, final int value) {
        putIntSharedPreferences(null, key, value);
    }

    @Override
    public void putIntSharedPreferences(final QMContext qmContext, final String key, final int value) {
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        // Only the key is transformed; the int itself is stored as a plain number.
        editor.putInt(encryptSharedPreferenceText(encryptedKey), value);
        editor.commit();
    }

    @Override
    public void putLongSharedPreferences(final String key, final long value) {
        putLongSharedPreferences(null, key, value);
    }

    @Override
    public void putLongSharedPreferences(final QMContext qmContext, final String key, final long value) {
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(encryptSharedPreferenceText(encryptedKey), value);
        editor.commit();
    }

    @Override
    public void putFloatSharedPreferences(final String key, final float value) {
        putFloatSharedPreferences(null, key, value);
    }

    @Override
    public void putFloatSharedPreferences(final QMContext qmContext, final String key, final float value) {
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(encryptSharedPreferenceText(encryptedKey), value);
        editor.commit();
    }

    @Override
    public void putBooleanSharedPreferences(final String key, final boolean value) {
        putBooleanSharedPreferences(null, key, value);
    }

    @Override
    public void putBooleanSharedPreferences(final QMContext qmContext, final String key, final boolean value) {
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(encryptSharedPreferenceText(encryptedKey), value);
        editor.commit();
    }

    @Override
    public String getStringSharedPreferences(final String key, final String def) {
        return getStringSharedPreferences(null, key, def);
    }

    @Override
    public String getStringSharedPreferences(final QMContext qmContext, final String key, final String def) {
        String encryptedValue = null;
        String value = null;
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        // When the key is missing, getString hands back def unchanged.
        encryptedValue = settings.getString(encryptSharedPreferenceText(encryptedKey), def);
        //if the def value is given, then we need to check to make sure that this value is not actually the stored value or the stored value is not encrypted text.
        if (def != null && encryptedValue.equals(def)){  //this implies that the value at this sp key is either not encrypted or it equals the def value.
            // Example: with def "en" and no stored entry, getString yields "en". That equals def,
            // so it is returned without passing through decryption.
            value = encryptedValue;
        }else{
            value = decryptSharedPreferenceText(encryptedValue);
        }

        return value;
    }

    @Override
    public Set<String> getStringSetSharedPreferences(final String key) {
        return getStringSetSharedPreferences(null, key);
    }

    @Override
    public Set<String> getStringSetSharedPreferences(final QMContext qmContext, final String key) {
        String encryptedKey = prefixKey(qmContext, key);
        Set<String> value = new HashSet<>();
        final SharedPreferences settings = getSharedPreferences();
        // The empty HashSet default means a missing key yields an empty set.
        value = settings.getStringSet(encryptSharedPreferenceText(encryptedKey), value);
        if (value != null) {
            // Decrypted elements go into a new set, so callers never hold the instance returned by
            // getStringSet, which Android says must not be modified.
            Set<String> resultSetString = new HashSet<>();
            for (String encryptedText : value) {
                String unencryptedString = decryptSharedPreferenceText(encryptedText);
                resultSetString.add(unencryptedString);
            }
            value = resultSetString;
        }

        return value;
    }

    @Override
    public int getIntSharedPreferences(final String key, final int def) {
        return getIntSharedPreferences(null, key, def);
    }

    @Override
    public int getIntSharedPreferences(final QMContext qmContext, final String key, final int def) {
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        // Reads with the same prefixed and encrypted key that the put used; a missing key returns
        // def.
        int value = settings.getInt(encryptSharedPreferenceText(encryptedKey), def);
        return value;
    }

    @Override
    public long getLongSharedPreferences(final String key, final long def) {
        return getLongSharedPreferences(null, key, def);
    }

    @Override
    public long getLongSharedPreferences(final QMContext qmContext, final String key, final long def) {
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        long value = settings.getLong(encryptSharedPreferenceText(encryptedKey), def);
        return value;
    }

    @Override
    public float getFloatSharedPreferences(final String key, final float def) {
        return getFloatSharedPreferences(null, key, def);
    }

    @Override
    public float getFloatSharedPreferences(final QMContext qmContext, final String key, final float def) {
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        float value = settings.getFloat(encryptSharedPreferenceText(encryptedKey), def);
        return value;
    }

    @Override
    public boolean getBooleanSharedPreferences(final String key, final boolean def) {
        return getBooleanSharedPreferences(null, key, def);
    }

    @Override
    public boolean getBooleanSharedPreferences(final QMContext qmContext, final String key, final boolean def) {
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        boolean value = settings.getBoolean(encryptSharedPreferenceText(encryptedKey), def);
        return value;
    }

    @Override
    public boolean containsKey(String key){
        return containsKey(null, key);
    }

    @Override
    public boolean containsKey(QMContext qmContext, String key){
        String encryptedKey = prefixKey(qmContext, key);
        final SharedPreferences settings = getSharedPreferences();
        // Checks the transformed name. With encryption on, a key written through the raw
        // getSharedPreferences() editor under its plain name is not found here.
        boolean value = settings.contains(encryptSharedPreferenceText(encryptedKey));
        return value;
    }

    @Override
    public boolean removeKey(String key){
        return removeKey(null, key);
    }

    @Override
    public boolean removeKey(QMContext qmContext, String key) {
        boolean value;
        final SharedPreferences settings = getSharedPreferences();
        String encrypytedKey = prefixKey(qmContext, key);
        SharedPreferences.Editor editor = settings.edit();

        editor.remove(encryptSharedPreferenceText(encrypytedKey));

        // Returns the result of commit; this is the only write method in the class that reports
        // success.
        value = editor.commit();

        return value;

    }

    @Override
    public void clear() {
        final SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        // Removes every entry in the file, whatever app id or lack of context it was written with.
        editor.clear();
        editor.commit();
    }

    @Override
    public void clear(QMContext qmContext) {
        // Nothing is removed without a context or with an empty app id. Otherwise the prefix would
        // be empty and match every key, or be just the underscore.
        if (qmContext != null && !TextUtils.isEmpty(qmContext.getAppId()) ) {
            final SharedPreferences settings = getSharedPreferences();
            SharedPreferences.Editor editor = settings.edit();
            // Run through keys and filter to keys with the given prefix
            Map<String, ?> allKeys = settings.getAll();
            // Decrypts each stored key name when encryption is on and compares it against the
            // app id followed by the separator.
            for (String key : allKeys.keySet()) {
                // prefixKey(qmContext, "") yields the app id plus an underscore. For app id "12",
                // a stored name that decrypts to "12_locale" matches, while "123_locale" does not.
                if (decryptSharedPreferenceText(key).startsWith(prefixKey(qmContext, ""))) {
                    // Removes by the stored name rather than the decrypted one, because the stored
                    // name is what exists in the file.
                    editor.remove(key);
                }
            }
            // A single commit applies all the collected removals at once.
            editor.commit();
        }
    }

    /**
     * Returns a map containing a list of pairs key/value representing
     * the preferences.
     *
     * @return a Map containing a list of pairs key/value representing
     *         the preferences.
     */
    @Override
    public Map<String, ?> getAll(){
        // Entries come back as stored: with encryption on, keys and string values are still
        // encrypted, and context prefixes are part of the key names.
        final SharedPreferences settings = getSharedPreferences();
        Map<String, ?> allSPs = settings.getAll();
        return allSPs;
    }

    /**
     * With a context, app id "7" and key "timeZone" become "7_timeZone"; with null the key passes
     * through unchanged. String concatenation turns a null app id into the text "null".
     */
    String prefixKey(QMContext context, String key) {
        return context != null ? context.getAppId() + "_" + key : key;
    }

    private String encryptSharedPreferenceText(String textToEncrypt){
        // The resource flag is read on every call, and writes and reads must run under the same
        // setting. With it on, a key is found again only if encryptText gives the same output for
        // the same input.
        if (mContext.getResources().getBoolean(R.bool.enableEncryption)) {
            return mTextEncryptionUtility.encryptText(textToEncrypt);
        }else {
            //DO NOT ENCRYPT
            return textToEncrypt;
        }
    }

    /**
     * Used for string values, for string-set elements and, in clear(QMContext), for stored key
     * names.
     */
    private String decryptSharedPreferenceText(String encryptedText){
        if (mContext.getResources().getBoolean(R.bool.enableEncryption)) {
            return mTextEncryptionUtility.decryptText(encryptedText);
        }else {
            //DO NOT DECRYPT
            return encryptedText;
        }
    }

}
