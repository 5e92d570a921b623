/*
 * A non-cancelable dialog anchored near the bottom of the screen that shows an invite count and a
 * date; only its tv_furl view closes it. The views are bound in onCreate, which Android runs when
 * the dialog is first shown, so showInvite must be called after show() or tvNumber and tvDate are
 * still null.
 */
package com.lm.rolls.an.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.DensityUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;

public class InviteSuccessDialog extends Dialog {
    @BindView(R.id.tv_number)
    public TextView tvNumber;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    public InviteSuccessDialog(@NonNull Context context) {
        super(context);
    }
    @OnClick({R.id.tv_furl })
    public void OnClick(View view) {
        switch (view .getId()) {
            case R.id.tv_furl:
                dismiss();
                break;
        }
    }

    /**
     * Each value gets one space on each side, so i = 3 and "May 1" display as " 3 " and " May 1 ".
     */
    public void showInvite(int i,String date) {
        tvNumber.setText(" "+i+" ");
        tvDate.setText(" "+date+" ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_success);
         ButterKnife.bind(this);
        // With both switches off, neither the back key nor an outside tap closes the dialog, so
        // the tv_furl click is its only exit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Raises the bottom-gravity window 65dp, converted to pixels, above the screen's bottom
        // edge.
        attr.y = DensityUtils.dpToPx(65.0F);
        attr.gravity = Gravity.BOTTOM;
        window.setAttributes(attr);
        window .setBackgroundDrawableResource(R.drawable.shape_invite_success_bg);
        // Clearing the dim flag keeps the screen behind the dialog at full brightness.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
