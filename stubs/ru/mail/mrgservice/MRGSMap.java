/*
 * Stand-in for the game-services SDK's key-value map, which is not rebuilt here. It keeps the
 * values under their keys.
 */
package ru.mail.mrgservice;

import java.util.HashMap;
import java.util.Map;

public class MRGSMap {
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public void addObject(String key, Object value) {
        mValues.put(key, value);
    }

    public boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    public Object objectForKey(String key) {
        return mValues.get(key);
    }

    public Object valueForKey(String key) {
        return mValues.get(key);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
