// Stand-in for the tray preferences library's change listener (not served by any registry here).
package net.grandcentrix.tray.a;

import java.util.Collection;

public interface c_2 {
    /** Called with the items whose values changed. */
    void a(Collection<g> items);
}
