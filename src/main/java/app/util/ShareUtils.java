package app.util;

import android.app.Activity;
import android.content.Intent;

import com.lm.rolls.an.R;

/**
 * 分享：分享应用、邀请好友，都经系统分享面板。
 */
public class ShareUtils {

    public static final int SHARE_APP = 0;

    /**
     * @param type SHARE_APP, the one kind: the app's download page
     */
    public static void share(Activity activity, int type) {
        AppUtils.shareBySystem(activity);
    }

    /**
     * 邀请好友：the online params' invite title and text, with the user id as the invite code.
     */
    public static void shareInvite(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, OnlineParams.getInviteTitle());
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_invite_text,
                OnlineParams.getInviteDesc(), AppEnv.getUserId()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
