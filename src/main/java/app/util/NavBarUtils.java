/*
 * Detects whether the device shows a software navigation bar and how tall it is, and switches a
 * window between immersive, black-bar and restored styles. hasNavigationBar computes its answer
 * once and caches it in hasNavBarCache. It combines the framework's config_showNavigationBar
 * resource with the qemu.hw.mainkeys property, read through reflection. getNavigationBarHeight
 * returns 0 whenever hasNavigationBar reports false. applyDarkNavigationBar saves the window's
 * colour once so restoreNavigationBar can put it back; restoring before any apply leaves the
 * colour unchanged.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.lm.rolls.an.MyApp;

import java.lang.reflect.Method;

/**
 * originalNavBarColor holds the colour seen on the first applyDarkNavigationBar call, and null means
 * not saved.
 */
public class NavBarUtils {
    // 原生导航栏颜色
    public static Integer originalNavBarColor = null;
    /**
     * Calls the hidden SystemProperties.get through reflection; any failure, or API below 19,
     * returns null.
     */
    public static String getSystemProperty() {
        String ret = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                // Get the get method.
                Method get = systemProperties.getDeclaredMethod(
                        "get", String.class);
                get.setAccessible(true);
                ret = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) {

            }

        }
        return ret;
    }

    public static int getNavigationBarHeight() {
        // 导航栏高度
        int navigationBarHeight = 0;
        if (hasNavigationBar()) {
            Resources resources = MyApp.getContext().getResources();
            int navigationBarHeightId =
                    resources.getIdentifier(
                            "navigation_bar_height",
                            "dimen", "android");
            // getIdentifier returns 0 when the dimen does not exist, so the height stays 0.
            if (navigationBarHeightId > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(navigationBarHeightId);
            }
        }
        LogUtils.log("NavigationBarHeight=" + navigationBarHeight);
        return navigationBarHeight;
    }

    /**
     * null means not yet computed; once set, it is reused for the life of the process.
     */
    public static Boolean hasNavBarCache;
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar() {
        if (hasNavBarCache != null) {
            return hasNavBarCache;
        }
        Resources resources = MyApp.getContext().getResources();
        int id =
                resources.getIdentifier(
                        "config_showNavigationBar",
                        "bool", "android");
        if (id != 0) {
            // 判断是否有虚拟按键
            hasNavBarCache = resources.getBoolean(id);
            String sNavBarOverride = NavBarUtils.getSystemProperty();
            // "1" turns the bar off and "0" forces it on; null or any other value keeps the
            // resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNavBarCache = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNavBarCache = true;
            }
        } else { // 判断有无Home键
            // Without the framework resource, a permanent menu key is taken to mean there is no
            // software bar.
            hasNavBarCache = !ViewConfiguration.get(MyApp.getContext()).hasPermanentMenuKey();
        }

        return hasNavBarCache;
    }

    public static void setImmersiveMode(Window window) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Hides both status and navigation bars; IMMERSIVE_STICKY lets a swipe reveal them
                // briefly without clearing these flags.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                // hide nav bar，隐藏导航栏
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                // hide status bar，隐藏状态栏
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isKeyboardShowing(View view) {
        if(view == null) {
            return false;
        }
        // Any difference between the screen height and the view's height counts as showing; a null
        // view gives false.
        return ScreenUtils.getScreenHeight() != view.getHeight();
    }

    // 重置原生导航栏
    public static void restoreNavigationBar(Window window) {
        try {
            // Setting only the layout flags drops the hide and immersive flags set by
            // setImmersiveMode while content still lays out behind the bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 1. 清除沉浸式标志
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE  // 保持布局稳定，避免界面抖动
                );
                // 2. 移除半透明导航栏标志
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // 3. 恢复导航栏颜色（Android 5.0+）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // null means applyDarkNavigationBar never ran on API 21+, so the current
                    // colour is kept.
                    if (originalNavBarColor != null) {
                        window.setNavigationBarColor(originalNavBarColor); // 恢复保存的初始颜色
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置导航栏为黑色（如原生黑色风格）
    public static void applyDarkNavigationBar(Window window) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 1. 设置导航栏为黑色（仅API 21+）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only the first call records the colour, so later calls never overwrite the
                    // saved original with black.
                    if(originalNavBarColor == null) {
                        originalNavBarColor = window.getNavigationBarColor(); // 保存当前颜色
                    }
                    window.setNavigationBarColor(Color.BLACK); // 设置导航栏为黑色
                }
                // 2. 设置布局标志
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
                // 3. 移除半透明导航栏标志
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
