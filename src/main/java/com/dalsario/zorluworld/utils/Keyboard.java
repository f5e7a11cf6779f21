/*
 * Hides the on-screen keyboard for an activity's window.
 */
package com.dalsario.zorluworld.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {

    public static void hide(Activity p_activity) {
        // With nothing focused, the decor view supplies the window token, so a token is always
        // found.
        View view = p_activity.getCurrentFocus() != null ? p_activity.getCurrentFocus() : p_activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) p_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 means no special hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
