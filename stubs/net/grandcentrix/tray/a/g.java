// Stand-in for the tray preferences library's stored item (key and value as text).
package net.grandcentrix.tray.a;

public class g {
    private final String key;
    private final String value;

    public g(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** The item's key. */
    public String a() {
        return key;
    }

    /** The item's value as text, null when removed. */
    public String b() {
        return value;
    }
}
