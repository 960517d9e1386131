// Stand-in for the tray preferences library's stored item (key and value as text).
package net.grandcentrix.tray.core;

public class TrayItem {
    private final String key;
    private final String value;

    public TrayItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** The item's key. */
    public String key() {
        return key;
    }

    /** The item's value as text, null when removed. */
    public String value() {
        return value;
    }
}
