/*
 * A consent dialog that back and outside taps cannot close, so it ends only through agree or
 * disagree. The two link texts open WebViewActivity with their page and title string resources.
 * Agreeing writes false to is_show_privacy_policy before it dismisses the dialog and calls the
 * listener.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.util.PrefUtils;

import com.lm.rolls.an.R;
import com.lm.rolls.an.activity.WebViewActivity;

/**
 * Asks for consent to the user agreement and the privacy policy. Agree stores the consent and runs
 * the listener; disagree leaves the app.
 */
public class PrivacyPolicyDialog extends Dialog {

    public Activity mActivity;
    public OnAgreeListener mAgreeListener;

    public interface OnAgreeListener {
        void onAgree();
    }

    public PrivacyPolicyDialog(@NonNull Activity activity, OnAgreeListener listener) {
        super(activity, R.style.commonDialogStyle);
        mActivity = activity;
        mAgreeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_user_agreement).setOnClickListener(v -> WebViewActivity.start(mActivity,
                mActivity.getString(R.string.user_agreement_html), mActivity.getString(R.string.user_agreement)));
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> WebViewActivity.start(mActivity,
                mActivity.getString(R.string.privacy_html), mActivity.getString(R.string.privacy_policy)));
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            // This is written before the listener runs, so code the listener starts already reads
            // the consent as given.
            PrefUtils.put("is_show_privacy_policy", false);
            dismiss();
            mAgreeListener.onAgree();
        });
        findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            dismiss();
            // Finishes only the activity passed to the constructor.
            mActivity.finish();
        });
    }
}
