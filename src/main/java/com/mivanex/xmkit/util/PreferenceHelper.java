/*
 * Keeps small settings in the app-private SharedPreferences file "xmkit": a set of agent strings
 * and the log directory path. init must run before any other method, because every method uses the
 * static preferences field that init sets. Each write is committed synchronously on the calling
 * thread.
 */
package com.mivanex.xmkit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PreferenceHelper {

    private static String KEY_LOG_PATH = "logpath";

    private static SharedPreferences preferences;
    private static String KEY_AGENT_CACHE = "agentCache";

    public static void init(Context context) {
        preferences = context.getSharedPreferences("xmkit", Context.MODE_PRIVATE);
    }

    /**
     * Adding an agent that is already in the set leaves the set unchanged but still rewrites the
     * preference.
     */
    public static void addAgentToCache(String agent) {
        Log.d("XMPreference", "addAgentToCache " + agent);
        Set<String> set = preferences.getStringSet(KEY_AGENT_CACHE, null);
        if (set == null) {
            set = new HashSet<>();
        } else {
            // 不能直接修改getStringSet返回的集合
            set = new HashSet<>(set);
        }

        set.add(agent);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(KEY_AGENT_CACHE, set);
        editor.commit();

    }

    public static void deleteAgentFromCache(String agent) {
        Set<String> set = preferences.getStringSet(KEY_AGENT_CACHE, null);
        if (set == null) {
            Log.d("XMPreference", "deleteAgentInCache failed: cache is null");
            return;
        }

        if (!set.contains(agent)) {
            Log.d("XMPreference", "deleteAgentInCache failed: " + agent + " not exist");
            return;
        }

        // 不能直接修改getStringSet返回的集合
        set = new HashSet<>(set);
        // Removing the last agent stores an empty set, so getAgents then returns an empty list
        // rather than null.
        set.remove(agent);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(KEY_AGENT_CACHE, set);
        editor.commit();

        Log.d("XMPreference", "deleteAgentInCache " + agent);
    }

    /**
     * Returns null only when no agent set has ever been stored. The list follows the set's
     * iteration order, which is not stable.
     */
    public static List<String> getAgents() {
        Set<String> set = preferences.getStringSet(KEY_AGENT_CACHE, null);
        if (set != null) {
            Iterator<String> it = set.iterator();
            List<String> list = new ArrayList<String>();
            while (it.hasNext()) {
                list.add(it.next());
            }

            return list;
        }

        return null;
    }

    public static void setLogPath(String path) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LOG_PATH, path);
        editor.commit();
    }

    public static String getLogPath() {
        // An unset path returns "", which XMLogger treats as no configured path, so it falls back
        // to external storage.
        return preferences.getString(KEY_LOG_PATH, "");
    }
}
