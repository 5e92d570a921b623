package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;

import com.lm.rolls.an.R;

/**
 * The loading dialog shown while a request or a save runs.
 */
public class LoadingDialogs {

    /**
     * @param cancelable whether back or an outside tap may close it
     */
    public static AlertDialog showLoadingWithFlag(Activity activity, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null))
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
