// Stand-in for the tray preferences library's AppPreferences, backed by the platform's SharedPreferences;
// registered listeners are told on the main thread which items changed, once the caller's writes are done.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import net.grandcentrix.tray.a.c_2;
import net.grandcentrix.tray.a.g;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SharedPreferences prefs;
    private final CopyOnWriteArrayList<c_2> listeners = new CopyOnWriteArrayList<c_2>();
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
    public void a(c_2 listener) {
        listeners.addIfAbsent(listener);
    }

    /** Unregisters a change listener. */
    public void b(c_2 listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> all = sharedPreferences.getAll();
                Object value = all.get(key);
                g item = new g(key, value == null ? null : String.valueOf(value));
                for (c_2 listener : listeners) {
                    listener.a(Collections.singletonList(item));
                }
            }
        });
    }
}
