// Stand-in for the iOS-style passcode library's callback (not served by any registry here), written from its callers.
package com.ngocbeo1121.iospasscode;

public interface a_2 {
    /** Called after every key that changes the entry: the new length, and whether all digits are in. */
    void a(IOSPasscodeView view, int passcodeLength, boolean complete);

    /** Called when all digits are in; returning true makes the view clear the entry itself. */
    boolean a(IOSPasscodeView view);

    /** Called when delete is pressed with nothing entered. */
    void b(IOSPasscodeView view);

    /** Called when the entry is cleared through e(). */
    void c(IOSPasscodeView view);
}
