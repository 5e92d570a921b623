/*
 * Shows a page in a full-screen WebView, with optional title text. start packs the address and the
 * title into the Intent, and onCreate reads them back, sets up the WebView and loads the page.
 * While the page runs, http-style links stay in the same WebView and other schemes go to other
 * apps. The Back key walks the WebView history first and closes the screen once there is none.
 */
package com.lm.rolls.an.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.LogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.rl_title_bar)
    public View mTitleBarView;

    @BindView(R.id.tv_title_name)
    public TextView mTitleNameTV;

    @BindView(R.id.webView)
    public WebView mWebView;

    /**
     * htm goes straight to loadUrl in onCreate, so it must be an address the WebView can load.
     */
    public static void start(Context context, String htm, String titleName) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("intent_web_html", htm);
        // The title extra is left out when empty; onCreate then leaves the title view's visibility
        // as the layout sets it.
        if (!TextUtils.isEmpty(titleName)) {
            intent.putExtra("intent_web_title_name", titleName);
        }
        context.startActivity(intent);
    }

    @OnClick(R.id.rl_back)
    public void OnClickView(@NonNull View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // bind must follow setContentView so the @BindView ids can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        setTitleBarMarginTop(mTitleBarView);

        String url = getIntent().getStringExtra("intent_web_html");
        String titleName = getIntent().getStringExtra("intent_web_title_name");
        if (!TextUtils.isEmpty(titleName)) {
            mTitleNameTV.setVisibility(View.VISIBLE);
            mTitleNameTV.setText(titleName);
        }

        // Pages that need scripts or DOM storage would not work without these two settings.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    LogUtils.log("url=" + url);
                    // Returning true after loadUrl keeps the navigation inside this WebView
                    // instead of an outside browser.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                        return true;
                    }
                    // Non-web schemes are handed to other apps
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    // With component and selector cleared, the system picks the handling app from
                    // the action, category and data alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        });

        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the page history; the screen closes only when the history
            // is used up.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            // Blanking the page before finish stops whatever the current page is still running.
            mWebView.loadUrl("about:blank");
            finish();
        }
        return false;
    }
}
