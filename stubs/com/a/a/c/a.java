// Stand-in for the colour picker library's wheel types.
package com.a.a.c;

public enum a {
    FLOWER
}
