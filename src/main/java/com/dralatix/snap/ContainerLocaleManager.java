/*
 * Resolves which locale an event or container should use and what each locale's language is
 * called, working from locale codes and language names that arrive as JSON array strings. Every
 * public method parses the locale array through getLocales, which yields null when the text cannot
 * be parsed. getLocaleLanguages pairs each locale with a name, and getAvailableLanguages wraps
 * those pairs in QMLocale objects. The three selection methods each pick one locale from the
 * array, differing only in what they fall back to when the requested locale is not listed.
 */
package com.dralatix.snap;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContainerLocaleManager {

    /**
     * Created on the first getInstance call and then shared by every caller; the class keeps no
     * other state.
     */
    private static ContainerLocaleManager instance;
    
    private ContainerLocaleManager(){
        
    }
    
    public static ContainerLocaleManager getInstance(){
        if(instance == null){
            instance = new ContainerLocaleManager();
        }
        return instance;
    }
    
    /**
     * Builds one QMLocale per key of the locale-to-name map, passing the language name first and
     * the locale code second; when no locales parse, the list is empty.
     */
    public ArrayList<QMLocale> getAvailableLanguages(String snapLocales, String snapLanguages){
        ArrayList<QMLocale> locales = new ArrayList<QMLocale>();
        JSONObject locs = getLocaleLanguages(snapLocales, snapLanguages);
        if(locs != null){
            Iterator<String> keys = locs.keys();
            while(keys.hasNext()){
                String l = keys.next();
                String lang = locs.optString(l);
                QMLocale locale = new QMLocale(lang, l);
                locales.add(locale);
            }            
        }   
        return locales;
    }
    
    /**
     * Pairs the two arrays by index, so ["en_US","fr_FR"] with ["English"] maps en_US to "English"
     * and fr_FR to a name derived from its locale code. When the locale array is unparsable, the
     * result is an empty object rather than null.
     */
    public JSONObject getLocaleLanguages(String locales, String languages){
        JSONArray jsonLocales = getLocales(locales);
        JSONArray jsonLanguages = null;
        try {
            jsonLanguages = new JSONArray(languages);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        JSONObject locLangs = new JSONObject();
        if(jsonLocales != null){
            for(int i = 0; i < jsonLocales.length(); i++){
                String currentLocale = jsonLocales.optString(i);
                String lang;
                // A missing, unparsable or shorter languages array falls back, per index, to the
                // locale's own display name for its language part, which is passed through
                // TextUtility.capitalizeFirstLetter.
                if(jsonLanguages != null && i < jsonLanguages.length()){
                    lang = jsonLanguages.optString(i);
                }else{
                    // Only the language part of a code such as "en_US" names the language.
                    Locale loc = new Locale(currentLocale.split("_")[0]);
                    lang = TextUtility.capitalizeFirstLetter(loc.getDisplayLanguage(loc));
                    
                }
                try {
                    // A locale that is listed twice keeps only the name from its later position.
                    locLangs.put(currentLocale, lang);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return locLangs;
    }
    
    /**
     * Parse failures, including a NullPointerException, are printed and produce null; callers
     * treat null as "no locales".
     */
    private JSONArray getLocales(String locales){
        JSONArray jA = null;
        try {
            jA = new JSONArray(locales);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return jA;
    }
    
    /**
     * A one-element array wins outright, whatever containerLocale is; otherwise containerLocale is
     * returned only if listed. For ["en_US","de_DE"] with "fr_FR" the result is null, and an empty
     * or unparsable array also gives null.
     */
    public String getSnapEventAvailableLocale(String locales, String containerLocale){
        JSONArray ar = getLocales(locales);
        if(ar != null){
            if(ar.length() == 1){
                containerLocale = ar.optString(0);
            } else{
                Set<String> localeSet = new HashSet<String>();
                for(int i = 0; i < ar.length(); i++){
                    localeSet.add(ar.optString(i));
                }
                if(!localeSet.contains(containerLocale)){
                    containerLocale = null;
                } 
            }
        } else{
            containerLocale = null;
        }
        return containerLocale;
    }
    
    /**
     * Same selection as getSnapEventAvailableLocale, but when containerLocale is not listed it
     * falls back to defaultLocale if listed, then to the alphabetically first locale. An empty
     * array lists none to fall back to and keeps containerLocale. It returns null only for
     * unparsable input.
     */
    public String getSnapEventAvailableDownLoadLocale(String locales, String defaultLocale, String containerLocale){
        JSONArray ar = getLocales(locales);
        if(ar != null){
            if(ar.length() == 1){
                containerLocale = ar.optString(0);
            } else{
                TreeSet<String> treeOfLocales = new TreeSet<String>();
                for(int i = 0; i < ar.length(); i++){
                    treeOfLocales.add(ar.optString(i));
                }
                if(!treeOfLocales.isEmpty() && !treeOfLocales.contains(containerLocale)){
                    if(!TextUtility.isEmpty(defaultLocale) && treeOfLocales.contains(defaultLocale)){
                        containerLocale = defaultLocale;
                    } else{                             
                        // TreeSet orders by String.compareTo, so for ["fr_FR","de_DE"] with no
                        // usable default, "de_DE" is chosen.
                        containerLocale = treeOfLocales.first();
                    }
                } 
            }
        } else{
            containerLocale = null;
        }
        return containerLocale;
    }
    
    /**
     * A one-element array wins outright; otherwise containerLocale is kept if listed, then the JVM
     * default locale is tried. Anything else, including an empty or unparsable array, ends in
     * null.
     */
    public String getSingleEventAvailableLocale(String locales, String containerLocale){
        JSONArray ar = getLocales(locales);
        if(ar != null){
            if(ar.length() == 1){
                containerLocale = ar.optString(0);
                return containerLocale;
            } else{
                TreeSet<String> treeOfLocales = new TreeSet<String>();
                for(int i = 0; i < ar.length(); i++){
                    treeOfLocales.add(ar.optString(i));
                }
                // Built as language_country, so a default of English in the United States gives
                // "en_US"; a default with no country gives "en_", which matches only an identical
                // entry.
                String systemLocale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                if(treeOfLocales.contains(containerLocale)){
                    return containerLocale;
                } else if(treeOfLocales.contains(systemLocale)){
                    containerLocale = systemLocale;
                    return containerLocale;
                }
            }
        }
        containerLocale = null;
        return containerLocale;
    }
}
