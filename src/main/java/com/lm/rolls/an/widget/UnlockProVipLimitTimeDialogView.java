/*
 * A full-screen overlay that shows a time-limited offer card and reports clicks to a
 * DialogClickListener. show() makes the overlay visible, reads the popup data from OnlineParams,
 * and loads the card background with Glide. Once the bitmap arrives, the card width comes from the
 * screen width and its height from the bitmap's aspect ratio. The digits, buy button and decline
 * row are placed as fractions of that card size, then the countdown and enter animation start. The
 * countdown reposts countdownRunnable every second until hide() or hideView() removes it, or until
 * a negative countdown or an error hides the view.
 */
package com.lm.rolls.an.widget;

import android.content.Context;
import android.graphics.Bitmap;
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
import app.util.ScreenUtils;
import app.util.OnlineParams;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.network.entity.KeyValueEntity;

public class UnlockProVipLimitTimeDialogView extends LinearLayout {

    public Context context;

    public LinearLayout rootLayout;
    public View topView;
    public ImageView iconImage;
    public TextView hourText, minuteText, secondText;
    public TextView buyText;
    public LinearLayout notBuyLayout;

    /**
     * The left, digit-size and buy-width ratios scale by card width; the top and buy-height ratios
     * scale by card height. For example, a 960 px wide card puts the hour box (0.46037) at a left
     * margin of 441 px.
     */
    public float hourLeftRatio = 0.46037f;
    public float hourTopRatio = 0.63181f;
    public float digitSizeRatio = 0.05488f;
    public float minuteLeftRatio = 0.56400f;
    public float minuteTopRatio = 0.63181f;
    public float secondLeftRatio = 0.66616f;
    public float secondTopRatio = 0.63181f;

    public float buyLeftRatio = 0.31555f;
    public float buyTopRatio = 0.71060f;
    public float buyWidthRatio = 0.36890f;
    public float buyHeightRatio = 0.09169f;
    public float notBuyTopRatio = 0.88968f;

    public DialogClickListener listener;

    public UnlockProVipLimitTimeDialogView(Context context) {
        this(context, null);
    }

    public UnlockProVipLimitTimeDialogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so every instance is inflated and starts
     * hidden.
     */
    public UnlockProVipLimitTimeDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Set by show() and read by every countdown tick. If a tick runs before show(), the null
     * access is caught and the view hides.
     */
    public KeyValueEntity.PopupBean popup;

    public void show(){
        try{
            setVisibility(View.VISIBLE);
            popup = OnlineParams.getPopupBean();
            // The load is asynchronous, so all sizing happens in onResourceReady. Any failure or
            // unusable bitmap ends in hide().
            Glide.with(context).asBitmap().load(R.mipmap.ic_pro_vip_limit_time_dialog_bg).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide calls this when it releases the bitmap, so the ImageView drops its
                    // reference to it.
                    iconImage.setImageDrawable(null);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    hide();
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if(resource != null && !resource.isRecycled()){
                        int drawableWidth = resource.getWidth();
                        int drawableHeight= resource.getHeight();
                        // This guard prevents a division by zero in the aspect-ratio calculation
                        // below.
                        if(drawableWidth == 0){
                            hide();
                            return;
                        }
                        // For example, on a 1080 px wide screen at density 3, the card is 1080 -
                        // 120 = 960 px wide. On a large screen it is 1080 - 240 = 840 px, and
                        // rootLayout gets 40 dp side margins.
                        int margin = DensityUtils.dpToPx(40.0f);
                        int windowWidth = ScreenUtils.getScreenWidth() - margin;
                        if(ScreenUtils.isLargeScreen()){
                            windowWidth = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(80.0f);
                            ((MarginLayoutParams)rootLayout.getLayoutParams()).leftMargin = DensityUtils.dpToPx(40.0f);
                            ((MarginLayoutParams)rootLayout.getLayoutParams()).rightMargin = DensityUtils.dpToPx(40.0f);

                        }
                        // The card height keeps the bitmap's aspect ratio. A 700x1000 bitmap at
                        // 960 px width gives (1000 / 700) * 960 = 1371 px.
                        int windowHeight = (int) ((drawableHeight * 1.0f / drawableWidth) * windowWidth);
                        int screenHeight = ScreenUtils.getScreenHeight();

                        // topView takes half of the leftover screen height, which centres the card
                        // vertically.
                        topView.getLayoutParams().height = (screenHeight - windowHeight) / 2;

                        MarginLayoutParams hourMargin = (MarginLayoutParams)hourText.getLayoutParams();
                        hourMargin.leftMargin = (int) (hourLeftRatio * windowWidth);
                        hourMargin.topMargin = (int) (hourTopRatio * windowHeight);
                        // Each digit box is square, with both sides taken from the card width.
                        hourMargin.width = (int) (digitSizeRatio * windowWidth);
                        hourMargin.height = (int) (digitSizeRatio * windowWidth);

                        MarginLayoutParams minuteMargin = (MarginLayoutParams)minuteText.getLayoutParams();
                        minuteMargin.leftMargin = (int) (minuteLeftRatio * windowWidth);
                        minuteMargin.topMargin = (int) (minuteTopRatio * windowHeight);
                        minuteMargin.width = (int) (digitSizeRatio * windowWidth);
                        minuteMargin.height = (int) (digitSizeRatio * windowWidth);

                        MarginLayoutParams secondMargin = (MarginLayoutParams)secondText.getLayoutParams();
                        secondMargin.leftMargin = (int) (secondLeftRatio * windowWidth);
                        secondMargin.topMargin = (int) (secondTopRatio * windowHeight);
                        secondMargin.width = (int) (digitSizeRatio * windowWidth);
                        secondMargin.height = (int) (digitSizeRatio * windowWidth);

                        MarginLayoutParams btnMargin = (MarginLayoutParams)buyText.getLayoutParams();
                        btnMargin.leftMargin = (int) (buyLeftRatio * windowWidth);
                        btnMargin.topMargin = (int) (buyTopRatio * windowHeight);
                        btnMargin.width = (int) (buyWidthRatio * windowWidth);
                        // Unlike the digit boxes, the button height scales by the card height
                        // while its width scales by the card width.
                        btnMargin.height = (int) (buyHeightRatio * windowHeight);

                        MarginLayoutParams notBuyMargin = (MarginLayoutParams)notBuyLayout.getLayoutParams();
                        notBuyMargin.topMargin = (int) (notBuyTopRatio * windowHeight);
                        notBuyLayout.setVisibility(VISIBLE);

                        iconImage.setImageBitmap(resource);
                        // The first tick runs at once; later ticks come from countdownRunnable.
                        updateCountdown();
                        showEnterAnimation();
                    }else{
                        hide();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            hide();
        }
    }

    private void showEnterAnimation(){
        Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.vip_limit_time_dialog_show_anim);
        rootLayout.startAnimation(showAnimation);
    }

