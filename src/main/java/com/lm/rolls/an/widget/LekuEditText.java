/*
 * An EditText that is always built on the application context of whatever Context it is given, and
 * that clears its View.mParent field by reflection each time it is detached from a window. The
 * static initializer looks up that private field once and makes it accessible. If the lookup
 * throws, parentField stays null and detaching skips the clearing.
 */
package com.lm.rolls.an.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

@SuppressLint({"AppCompatCustomView", "SoonBlockedPrivateApi"})
public class LekuEditText extends EditText {

    public LekuEditText(Context context) {
        // Each constructor hands the super class context.getApplicationContext(), so the view's
        // own context is the application context and not the Context passed in.
        super(context.getApplicationContext());
    }

    public LekuEditText(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public LekuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public LekuEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context.getApplicationContext(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            //通过反射清空View的mParent引用
            if (parentField != null) {
                // The field is cleared before the super call below. Any reflection failure is
                // printed and swallowed, so the normal detach still runs.
                parentField.set(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDetachedFromWindow();
    }

    public static Field parentField;//View.mParent字段
    static {
        try {
            // This runs once per class load, and every instance shares the result. The lookup
            // depends on the platform keeping a private field named mParent on View.
            parentField = View.class.getDeclaredField("mParent");
            parentField.setAccessible(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
