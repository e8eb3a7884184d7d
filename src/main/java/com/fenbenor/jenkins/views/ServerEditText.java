package com.fenbenor.jenkins.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ServerEditText extends EditText implements View.OnFocusChangeListener {
    protected static final String SERVER_PREFIX = "http://";

    public ServerEditText(Context context) {
        super(context);
        init();
    }

    public ServerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (isEmpty() && hasFocus) {
            setText(SERVER_PREFIX);
            setSelection(SERVER_PREFIX.length());
        } else if (!isEmpty() && onlyHasPrefix()) {
            //If the field has only the prefix, clear the field
            setText("");
        }
    }

    private boolean onlyHasPrefix() {
        return getText().toString().trim().equalsIgnoreCase(SERVER_PREFIX);
    }

    private boolean isEmpty() {
        return getText().toString().trim().length() == 0;
    }
}
