/*
 * Process-wide helper that builds and shows the app's XPopup dialogs. Callers fetch the shared
 * instance through get, chain setters to store listeners, and then call a show method. Each show
 * method wraps a popup in an anonymous subclass whose callbacks forward to the matching stored
 * listener when it is non-null. Because the listeners are fields of one shared object, a listener
 * set for one dialog stays in place for every later dialog with the same callback type until it is
 * replaced.
 */
package com.meldara.famouscarassociation.widget.xpopup;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.meldara.famouscarassociation.mvvm.bean.CaptchaIndexBean;
import com.meldara.famouscarassociation.mvvm.bean.CommentItem;
import com.meldara.famouscarassociation.mvvm.bean.GoodsDetailBean;
import com.meldara.lib_common.listeners.OnAgreementListener;
import com.meldara.lib_common.listeners.OnConfirmValListener;
import com.meldara.lib_common.listeners.OptionListener;
import com.meldara.lib_upgrade.bean.UpdateBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DialogShowUtil {
    private static DialogShowUtil dialogShowUtil;
    /**
     * Used by showSure, showDownload, showRegister and showCheckReal; it is read when the popup
     * fires, not when the dialog is shown.
     */
    public OnConfirmListener confirmListener;
    /**
     * Used by showSure and showReviseDividendRatio.
     */
    public OnCancelListener cancelListener;
    /**
     * Receives the string result from showRegister, showOrderCancel, showSelectSpec,
     * showDividendRatio, showMarriageSelected, showSexSelected and showPwd.
     */
    public OnConfirmValListener confirmValListener;
    /**
     * Receives the chosen CommentItem's value and types from showShareWxs, showShareWx and
     * showManagement.
     */
    public OptionListener optionListener;
    /**
     * Receives both the confirm and the notinuse callbacks of showAgreement.
     */
    public OnAgreementListener agreementListener;

    /**
     * Double-checked creation: after the first call, the outer null check skips the lock; the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static DialogShowUtil get() {
        if (dialogShowUtil == null) {
            synchronized (DialogShowUtil.class) {
                if (dialogShowUtil == null) {
                    dialogShowUtil = new DialogShowUtil();
                }
            }
        }
        return dialogShowUtil;
    }

    /**
     * Each setter returns this so calls can be chained before a show call, as in
     * get().setOnConfirmListener(l).showSure(...).
     */
    public DialogShowUtil setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DialogShowUtil setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public DialogShowUtil setOnConfirmValListener(OnConfirmValListener confirmValListener) {
        this.confirmValListener = confirmValListener;
        return this;
    }

    public DialogShowUtil setOnSelectItem(OptionListener optionListener) {
        this.optionListener = optionListener;
        return this;
    }

    public DialogShowUtil setOnAgreementListener(OnAgreementListener agreementListener) {
        this.agreementListener = agreementListener;
        return this;
    }

    /**
     * No listeners are wired here; the popup only receives the title, time and code to display.
     */
    public void showCheckPapers(Context context, String title, String time, String code) {
        BasePopupView basePopupView =
                new XPopup.Builder(context)
                        .asCustom(new CheckPapersPopup(context, title, time, code));
        basePopupView.show();
    }

    public void showSure(Context context, String title, String content, String cancelStr, String sureStr) {
        // Neither an outside touch nor the back key closes this dialog.
        BasePopupView p = new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new CustomerSurePopup(context, title, content, cancelStr, sureStr) {
                    // Cancel and confirm each forward only if their own listener is set; an unset
                    // listener leaves that button with no effect outside the popup itself.
                    @Override
                    public void cancel() {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }

                    @Override
                    public void confirm() {
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }
                });
        p.show();
    }

    public void showAgreement(Context context) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new AgreementPopup(context) {
                    @Override
                    public void onConfirm() {
                        if (agreementListener != null) {
                            agreementListener.onConfirm();
                        }
                    }

                    @Override
                    public void notinuse() {
                        if (agreementListener != null) {
                            agreementListener.notinuse();
                        }
                    }
                });
        p.show();
    }

    public void showDownload(Context context, UpdateBean updateBean) {
        // The update dialog cannot be closed by back press, outside touch or drag, and it neither
        // focuses an input nor opens the keyboard; only confirm is forwarded.
        BasePopupView p = new XPopup.Builder(context)
                .autoFocusEditText(false)
                .autoOpenSoftInput(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                .asCustom(new DownLoadApkPopup(context, updateBean) {
                    @Override
                    public void confirm() {
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }
                });
        p.show();
    }

    public void showRegister(Context context, CaptchaIndexBean bean) {
        // Focuses input and opens the keyboard on show. The popup has two confirm callbacks: the
        // no-argument one goes to confirmListener and the string one to confirmValListener, so a
        // caller that needs both outcomes must set both.
        BasePopupView p = new XPopup.Builder(context)
                .autoFocusEditText(true)
                .autoOpenSoftInput(true)
                .asCustom(new RegisterPopup(context, bean) {
                    @Override
                    public void confirm() {
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }

                    @Override
                    public void confirm(@NotNull String value) {
                        if (confirmValListener != null) {
                            confirmValListener.onConfirm(value);
                        }
                    }
                });
        p.show();
    }

    /**
     * Same forwarding as showShareWx and showManagement, but built on ShareWxPopup rather than
     * InvitationPopup.
     */
    public void showShareWxs(Context context) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new ShareWxPopup(context) {
                    @Override
                    public void selectItemBean(@NotNull CommentItem itemBean) {
                        if (optionListener != null) {
                            optionListener.onOptionSelect(itemBean.value, itemBean.types);
                        }
                    }
                });
        p.show();
    }

    public void showShareWx(Context context) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new InvitationPopup(context) {
                    @Override
                    public void selectItemBean(@NotNull CommentItem itemBean) {
                        if (optionListener != null) {
                            optionListener.onOptionSelect(itemBean.value, itemBean.types);
                        }
                    }
                });
        p.show();
    }

    /**
     * The constructor takes totalGasNum before gasNum, the reverse of this method's parameter
     * order. The keyboard is not opened on show.
     */
    public void showCheckReal(Context context, String gasNum, String totalGasNum) {
        BasePopupView p = new XPopup.Builder(context)
                .autoFocusEditText(false)
                .autoOpenSoftInput(false)
                .asCustom(new CheckRealPopup(context, totalGasNum, gasNum) {
                    @Override
                    public void confirm() {
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }
                });
        p.show();
    }

    /**
     * Only the popup's cancel is forwarded; userName is passed to the popup for display or use.
     */
    public void showReviseDividendRatio(Context context, String userName) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new ConfirmComparisonPopup(context, userName) {
                    @Override
                    public void onCancel() {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                });
        p.show();
    }

    /**
     * Forwards the popup's string result to confirmValListener, as do the spec, ratio, marriage,
     * sex and password dialogs below.
     */
    public void showOrderCancel(Context context) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new OrderCancelPopup(context) {
                    @Override
                    public void confirm(@NotNull String value) {
                        if (confirmValListener != null) {
                            confirmValListener.onConfirm(value);
                        }
                    }
                });
        p.show();
    }

    /**
     * The given list is handed to the popup as its options; the picked item's value and types go
     * to optionListener.
     */
    public void showManagement(Context context, List<CommentItem> data) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new SelectCommentPopup(context, data) {
                    @Override
                    public void selectItemBean(@NotNull CommentItem itemBean) {
                        if (optionListener != null) {
                            optionListener.onOptionSelect(itemBean.value, itemBean.types);
                        }
                    }
                });
        p.show();
    }

    /**
     * currentSpec is passed alongside the goods so the popup can start from the present choice;
     * the confirmed spec string goes to confirmValListener.
     */
    public void showSelectSpec(Context context, GoodsDetailBean goods, String currentSpec) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new SelectSpecPopup(context, goods, currentSpec) {
                    @Override
                    public void confirm(@NotNull String value) {
                        if (confirmValListener != null) {
                            confirmValListener.onConfirm(value);
                        }
                    }
                });
        p.show();
    }

    public void showDividendRatio(Context context) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new BonusBilliePopup(context) {
                    @Override
                    public void confirm(@NotNull String value) {
                        if (confirmValListener != null) {
                            confirmValListener.onConfirm(value);
                        }
                    }
                });
        p.show();
    }

    public void showMarriageSelected(Context context) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new MarriageSelectedPopup(context) {
                    @Override
                    public void confirm(@NotNull String value) {
                        if (confirmValListener != null) {
                            confirmValListener.onConfirm(value);
                        }
                    }
                });
        p.show();
    }

    public void showSexSelected(Context context) {
        BasePopupView p = new XPopup.Builder(context)
                .asCustom(new SexSelectedPopup(context) {
                    @Override
                    public void confirm(@NotNull String value) {
                        if (confirmValListener != null) {
                            confirmValListener.onConfirm(value);
                        }
                    }
                });
        p.show();
    }

    public void showPwd(Context context) {
        // Focuses the input and opens the keyboard as soon as the dialog shows; the entered string
        // goes to confirmValListener.
        BasePopupView p = new XPopup.Builder(context)
                .autoFocusEditText(true)
                .autoOpenSoftInput(true)
                .asCustom(new InputPwdPopup(context) {
                    @Override
                    public void confirm(@NotNull String value) {
                        if (confirmValListener != null) {
                            confirmValListener.onConfirm(value);
                        }
                    }
                });
        p.show();
    }
}
