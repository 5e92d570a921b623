/*
 * Shows the about screen: after layout and view binding it fills in the version and channel text,
 * the bracketed agreement and policy labels, and an icon chosen by channel. Clicks reach
 * OnClickView, which closes the page, opens one of two HTML documents in WebViewActivity, or feeds
 * a title tap counter that shows the channel in a toast after five quick taps.
 */
package com.lm.rolls.an.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.AppEnv;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.widget.CustomImageView;

/**
 * AboutActivity
 * 关于
 *
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.rl_title_bar)
    public View mTitleBarView;
    @BindView(R.id.tv_title_name)
    public TextView mTitleNameTV;
    @BindView(R.id.tv_version)
    public TextView mVersionTV;
    @BindView(R.id.tv_user_agreement)
    public TextView mUserAgreementTV;
    @BindView(R.id.tv_privacy_policy)
    public TextView mPrivacyPolicyTV;
    @BindView(R.id.iv_icon)
    public CustomImageView mIconIV;

    /**
     * Taps in the current fast run; goes back to zero after the toast or after a pause of 500 ms
     * or more.
     */
    public int mTitleNameClickCount;
    /**
     * Time of the previous title tap in milliseconds; zero means no tap yet, so the very first tap
     * always counts as 1.
     */
    public long mTitleNameLastClickTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks the views up in the
        // window's decor view.
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setTitleBarMarginTop(mTitleBarView);
        initUI();
    }

    @OnClick({R.id.rl_back, R.id.tv_title_name, R.id.tv_user_agreement, R.id.tv_privacy_policy})
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_title_name:
                onClickTitle();
                break;
            case R.id.tv_user_agreement:
                /** 用户协议 */
                intentWebViewActivity(1);
                break;
            case R.id.tv_privacy_policy:
                /** 隐私政策 */
                intentWebViewActivity(0);
                break;
        }
    }

    private void initUI() {
        // For example, version name 2.1.0 on channel "store" gives "v2.1.0_store".
        mVersionTV.setText("v" + AppEnv.getVersionName() + "_" + AppEnv.getChannel());
        mUserAgreementTV.setText("《" + getString(R.string.user_agreement) + "》");
        mPrivacyPolicyTV.setText("《" + getString(R.string.privacy_policy) + "》");
        mTitleNameTV.setVisibility(View.VISIBLE);
        mTitleNameTV.setText(R.string.about);
        // A single channel value gets its own icon; every other channel, including an empty one,
        // gets the default icon.
        if (TextUtils.equals(AppEnv.getChannel(), "huawei"))
            mIconIV.setImageResource(R.mipmap.app_icon_huawei);
        else
            mIconIV.setImageResource(R.mipmap.app_icon);
    }

    /**
     * 跳转 WebViewActivity
     *
     * @param type 0 隐私政策，1 用户协议
     */
    private void intentWebViewActivity(int type) {
        // When the user is not logged in, nothing opens and no message is shown.
        if (!AppEnv.isLoggedIn())
            return;

        // Type 1 picks the agreement, and any other value, not only 0, picks the privacy policy.
        String url = type == 1 ? getString(R.string.user_agreement_html) :
                getString(R.string.privacy_html);

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("intent_web_html", url);
        startActivity(intent);
    }

    /**
     * 连续点击标题5次，吐司显示渠道
     */
    private void onClickTitle() {
        long currentTimeMillis = System.currentTimeMillis();
        // Trace: five taps 200 ms apart give counts 1, 2, 3, 4, 5, and the fifth shows the toast.
        // After a pause of 500 ms or more, the next tap sets the count to 0, so five more quick
        // taps are needed, six in all.
        if (mTitleNameLastClickTime != 0 && currentTimeMillis - mTitleNameLastClickTime >= 500)
            mTitleNameClickCount = 0;
        else
            mTitleNameClickCount++;

        mTitleNameLastClickTime = currentTimeMillis;

        if (mTitleNameClickCount == 5) {
            ToastUtils.showChannelToast(AppEnv.getChannel());
            mTitleNameClickCount = 0;
        }
    }
}
