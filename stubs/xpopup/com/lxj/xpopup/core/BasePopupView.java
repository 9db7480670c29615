// Stand-in for XPopup (not served by any registry): only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup: the layout of getImplLayoutId() inflated into this view, shown in its own full-screen,
 * see-through android.app.Dialog over a dimmed shade (so ShadowDialog.getLatestDialog() finds it).
 * On the first show the popup calls initPopupContent() and onCreate() once, after inflating;
 * onShow() runs after every show, once the dialog is up. A tap on the shade dismisses when
 * dismissOnTouchOutside, the back key when dismissOnBackPressed.
 */
public class BasePopupView extends FrameLayout {
    /** Set by XPopup.Builder before show(). */
    public PopupInfo popupInfo = new PopupInfo();

    // Placement, set by the subclasses of this package.
    int gravity = Gravity.CENTER;
    float maxWidthRatio = 0f;
    boolean matchWidth;
    boolean fullScreen;

    private Dialog dialog;
    private final List<Runnable> afterDismiss = new ArrayList<>();

    public BasePopupView(@NonNull Context context) {
        super(context);
        // Taps inside the popup must not reach the shade behind it.
        setClickable(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** 0 = no cap; otherwise the popup is never taller than this many pixels. */
    protected int getMaxHeight() {
        return 0;
    }

    protected void initPopupContent() {
    }

    /** Called once when the popup's content has been created. */
    protected void onCreate() {
    }

    /** Called each time the popup has been shown. */
    protected void onShow() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            create();
        }
        dialog.setCancelable(popupInfo.dismissOnBackPressed);
        dialog.show();
        if (popupInfo.autoFocusEditText) {
            focusFirstEditText();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss(); // the dismiss listener runs the dismissWith tasks
        } else {
            runAfterDismiss();
        }
    }

    /** Dismisses, then runs the task once the popup is gone. */
    public void dismissWith(Runnable task) {
        if (task != null) {
            afterDismiss.add(task);
        }
        dismiss();
    }

    private void create() {
        Context context = getContext();
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        FrameLayout shade = new FrameLayout(context);
        shade.setBackgroundColor(fullScreen ? 0xFF000000 : 0x80000000);
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        int width = fullScreen || matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        shade.addView(this, new FrameLayout.LayoutParams(width, height, gravity));

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(shade);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(d -> runAfterDismiss());
        if (popupInfo.autoOpenSoftInput && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        initPopupContent();
        onCreate();
    }

    private void runAfterDismiss() {
        List<Runnable> tasks = new ArrayList<>(afterDismiss);
        afterDismiss.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    private void focusFirstEditText() {
        final EditText edit = findEditText(this);
        if (edit == null) {
            return;
        }
        edit.requestFocus();
        if (popupInfo.autoOpenSoftInput) {
            edit.post(() -> {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText && view.getVisibility() == VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidthRatio > 0) {
            widthMeasureSpec = cap(widthMeasureSpec, (int) (XPopupUtils.getWindowWidth(getContext()) * maxWidthRatio));
        }
        int maxHeight = getMaxHeight();
        if (maxHeight > 0) {
            heightMeasureSpec = cap(heightMeasureSpec, maxHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static int cap(int spec, int max) {
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(spec) > max) {
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        return spec;
    }
}
