// Stand-in for the colour picker library's colour-selected listener: told each colour the user picks.
package com.a.a;

public interface e {
    void a(int selectedColor);
}
