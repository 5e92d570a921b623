/*
 * Startup screen that either asks for privacy-policy consent or goes on to HomeActivity after a
 * one-second delay. The stored "is_show_privacy_policy" flag, true by default, picks the path. On
 * the consent path, HomeActivity is reached only through the dialog's callback, which runs
 * initAfterPrivacy first.
 */
package com.lm.rolls.an.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.ui.dialog.PrivacyPolicyDialog;
import app.util.AppSetup;
import app.util.PrefUtils;
import app.util.StartupUtils;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    /**
     * Delay in milliseconds before HomeActivity opens.
     */
    public static final long INTERVAL = 1000L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        if (PrefUtils.getBoolean("is_show_privacy_policy", true)) {
            showPrivacyPolicyDialog();
        } else {
            // Raises a stored count of 0 to 1 and writes any other value back unchanged, so a 0
            // never survives this screen.
            int newContentDialogNum = PrefUtils.getInt("new_content_dialog_num");
            if (newContentDialogNum == 0) {
                newContentDialogNum += 1;
                PrefUtils.put("new_content_dialog_num", newContentDialogNum);
            } else {
                PrefUtils.put("new_content_dialog_num", newContentDialogNum);
            }
            startHomeActivity();
        }
    }

    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, () -> {
            AppSetup.initAfterPrivacy();
            startHomeActivity();
        });
        dialog.show();
    }

    private void startHomeActivity() {
        // prepare runs at once; only the switch to HomeActivity waits INTERVAL.
        StartupUtils.prepare();
        MyApp.postDelay(() -> {
            startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
            // finish removes the welcome screen, so Back from the home screen does not return to
            // it.
            finish();
        }, INTERVAL);
    }

}
