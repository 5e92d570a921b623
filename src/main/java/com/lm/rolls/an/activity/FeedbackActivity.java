/*
 * Shows a help and feedback page in a WebView by posting the user's identity and device details as
 * form data, and lets the page pick files to upload. The WebViewClient keeps ordinary links inside
 * the WebView and hands links of one custom scheme to the system. A chooser request from the page
 * stores its callback in mUploadMessage and starts a GET_CONTENT chooser. onActivityResult then
 * turns the pick into a file Uri, answers the stored callback, and clears it.
 */
package com.lm.rolls.an.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.AppEnv;
import app.util.FilePathHolder;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;

import java.io.File;

/**
 * FeedbackActivity
 * 反馈与帮助
 *
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * Request code used by every chooser start and checked in onActivityResult; results with other
     * request codes are ignored there.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    @BindView(R.id.rl_title_bar)
    public View mTitleBarView;
    @BindView(R.id.tv_title_name)
    public TextView mTitleName;
    @BindView(R.id.webView)
    public WebView mWebView;

    /**
     * Pending page callback, null when no chooser is open. It is raw because it holds
     * ValueCallback<Uri[]> from onShowFileChooser or ValueCallback<Uri> from the openFileChooser
     * overloads.
     */
    public ValueCallback mUploadMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        setTitleBarMarginTop(mTitleBarView);
        initWebView();
    }

    @OnClick(R.id.rl_back)
    public void OnClickView(View view) {
        if (view.getId() == R.id.rl_back)
            finish();
    }

    private void initWebView() {

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                if (url == null) return false;

                try {
                    // If no app handles this scheme, startActivity throws, and returning false
                    // leaves the link to the WebView.
                    if (url.startsWith("weixin://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                // Any other link loads in this same WebView and is reported as handled, so no
                // outside browser opens.
                view.loadUrl(url);
                return true;
            }
        };

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new FileChooserChromeClient());


        /** 获取用户信息 */
        String userId;
        // The user id wins, and the device id is used only when the user id is null or empty.
        if (!TextUtils.isEmpty(AppEnv.getUserId())) {
            userId = AppEnv.getUserId();
        } else {
            userId = ScreenUtils.getDeviceId();/** 无用户 id 时使用设备 id */
        }
        String nick_name = "";
        // For example, id "a1b2c3d4e5f6" gives the user label plus "a1b2c3d4"; an id of eight
        // characters or fewer leaves the name empty before the suffix.
        if (!TextUtils.isEmpty(userId) && userId.length() > 8)
            nick_name = getString(R.string.user) + userId.substring(0, 8);

        // Added in every case, so a short id yields just "-an".
        nick_name += "-" + "an";

        /** 获取用户信息结束 --------- */

        /** 获取系统信息 */
        String clientInfo = ScreenUtils.getDeviceInfo();/** 设备信息 */
        String clientVersion = AppEnv.getVersionName();

        // Becomes the POST body below: key=value pairs joined by &, values encoded, with osVersion
        // sent empty.
        String urlParams = "nickname=" + Uri.encode(nick_name) + "&avatar=https://txc.qq.com/static/desktop/img/products/def-product-logo.png&openid=" + Uri.encode(userId);
        urlParams += "&clientInfo=" + Uri.encode(clientInfo) + "&os=Android&osVersion=&clientVersion=" + Uri.encode(clientVersion);
        /** 获取系统信息结束 ------- */

        mWebView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", urlParams.getBytes());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or one without data counts as no file.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (null == result) {
                // The page gets null rather than being left waiting, and the field is cleared so
                // the next chooser starts fresh.
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }

            // The content Uri is resolved to a filesystem path; if that fails, the page gets null
            // in the same way.
            String realFilePath = FilePathHolder.getPathFromUri(this, result);
            if (TextUtils.isEmpty(realFilePath)) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }

            // The page receives a file Uri built from that path, not the Uri the chooser returned.
            result = Uri.fromFile(new File(realFilePath));
            // From Lollipop on, the WebView asks through onShowFileChooser, whose callback expects
            // an array; earlier it uses an openFileChooser overload expecting one Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mUploadMessage.onReceiveValue(new Uri[]{result});
            else
                mUploadMessage.onReceiveValue(result);

            mUploadMessage = null;
        }
    }

    /**
     * 网页文件选择，结果在 onActivityResult 中回传
     */
    public class FileChooserChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (mUploadMessage != null) {
                // 取消上一次未完成的选择
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            FeedbackActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FeedbackActivity.FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // A null or empty accept type falls back to any type.
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            FeedbackActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        /**
         * capture is not read; only acceptType sets the chooser's type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            FeedbackActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FeedbackActivity.FILECHOOSER_RESULTCODE);
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only the first accepted type is used, and a missing or empty list or type means any type.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                    && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0]))
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            else
                intent.setType("*/*");
            FeedbackActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }
}
