// Stand-in for the tray preferences library's change listener (not served by any registry here).
package net.grandcentrix.tray.core;

import java.util.Collection;

public interface OnTrayPreferenceChangeListener {
    /** Called with the items whose values changed. */
    void onTrayPreferenceChanged(Collection<TrayItem> items);
}