    private void updateCountdown(){
        try{
            // A negative countdown hides the view, so no further tick is scheduled.
            if(popup.countdown >= 0){
                int hour = DateUtils.getHours(popup.countdown);
                // Values 1 to 9 are zero-padded ("7" becomes "07"), and 0 or below shows "00". The
                // minute and second fields follow the same rule.
                if(hour > 0){
                    String hourStr = hour + "";
                    if(hour < 10){
                        hourStr = "0" + hourStr;
                    }
                    hourText.setText(hourStr);
                }else{
                    hourText.setText("00");
                }
                int minute = DateUtils.getMinutes(popup.countdown);
                if(minute > 0){
                    String minuteStr = minute + "";
                    if(minute < 10){
                        minuteStr = "0" + minuteStr;
                    }
                    minuteText.setText(minuteStr);
                }else{
                    minuteText.setText("00");
                }
                int second = DateUtils.getSeconds(popup.countdown);
                if(second > 0){
                    String secondStr = second + "";
                    if(second < 10){
                        secondStr = "0" + secondStr;
                    }
                    secondText.setText(secondStr);
                }else{
                    secondText.setText("00");
                }
                // Each tick schedules the next one through MyApp.postDelay, which keeps the
                // display refreshing once a second while the view is shown.
                MyApp.postDelay(countdownRunnable, 1000L);
            }else{
                hide();
            }
        }catch (Exception e){
            e.printStackTrace();
            hide();
        }
    }
    /**
     * This is kept as a single field so the instance posted by updateCountdown is the same one
     * MyApp.remove cancels in hideView.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    private void initViews(Context context) {
        this.context = context;
        // The layout is inflated without a parent, then added with MATCH_PARENT in both directions
        // so it fills this LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.unlock_pro_dialog_vip_limited_time, null);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout = rootView.findViewById(R.id.ll_root);
        topView = rootView.findViewById(R.id.v_top);
        iconImage = rootView.findViewById(R.id.iv_img);
        hourText = rootView.findViewById(R.id.tv_hour);
        minuteText = rootView.findViewById(R.id.tv_minute);
        secondText = rootView.findViewById(R.id.tv_second);
        buyText = rootView.findViewById(R.id.tv_buy);
        notBuyLayout = rootView.findViewById(R.id.ll_not_buy);
        buyText.setOnClickListener(view -> {
            if(listener != null){
                listener.onBuyClick();
            }
        });
        rootLayout.setOnClickListener(v -> {
            if(listener != null){
                listener.onRootClick();
            }
        });

        // The overlay stays GONE until show() is called.
        setVisibility(GONE);
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. It only stores the
     * listener used by the buy and root click handlers, and sets no click handler on this view
     * itself.
     */
    public void setOnClickListener(DialogClickListener listener){
        this.listener = listener;
    }

    public void hide(){
        hideView(false);
    }

    /**
     * With true the view disappears at once. Otherwise the hide animation plays on rootLayout, and
     * GONE is set when it ends.
     */
    public void hideView(boolean isImmeHidden){
        if(isImmeHidden){
            setVisibility(View.GONE);
        }else{
            Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.vip_limit_time_dialog_hide_anim);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootLayout.startAnimation(hideAnimation);
        }
        // This runs in both branches, so the countdown stops as soon as hiding begins, even while
        // the hide animation is still playing.
        MyApp.remove(countdownRunnable);
    }

    /**
     * Callbacks for a tap on the buy button and a tap anywhere else on the card root.
     */
    public interface DialogClickListener{
        void onBuyClick();
        void onRootClick();
    }

}
