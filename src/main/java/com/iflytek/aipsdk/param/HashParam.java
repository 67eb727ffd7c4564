/*
 * Ordered key-value store for session settings, parsed from a comma list and printed back as one,
 * with typed getters that fall back to a default.
 */
package com.iflytek.aipsdk.param;

import java.util.LinkedHashMap;
import java.util.Map;

/** Session parameters, written as "key=value,key=value" (the value runs to the next comma). */
public class HashParam implements Cloneable {
    private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

    /**
     * Keys and values are trimmed. Entries with no '=' or starting with '=' are skipped, and a
     * repeated key takes the later value but keeps its first position. For example "a=1, b = 2,c"
     * gives a=1,b=2.
     */
    public void putMultiParam(String params) {
        if (params == null) {
            return;
        }
        for (String entry : params.split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                mParams.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
    }

    public void putParam(String key, String value) {
        mParams.put(key, value);
    }

    public boolean removeParam(String key) {
        return mParams.remove(key) != null;
    }

    public void clear() {
        mParams.clear();
    }

    public String getString(String key) {
        return mParams.get(key);
    }

    public String getString(String key, String def) {
        String v = mParams.get(key);
        return v == null ? def : v;
    }

    public int getInt(String key, int def) {
        try {
            // A missing key throws inside the try and, like text such as "16k", yields def.
            return Integer.parseInt(mParams.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        String v = mParams.get(key);
        if (v == null) {
            return def;
        }
        // A present value other than true (in any case) or 1 is false, even when def is true.
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    @Override
    @SuppressWarnings("unchecked")
    public HashParam clone() {
        HashParam p = new HashParam();
        // The map is copied, so the clone and the original change independently.
        p.mParams = (LinkedHashMap<String, String>) mParams.clone();
        return p;
    }

    @Override
    public String toString() {
        // Keeps insertion order; a value containing a comma would split differently if
        // putMultiParam parsed the result again.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
