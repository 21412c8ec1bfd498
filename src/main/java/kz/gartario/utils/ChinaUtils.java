/*
 * Builds one string holding each distinct character used in the current locale's translated texts,
 * plus digits and common punctuation.
 */
package kz.gartario.utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import kz.gartario.MyGame;

public class ChinaUtils {
    public static final String getSubset() {
        Locale current_locale = MyGame.getInstance().getLocale();
        MyGame game = MyGame.getInstance();
        Properties properties = game.getI18N(current_locale);
        Set<String> set = new HashSet<String>();
        Iterator<String> keys = properties.stringPropertyNames().iterator();
        while (keys.hasNext()){
            String key = keys.next();
            String value = properties.getProperty(key);
            // Each one-character substring goes into a set, so a character used in many texts
            // appears once in the result.
            for( int i=0; i< value.length(); i++) {
                set.add(value.substring(i, i+1));
            }
        }
        String EXTRACHARS="1234567890.,:;_¡!¿?\"'+-*/()[]={}%";
        for( int i=0; i< EXTRACHARS.length(); i++) {
            set.add(EXTRACHARS.substring(i, i+1));
        }
        String CHARS = "";

        // The order comes from HashSet iteration, which is not fixed, so only the set of
        // characters is stable between runs.
        Iterator<String> it = set.iterator();
        while(it.hasNext()){
            CHARS = CHARS + it.next();
        }
        return CHARS;
    }
}
