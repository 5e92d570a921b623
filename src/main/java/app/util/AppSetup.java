/*
 * Runs one-time setup once the stored privacy-prompt flag has been cleared. initAfterPrivacy sets
 * initialized first, so later calls do nothing. Only in the main process does it fetch the OAID
 * and online parameters; in every process it then initializes the SDKs and picks the media folder
 * path. fetchOaid fills the static oaid field asynchronously from a listener callback.
 */
package app.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.File;

public class AppSetup {
    public static String oaid = "";
    public static boolean initialized;
    public static void fetchOaid() {
        UMConfigure.getOaid(MyApp.getContext(), new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaidStr) {
                // An empty result leaves the previous value, "" by default, in place, and the
                // value is logged either way.
                if(!TextUtils.isEmpty(oaidStr)) {
                    oaid = oaidStr;
                }
                LogUtils.log("oaid=" + oaid );
            }
        });
    }

    public static void  initAfterPrivacy() {
        // 用户同意隐私协议后再初始化
        if (!initialized && !PrefUtils.getBoolean("is_show_privacy_policy", true)) {
            initialized = true;
            // oaid,在线参数请求当且仅当主进程启动
            String processName = AppEnv.getProcessName(MyApp.getContext());
            boolean isMainProcess = TextUtils.equals(processName,
                    MyApp.getContext().getPackageName());
            if (isMainProcess) {
                fetchOaid();
                OnlineParams.loadOnlineParams();
            }
            SdkInit.init();
            initFilePath();
        }
    }

    public static void initFilePath() {
        try {
            String sdcardPath = Environment.getExternalStorageDirectory().getPath()
                    + "/" + MyApp.getContext().getString(R.string.app_name);
            String picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                    + "/" + MyApp.getContext().getString(R.string.app_name);
            // The Pictures/app-name folder is chosen when the app-named folder at the storage root
            // does not exist, or on Android 11+ without all-files access; otherwise the root
            // folder is used.
            boolean lowSystem = !new File(sdcardPath).exists()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && !Environment.isExternalStorageManager());
            FilePathHolder.filePath = lowSystem ? picturePath : sdcardPath;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("initFilePath err= " + e);
        }
    }
}
