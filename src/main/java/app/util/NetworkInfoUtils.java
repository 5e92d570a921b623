/*
 * Reads connectivity, foreground state and signing-certificate digests through platform services
 * obtained from MyApp's context. getSignatureHash loads the package's signatures with
 * getSignatures and formats the first one with signatureToHex, which hashes the certificate bytes
 * and renders lowercase hex. isNetworkAvailable builds on getActiveNetworkInfo.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.lm.rolls.an.MyApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class NetworkInfoUtils {
    /**
     * Passed to MessageDigest as the algorithm name; getSignatureHash produces a hash only when
     * given exactly this string.
     */
    public static final String SHA1_ALGORITHM = "SHA1";
    public static NetworkInfo getActiveNetworkInfo() {
        Context context = MyApp.getContext();
        @SuppressLint("WrongConstant") ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo();
    }

    /**
     * 将签名字符串转换成需要的字符串形式
     * "abf156aad...d3cf5471"
     *
     * @param sign          签名二进制源
     * @param hashAlgorithm 哈希算法
     * @return 格式化后的签名字符串
     */
    public static String signatureToHex(final Signature sign, final String hashAlgorithm) {
        // Returned unchanged when the algorithm is unavailable.
        String resultStr = "error!";

        final byte[] rawCert = sign.toByteArray();
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(hashAlgorithm);
            if (messageDigest != null) {
                final byte[] digest = messageDigest.digest(rawCert);
                final StringBuilder hexString = new StringBuilder();
                // OR-ing a masked byte with 0x100 always gives three hex digits, and substring(1,
                // 3) keeps the last two. e.g. byte 0x0a gives 0x10a, then "10a", then "0a"; a
                // negative byte such as -1 is masked to 0xff first.
                for (final byte aDigest : digest) {
                    // 每个字节补足两位十六进制
                    hexString.append(Integer.toHexString((0x100) | (aDigest & 0xff)).substring(1, 3)); // len==2
                }
                resultStr = hexString.toString();
            }
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return resultStr;
    }

    /**
     * 获取所有的签名信息
     *
     * @return Signature[] /null/长度为0
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static Signature[] getSignatures(final String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = MyApp.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An unknown package name returns null.
        return null;
    }

    /**
     * 获取签名SHA1摘要字符串
     *
     * @return 摘要字符串 /null /error!
     */
    @SuppressLint("StaticFieldLeak")
    public static String getSignatureHash(final String packageName, final String hashAlgorithm) {
        final Signature[] signatures = getSignatures(packageName);
        if (signatures == null) {
            return null;
        }
        // Only the first signature is ever formatted; any other algorithm name, e.g. "SHA-256",
        // falls through to null.
        for (final Signature sign : signatures) {
            if (SHA1_ALGORITHM.equals(hashAlgorithm)) {
                return signatureToHex(sign, SHA1_ALGORITHM);
            }
        }

        return null;
    }

    public static boolean isAppInForeground() {
        Context context = MyApp.getContext();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = MyApp.getContext().getPackageName();
        if (Build.VERSION.SDK_INT >= 3) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only the process named exactly like the package counts, so processes with a
                    // ":suffix" name are ignored, and only IMPORTANCE_FOREGROUND returns true.
                    if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // No active network gives a null info and therefore false.
        return info != null && info.isAvailable();
    }
}
