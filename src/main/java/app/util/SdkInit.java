package app.util;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the analytics SDK once the privacy policy is agreed to.
 */
public class SdkInit {

    public static void init() {
        UMConfigure.init(MyApp.getContext(), MyApp.getContext().getString(R.string.umeng_app_key),
                AppEnv.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
