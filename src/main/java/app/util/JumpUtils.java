package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lm.rolls.an.activity.WebViewActivity;
import com.lm.rolls.an.network.entity.KeyValueEntity;

/**
 * Opens a jump entry of the online params.
 */
public class JumpUtils {

    /**
     * jumpType "html" opens jumpPath in WebViewActivity; any other type opens schema through its
     * intent (跳转到其他应用).
     */
    public static void jump(Activity activity, KeyValueEntity.JumpLocBean.JumpListBean bean) {
        if (TextUtils.equals(bean.jumpType, "html")) {
            WebViewActivity.start(activity, bean.jumpPath, bean.title);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.schema)));
        } catch (Exception e) {
            // No app handles the schema
            e.printStackTrace();
        }
    }
}
