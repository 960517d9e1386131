// Stand-in for the colour picker library's view: only its wheel types are used here.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
