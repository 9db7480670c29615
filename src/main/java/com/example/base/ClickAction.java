package com.example.base;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * Click helper of the base screens: setOnClickListener(ids...) looks each view up by id and makes
 * this object its click listener. Written in Java so that AppCompatActivity's own findViewById
 * satisfies findViewById here and onClick has an empty default for screens without clicks.
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    @Override
    default void onClick(View view) {
    }

    /** Views that are not found are skipped. */
    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }
}
