/*
 * A styled dialog whose confirm button dismisses it and then runs an optional listener, while
 * cancel only dismisses. onCreate inflates the layout and finds the views, so the text setters
 * work only after show() has triggered onCreate. Before that the view fields are null.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lm.rolls.an.R;

/**
 * A confirm/cancel dialog. Its texts are set after show(), once the views exist.
 */
public class CommonDialog extends Dialog {

    public TextView mTitleTV;
    public TextView mContentTV;
    public TextView mConfirmTV;
    public OnConfirmListener mConfirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public CommonDialog(@NonNull Activity activity) {
        super(activity, R.style.commonDialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        mTitleTV = findViewById(R.id.tv_title);
        mContentTV = findViewById(R.id.tv_content);
        mConfirmTV = findViewById(R.id.tv_confirm);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Dismisses before calling the listener, so the listener can open another screen or dialog
        // without this one still on top.
        mConfirmTV.setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
        });
    }

    public void setConfirmListener(OnConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void setTitleResId(int resId) {
        mTitleTV.setText(resId);
    }

    public void setContentText(int resId) {
        // Forces the content view visible whatever visibility the layout gave it.
        mContentTV.setVisibility(View.VISIBLE);
        mContentTV.setText(resId);
    }

    public void setConfirmText(int resId) {
        mConfirmTV.setText(resId);
    }
}
