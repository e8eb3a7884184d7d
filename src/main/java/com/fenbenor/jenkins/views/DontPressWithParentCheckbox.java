package com.fenbenor.jenkins.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * Because most Views (anything that extends ViewGroup / Layout) don't inherit the parent
 * press state, this View can check to see if it's parent is pressed.  If so,
 * it won't set the press state thus allowing the parent to be pressed
 * without the child being pressed also.
 */
public class DontPressWithParentCheckbox extends CheckBox {
    public DontPressWithParentCheckbox(Context context) {
        super(context);
    }

    public DontPressWithParentCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DontPressWithParentCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DontPressWithParentCheckbox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPressed(final boolean pressed) {
        // Only a press is blocked while the parent View is pressed; a release (false) always
        // reaches super, so the box never stays pressed after the parent lets go.
        if (!(pressed && getParent() instanceof View && ((View) getParent()).isPressed())) {
            super.setPressed(pressed);
        }
    }
}
