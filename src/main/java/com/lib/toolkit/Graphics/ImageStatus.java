/*
 * Republishes the drawable state-set arrays that View declares as protected static constants as
 * public static fields, so code that is not a View subclass can read them, for example to pass to
 * Drawable.setState. Extending View is what makes those inherited constants reachable here. The
 * class adds no drawing, layout or behaviour of its own, and its single constructor forwards
 * straight to View.
 */
package com.lib.toolkit.Graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ImageStatus extends View {

    /**
     * Each field holds the same array reference as the View constant it is assigned from, not a
     * copy, so writing to an element would change the platform's shared state set as seen by every
     * user of that constant.
     */
    public static final int[] stateEmpty = EMPTY_STATE_SET;
    public static final int[] stateEnabledFocusedSelected = ENABLED_FOCUSED_SELECTED_STATE_SET;
    public static final int[] stateEnabledFocusedSelectedWindowFocused = ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] stateEnabledFocusedSelectedWindowFocusedAlt = ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] stateEnabledFocusedWindowFocused = ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET;

    public static final int[] stateEnabledSelected = ENABLED_SELECTED_STATE_SET;
    public static final int[] stateEnabledSelectedWindowFocused = ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] stateEnabled = ENABLED_STATE_SET;
    public static final int[] stateEnabledWindowFocused = ENABLED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] stateFocusedSelected = FOCUSED_SELECTED_STATE_SET;
    public static final int[] stateFocusedSelectedWindowFocused = FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] stateFocused = FOCUSED_STATE_SET;
    public static final int[] stateFocusedWindowFocused = FOCUSED_WINDOW_FOCUSED_STATE_SET;
    /**
     * Pressed variants follow the same naming: each word in the field name matches one state
     * attribute in the array, and the order of the words follows the order of the View constant's
     * name.
     */
    public static final int[] statePressedEnabledFocusedSelected = PRESSED_ENABLED_FOCUSED_SELECTED_STATE_SET;
    public static final int[] statePressedEnabledFocusedSelectedWindowFocused = PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;

    public static final int[] statePressedEnabledFocused = PRESSED_ENABLED_FOCUSED_STATE_SET;
    public static final int[] statePressedEnabledFocusedWindowFocused = PRESSED_ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] statePressedEnabledSelected = PRESSED_ENABLED_SELECTED_STATE_SET;
    public static final int[] statePressedEnabledSelectedWindowFocused = PRESSED_ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET;

    public static final int[] statePressedEnabled = PRESSED_ENABLED_STATE_SET;
    public static final int[] statePressedEnabledWindowFocused = PRESSED_ENABLED_WINDOW_FOCUSED_STATE_SET;

    public static final int[] statePressedFocusedSelected = PRESSED_FOCUSED_SELECTED_STATE_SET;
    public static final int[] statePressedFocusedSelectedWindowFocused = PRESSED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;

    public static final int[] statePressedFocused = PRESSED_FOCUSED_STATE_SET;
    public static final int[] statePressedFocusedWindowFocused = PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET;

    public static final int[] statePressedSelected = PRESSED_SELECTED_STATE_SET;
    public static final int[] statePressedSelectedWindowFocused = PRESSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] statePressedWindowFocused = PRESSED_WINDOW_FOCUSED_STATE_SET;


    /**
     * Passes context, XML attributes and default style straight to View; this is the only declared
     * constructor, so any instance must be created through this three-argument form.
     */
    public ImageStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
