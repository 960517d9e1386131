// Stand-in for the tray preferences library's AppPreferences, backed by the platform's SharedPreferences;
// registered listeners are told on the main thread which items changed, once the caller's writes are done.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import net.grandcentrix.tray.core.OnTrayPreferenceChangeListener;
import net.grandcentrix.tray.core.TrayItem;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Tray, which keeps its values in a database behind a content provider so that several
 * processes see the same data, this stub keeps them in one private SharedPreferences file of the
 * calling app.
 */
public class AppPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SharedPreferences prefs;
    private final CopyOnWriteArrayList<OnTrayPreferenceChangeListener> listeners = new CopyOnWriteArrayList<OnTrayPreferenceChangeListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        String value = prefs.getString(key, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = prefs.getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** Registers a change listener. */
    public void registerOnTrayPreferenceChangeListener(OnTrayPreferenceChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    /** Unregisters a change listener. */
    public void unregisterOnTrayPreferenceChangeListener(OnTrayPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> all = sharedPreferences.getAll();
                Object value = all.get(key);
                TrayItem item = new TrayItem(key, value == null ? null : String.valueOf(value));
                for (OnTrayPreferenceChangeListener listener : listeners) {
                    listener.onTrayPreferenceChanged(Collections.singletonList(item));
                }
            }
        });
    }
}
