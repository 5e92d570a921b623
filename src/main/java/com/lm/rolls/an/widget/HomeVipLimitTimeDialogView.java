/*
 * Shows a limited-time membership popup as an overlay: an image taken from the online popup
 * settings, hour, minute and second texts and a buy button placed over it at positions scaled from
 * the image's own pixel coordinates, and a close control. The view starts hidden; setData makes it
 * visible, loads the bitmap with Glide and, once ready, lays out the texts, starts the per-second
 * countdown through MyApp.postDelay and plays the show animation. hide and dismiss close it with
 * or without the hide animation and cancel the pending countdown task, while button taps go to
 * OnButtonClickListener.
 */
package com.lm.rolls.an.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.LogUtils;
import app.util.OnlineParams;
import app.util.ScreenUtils;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.network.entity.KeyValueEntity;

public class HomeVipLimitTimeDialogView extends LinearLayout {
    public Context context;
    public ImageView imageView;
    public LinearLayout rootLayout;
    public TextView hourText;
    public TextView minuteText;
    public TextView secondText;
    public TextView buyText;
    public LinearLayout closeLayout;
    /**
     * Popup settings read from OnlineParams in setData; countdown, text layout and text styling
     * all read from this copy.
     */
    public KeyValueEntity.PopupBean popup;
    public OnButtonClickListener onButtonClickListener;

    /**
     * Receives taps on the buy text and the close area; each call is skipped while no listener is
     * set.
     */
    public interface OnButtonClickListener {
        void onBuyClick();

        void onCloseClick();
    }

    public HomeVipLimitTimeDialogView(Context context) {
        this(context, null);
    }

    public HomeVipLimitTimeDialogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeVipLimitTimeDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added with MATCH_PARENT in both directions, so the
        // layout's own root parameters are not used.
        View view = LayoutInflater.from(context).inflate(R.layout.home_dialog_vip_limited_time, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout = view.findViewById(R.id.ll_root);
        imageView = view.findViewById(R.id.iv_img);
        hourText = view.findViewById(R.id.tv_hour);
        minuteText = view.findViewById(R.id.tv_minute);
        secondText = view.findViewById(R.id.tv_second);
        buyText = view.findViewById(R.id.tv_buy);
        closeLayout = view.findViewById(R.id.ll_close);

        buyText.setOnClickListener((v) -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onBuyClick();
            }
        });
        closeLayout.setOnClickListener((v) -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onCloseClick();
            }
        });
        // Hidden until setData runs.
        setVisibility(GONE);
    }

    /**
     * Maps a position from bitmap pixels to displayed size: a bitmap 750 wide shown at 1000 turns
     * x=300 into leftMargin 400. The params object is changed in place; a missing ButtonPos throws
     * before any field is set, and the error is logged.
     */
    private void setTextLayout(TextView textView, int oriW, int oriH, int imgW, int imgH, KeyValueEntity.ButtonPos buttonPos) {
        try {
            MarginLayoutParams params = (MarginLayoutParams) textView.getLayoutParams();
            params.leftMargin = (int) (buttonPos.x * 1.f / oriW * imgW);
            params.topMargin = (int) (buttonPos.y * 1.f / oriH * imgH);
            params.width = (int) (buttonPos.w * 1.f / oriW * imgW);
            params.height = (int) (buttonPos.h * 1.f / oriH * imgH);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("setHourMinuteSecondParams error= " + e);
        }
    }

    /**
     * fontSize is applied in sp, as TextView.setTextSize(float) does; an unparsable fontColor
     * makes Color.parseColor throw, and because the try wraps the whole loop the remaining views
     * keep their old style.
     */
    private void setTextSizeColor(TextView... textViews) {
        if (textViews == null) {
            return;
        }
        try {
            for (TextView textView : textViews) {
                textView.setTextSize(popup.timePos.fontSize);
                textView.setTextColor(Color.parseColor(popup.timePos.fontColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits popup.countdown through DateUtils into hour, minute and second, shows each as two
     * digits (7 gives "07", 0 gives "00") and posts countdownTask again after 1000 ms. A negative
     * countdown or any exception hides the view with the animation, which also cancels the task.
     */
    private void updateCountdown() {
        try {
            if (popup.countdown >= 0) {
                int hour = DateUtils.getHours(popup.countdown);
                if (hour>0) {
                    String time = hour + "";
                    if (hour < 10) {
                        time = "0" + time;
                    }
                    hourText.setText(time);
                } else {
                    hourText.setText("00");
                }

                int minute = DateUtils.getMinutes(popup.countdown);
                if (minute >0) {
                    String time = minute + "";
                    if (minute < 10) {
                        time = "0" + time;
                    }
                    minuteText.setText(time);
                } else {
                    minuteText.setText("00");
                }

                int second = DateUtils.getSeconds(popup.countdown);
                if (second >0) {
                    String time = second + "";
                    if (second < 10) {
                        time = "0" + time;
                    }
                    secondText.setText(time);
                } else {
                    secondText.setText("00");
                }
                MyApp.postDelay(countdownTask, 1000);
            } else {
                hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hide();
        }
    }

    /**
     * Kept as one instance so dismiss hands MyApp.remove the same object that updateCountdown
     * posts.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    private void startShowAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.vip_limit_time_dialog_show_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The close control becomes visible only once the show animation has ended.
                closeLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.startAnimation(animation);
    }

    public void hide() {
        dismiss(false);
    }

    /**
     * With isDirect the view goes GONE at once; otherwise the hide animation plays and the view
     * goes GONE when it ends. The countdown task is removed right away in both cases, not at the
     * animation's end.
     */
    public void dismiss(boolean isDirect) {
        if (isDirect) {
            setVisibility(GONE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.vip_limit_time_dialog_hide_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rootLayout.startAnimation(animation);
        }
        MyApp.remove(countdownTask);
    }

    /**
     * Reloads the popup with the regular img, never the proImg variant.
     */
    public void refreshData() {
        setData(false);
    }

    /**
     * The view becomes visible before loading starts; isVip picks proImg instead of img. A null
     * popup or any other failure before the request closes the view without animation.
     */
    public void setData(boolean isVip) {
        try {
            setVisibility(VISIBLE);
            popup = OnlineParams.getPopupBean();
            String url = popup.img;
            if (isVip) {
                url = popup.proImg;
            }
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A missing or recycled bitmap closes the popup without animation, while a
                    // zero-width bitmap, which the scaling below would divide by, closes it with
                    // the hide animation.
                    if (resource == null || resource.isRecycled()) {
                        dismiss(true);
                        return;
                    }
                    int oriW = resource.getWidth();
                    int oriH = resource.getHeight();
                    if (oriW == 0) {
                        hide();
                        return;
                    }
                    // Display width is the screen minus 40dp, or minus 80dp with 40dp side margins
                    // on large screens.
                    int width = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(40.0f);
                    if (ScreenUtils.isLargeScreen()) {
                        width = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(80.0f);
                        MarginLayoutParams p = (MarginLayoutParams) rootLayout.getLayoutParams();
                        p.leftMargin = p.rightMargin = DensityUtils.dpToPx(40.0f);
                    }
                    // Height keeps the bitmap's aspect ratio: a 750×1000 bitmap shown 1000 wide
                    // gets height 1333. Texts are placed and styled before the bitmap is shown,
                    // and the countdown and show animation start last.
                    int height = (int) (width * (oriH * 1.f / oriW));
                    setTextLayout(hourText, oriW, oriH, width, height, popup.timePos.hour);
                    setTextLayout(minuteText, oriW, oriH, width, height, popup.timePos.minute);
                    setTextLayout(secondText, oriW, oriH, width, height, popup.timePos.second);
                    setTextLayout(buyText, oriW, oriH, width, height, popup.btnPos);
                    setTextSizeColor(hourText, minuteText, secondText);
                    buyText.setText(popup.btnText);
                    imageView.setImageBitmap(resource);
                    updateCountdown();
                    startShowAnimation();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed load closes the popup without animation, which also cancels any
                    // pending countdown.
                    dismiss(true);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Drops the bitmap when Glide clears the target, so the view stops using a
                    // resource Glide may recycle.
                    imageView.setImageDrawable(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismiss(true);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }
}
