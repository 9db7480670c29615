package com.meldara.lib_common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tells when the soft keyboard opens (with its height in pixels) or closes, by watching how much
 * of the activity's window stays visible. The watch ends when the activity is destroyed.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View rootView;
    private SoftKeyboardStateListener listener;
    private boolean isKeyboardOpened;
    private int keyboardHeight;

    private KeyboardWatcher(Activity activity) {
        rootView = activity == null ? null : activity.getWindow().getDecorView();
        if (rootView == null) {
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release();
                }
            });
        }
    }

    /** With a null activity nothing is watched. */
    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    public KeyboardWatcher setListener(SoftKeyboardStateListener listener) {
        this.listener = listener;
        return this;
    }

    public void release() {
        listener = null;
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int heightDiff = screenHeight - visible.bottom;
        // More than a fifth of the screen hidden below the visible frame counts as a keyboard.
        boolean opened = screenHeight > 0 && heightDiff > screenHeight / 5;
        if (opened && (!isKeyboardOpened || heightDiff != keyboardHeight)) {
            isKeyboardOpened = true;
            keyboardHeight = heightDiff;
            if (listener != null) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (!opened && isKeyboardOpened) {
            isKeyboardOpened = false;
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
