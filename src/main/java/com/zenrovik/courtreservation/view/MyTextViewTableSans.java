/*
 * TextView subclass with no behavior of its own; it forwards the three standard view constructors
 * to AppCompatTextView so it can be built in code or inflated from layouts.
 */
package com.zenrovik.courtreservation.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextViewTableSans extends AppCompatTextView {

    public MyTextViewTableSans(Context context) {
        super(context);
    }

    public MyTextViewTableSans(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextViewTableSans(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
