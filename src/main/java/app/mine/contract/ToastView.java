/*
 * Supplies a Context, shows toast messages and can be dismissed; unlike the others, it does not
 * extend BaseView.
 */
package app.mine.contract;

import android.content.Context;

public interface ToastView {
    Context getContext();

    void showToast(String message);

    void dismiss();
}
