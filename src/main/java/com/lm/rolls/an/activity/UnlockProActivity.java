/*
 * Builds the PRO upgrade screen: a grid of rights, star ratings, scrolling user comments, a login
 * header, a horizontal price list fetched from the server, and a limited-time offer with a
 * per-second countdown. Tapping a price or the offer stores the chosen goods in mClickGoodsBean
 * and opens the pay-choice dialog, or the login screen first when not logged in. Payment,
 * VIP-state and login events arrive through RxBus subscriptions kept in mSubList. A successful
 * payment runs queryUserPro, which saves the pro flag and posts VipStateEvent, and this screen
 * receives that event too and refreshes itself. The countdown keeps going by reposting
 * mLimitTimeRun through MyApp each second until hideVipLimitTime removes it.
 */
package com.lm.rolls.an.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.BaseListAdapter;
import app.adapter.ProStarsAdapter;
import app.ui.dialog.LoadingDialogs;
import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.AppEnv;
import app.util.DateUtils;
import app.util.FontUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.OnlineParams;
import app.common.lib.core.util.PayHelper;
import app.util.PrefUtils;
import app.common.lib.core.util.ProStarsData;
import app.util.ShareUtils;
import app.util.ToastUtils;
import app.util.bus.LoginEvent;
import app.util.bus.PayResultEvent;
import app.util.bus.RxBus;
import app.util.bus.VipStateEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.adapter.CommentAdapter;
import com.lm.rolls.an.adapter.ProPriceAdapter;
import com.lm.rolls.an.adapter.ProRightsRecyclerAdapter;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.camera.StarRatingbar;
import com.lm.rolls.an.dialog.PayChoseDialog;
import com.lm.rolls.an.entity.ProStarsBean;
import com.lm.rolls.an.network.entity.GoodsListEntity;
import com.lm.rolls.an.widget.CommentRecycleView;
import com.lm.rolls.an.widget.HomeVipLimitTimeDialogView;
import com.lm.rolls.an.widget.ListViewOnScrollView;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mSubList and setTitleBarMarginTop, used below without a declaration here, come from
 * BaseActivity.
 */
public class UnlockProActivity extends BaseActivity {

    @BindView(R.id.listViewRights)
    public RecyclerView mRightsView;
    @BindView(R.id.listViewStars)
    public ListViewOnScrollView mStarsListView;
    @BindView(R.id.star)
    public StarRatingbar mStar;
    @BindView(R.id.scrollView)
    public ScrollView mScrollView;
    @BindView(R.id.recyclerViewcomment)
    public CommentRecycleView mCommentView;

    @BindView(R.id.iv_user_img)
    public ImageView mUserImgIV;
    @BindView(R.id.tv_user_name)
    public TextView mUserNameTV;
    @BindView(R.id.tv_user_brief)
    public TextView mUserBriefTV;

    @BindView(R.id.proRecyclerView)
    public RecyclerView mProRecyclerView;
    /**
     * Its click position indexes into mGoodsList; -1 means no regular price is selected, which
     * onLoginEvent checks before resuming a payment.
     */
    public ProPriceAdapter mProPriceAdapter;
    /**
     * A new instance is made on every showChosePayDialog; queryUserPro dismisses it after a
     * confirmed purchase if it is still showing.
     */
    public PayChoseDialog mPayChoseDialog;

    @BindView(R.id.rl_title_bar)
    public View mTitleBarView;
    @BindView(R.id.tv_title_name)
    public TextView mTitleNameTV;

    @BindView(R.id.iv_login_arrow)
    public ImageView mLoginArrowIV;

    @BindView(R.id.tv_invite_title)
    public TextView mInviteTitleTV;
    @BindView(R.id.tv_invite_desc)
    public TextView mInviteDescTV;

    @BindView(R.id.rl_limit_time_vip)
    public RelativeLayout mLimitTimeVipRL;
    @BindView(R.id.ll_limit_time_item)
    public LinearLayout mLimitTimeItemLL;
    @BindView(R.id.rl_invite_friends)
    public RelativeLayout mInviteFriendsRL;

    @BindView(R.id.tv_vip_limit_time_price)
    public TextView mVipLimitTimePriceTV;
    @BindView(R.id.tv_vip_original_price)
    public TextView mVipOriginalPriceTV;

    //倒计时
    @BindView(R.id.tv_hour)
    public TextView mHourTV;
    @BindView(R.id.tv_minute)
    public TextView mMinuteTV;
    @BindView(R.id.tv_second)
    public TextView mSecondTV;

    @BindView(R.id.vipLimitTimeDialogView)
    public HomeVipLimitTimeDialogView mBackVipLimitTimeDialogView;

    /**
     * Holds only the goods that are not time-limited, in the same order as the price adapter, so
     * adapter click positions can index it directly.
     */
    public List<GoodsListEntity.DataBean> mGoodsList = new ArrayList<>();
    /**
     * The goods the pay dialog is built from; it is set from the list or from mLimitGoodsBean just
     * before onClickPay runs.
     */
    public GoodsListEntity.DataBean mClickGoodsBean;
    /**
     * The item whose isTimeLimit is 1; if the server sends several, the last one wins. The
     * countdown timer decrements its countDown field in place.
     */
    public GoodsListEntity.DataBean mLimitGoodsBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unlock_pro);
        // Binding must happen before the init methods below, since every one of them touches bound
        // views.
        ButterKnife.bind(this);

        setTitleBarMarginTop(mTitleBarView);

        //init data
        initUI();
        initLoginData();
        initProRecyclerView();
        initData();
        initRxBus();

        MobclickAgent.onEvent(this, "click_unlock");

        // VIP users never fetch prices; initUI has already hidden the price list for them.
        if (!AppEnv.isVip()) {
            requestGoodsList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops the countdown from rescheduling itself after the
        // screen is gone.
        hideVipLimitTime();
    }

    private void initData() {
        //pros
        ProRightsRecyclerAdapter prosAdapter = new ProRightsRecyclerAdapter();
        // Turning off vertical scrolling leaves the two-column rights grid to the page's
        // ScrollView instead of scrolling on its own.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRightsView.setLayoutManager(manager);
        mRightsView.setAdapter(prosAdapter);

        //star
        BaseListAdapter<ProStarsBean> starsAdapter = new ProStarsAdapter();
        starsAdapter.setItems(ProStarsData.getStars());
        mStarsListView.setAdapter(starsAdapter);
        mStar.setClickable(true);

        //user comments
        CommentAdapter commentAdapter = new CommentAdapter();
        // Comments are laid out in two rows that scroll sideways.
        StaggeredGridLayoutManager mCommentManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        mCommentView.setLayoutManager(mCommentManager);
        mCommentView.setAdapter(commentAdapter);
        mCommentView.start();
    }

    private void initLoginData() {
        //login status
        if (!AppEnv.isLoggedIn()) {
            mUserImgIV.setImageResource(R.mipmap.ic_default_head_img);
            mUserNameTV.setText(R.string.goto_login_register);
            mLoginArrowIV.setVisibility(View.VISIBLE);
        } else {
            mLoginArrowIV.setVisibility(View.GONE);
            // Name and avatar come from saved preferences; an empty name shows placeholder text
            // and an empty URL shows the default head image.
            String userName = PrefUtils.getString("user_name", "");
            if (TextUtils.isEmpty(userName)) {
                userName = "User name is empty";
            }
            mUserNameTV.setText(userName);

            String imgUrl = PrefUtils.getString("user_img", "");
            if (TextUtils.isEmpty(imgUrl)) {
                mUserImgIV.setImageResource(R.mipmap.ic_default_head_img);
            } else {
                ImageLoader.load(this, imgUrl, mUserImgIV);
            }
        }
    }

    private void initProRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mProRecyclerView.setLayoutManager(manager);
        mProPriceAdapter = new ProPriceAdapter();
        // A regular price tap resets the limited-offer item to its unselected background, then
        // picks the goods at the adapter's click position.
        mProPriceAdapter.setOnItemClickListener(() -> {
            //view
            mLimitTimeItemLL.setBackgroundResource(R.drawable.shape_pro_price_item_bg);
            //data
            mClickGoodsBean = mGoodsList.get(mProPriceAdapter.getClickPos());
            onClickPay();
        });
        mProRecyclerView.setAdapter(mProPriceAdapter);
    }

    private void initRxBus() {
        // Each subscription goes into mSubList; the handlers below react to payment results, VIP
        // changes and logins.
        mSubList.add(RxBus.getInstance().toObservable(PayResultEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(payEvent -> onPayResult(payEvent)));

        mSubList.add(RxBus.getInstance().toObservable(VipStateEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(vipStateEvent -> onVipStateChange()));

        mSubList.add(RxBus.getInstance().toObservable(LoginEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> onLoginEvent()));
    }

    private void onLoginEvent() {
        //pay
        if (!AppEnv.isVip() && mProPriceAdapter != null && mProPriceAdapter.getClickPos() != -1) {
            onClickPay();
        }
        // Retries the price fetch when an earlier request left the list empty, for example after
        // an error.
        if (mGoodsList.isEmpty() && !AppEnv.isVip()) {
            requestGoodsList();
        }
        //login
        initLoginData();
    }

    /**
     * Re-runnable: called on create, after VIP changes and after the pro query. On create
     * mGoodsList is still empty, so for non-VIP users the price list keeps its layout visibility
     * until the fetch succeeds.
     */
    private void initUI() {
        mTitleNameTV.setText("PRO");
        mTitleNameTV.setVisibility(View.VISIBLE);

        //list
        if (AppEnv.isVip()) {
            mProRecyclerView.setVisibility(View.GONE);
        } else if (mGoodsList != null && mGoodsList.size() > 0) {
            mProRecyclerView.setVisibility(View.VISIBLE);
        }

        //invite friends
        if (OnlineParams.isInviteEnabled()) {
            String title = OnlineParams.getInviteTitle();
            String desc = OnlineParams.getInviteDesc();
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
                mInviteFriendsRL.setVisibility(View.GONE);
            } else {
                mInviteFriendsRL.setVisibility(View.VISIBLE);
                mInviteTitleTV.setText(title);
                mInviteDescTV.setText(desc);
            }
        } else {
            mInviteFriendsRL.setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies the VIP-dependent layout, then hides the offer and its timer for VIP users or
     * tries to show it for others.
     */
    private void onVipStateChange() {
        initUI();

        if (AppEnv.isVip()) {
            hideVipLimitTime();
        } else {
            showVipLimitTime();
        }
    }

    /**
     * The request carries only goodsModule=vip; on busCode "0" with a non-empty list the items are
     * split into the regular list and the single limited offer.
     */
    private void requestGoodsList() {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsModule", "vip");
        mSubList.add(ApiClient.getInstance()
                .getGoodsList(RequestBuilder.build(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (TextUtils.equals("0", entity.busCode)) {
                        if (entity.list != null && entity.list.size() > 0) {
                            mProRecyclerView.setVisibility(View.VISIBLE);
                            // Clearing first means a repeated fetch, such as the one after login,
                            // replaces the list instead of appending duplicates.
                            mGoodsList.clear();
                            mLimitGoodsBean = null;
                            for (GoodsListEntity.DataBean data : entity.list) {
                                if (data.isTimeLimit == 1) {
                                    mLimitGoodsBean = data;
                                } else {
                                    mGoodsList.add(data);
                                }
                            }
                            mProPriceAdapter.setListData(mGoodsList);
                            // If the offer row is already visible this returns early, so a second
                            // fetch does not start a second countdown chain.
                            showVipLimitTime();
                        } else {
                            ToastUtils.show("data error");
                            mProRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-"0" busCode hides the price list and shows the server's message
                        // when one is given.
                        mProRecyclerView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(entity.busMsg)) {
                            ToastUtils.show(entity.busMsg);
                        }
                    }
                }, e -> {
                    // Network or parsing failures hide the price list as well, so no stale prices
                    // remain tappable.
                    e.printStackTrace();
                    ToastUtils.showError();
                    LogUtils.log("requestGoodsList error:" + e);
                    mProRecyclerView.setVisibility(View.GONE);
                }));
    }

    @OnClick(value = {R.id.ll_login, R.id.rl_back,
            R.id.rl_invite_friends, R.id.rl_limit_time_vip})
    public void OnClickView(View view) {
        // One ButterKnife handler routes four clickable views by id.
        switch (view.getId()) {
            case R.id.ll_login:
                onClickLogin();
                break;
            case R.id.rl_back:
                onClickBack();
                break;
            case R.id.rl_invite_friends:
                showShareDialog();
                break;
            case R.id.rl_limit_time_vip:
                onClickLimitTimeVip();
                break;
            default:
                break;
        }
    }

    private void showVipLimitTime() {
        if (AppEnv.isVip()) {
            mLimitTimeVipRL.setVisibility(View.GONE);
            return;
        }

        // A visible row means its countdown is already ticking; starting another would make it
        // drop two seconds per second.
        if (mLimitTimeVipRL.getVisibility() == View.VISIBLE) {
            return;
        }
        // The offer shows only when a limited item exists and has time left; countDown 0 hides it
        // here.
        if (mLimitGoodsBean != null && mLimitGoodsBean.countDown > 0) {
            mLimitTimeVipRL.setVisibility(View.VISIBLE);
            // Prices are in hundredths. For example, 2550 shows as "25.50" and an originPrice of
            // 4800 shows as "48".
            mVipLimitTimePriceTV.setText(String.format("%d.%02d", mLimitGoodsBean.price / 100, mLimitGoodsBean.price % 100));
            FontUtils.applyFont(mVipLimitTimePriceTV);
            // Integer division drops the cents, so an originPrice of 4850 also shows as "48".
            mVipOriginalPriceTV.setText("" + mLimitGoodsBean.originPrice / 100);
            // setFlags replaces all paint flags with strike-through alone.
            mVipOriginalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            setVipLimitTime();
        } else {
            mLimitTimeVipRL.setVisibility(View.GONE);
        }
    }

    /**
     * Selecting the offer highlights its item and sets the list's click position to -1, so only
     * one selection looks active and onLoginEvent won't resume it.
     */
    private void onClickLimitTimeVip() {
        //view
        mLimitTimeItemLL.setBackgroundResource(R.drawable.shape_pro_price_item_select_bg);
        mProPriceAdapter.setClickPos(-1);
        //data
        mClickGoodsBean = mLimitGoodsBean;
        onClickPay();
    }

    private void onClickBack() {
        // Same conditions as the back key in onKeyDown: the offer dialog appears instead of
        // leaving only once, only when a popup with a positive countdown is configured, and only
        // for non-VIP users.
        if (!MyApp.mIsShowedBackVipLimitTimeDialogView
                && OnlineParams.getPopupBean() != null
                && OnlineParams.getPopupBean().countdown > 0
                && !AppEnv.isVip()) {
            showVipLimitTimeDialog();
        } else {
            finish();
        }
    }

    private void showVipLimitTimeDialog() {
        // The shared flag is set as soon as the dialog is shown, so later back presses finish
        // directly while it stays true.
        MyApp.mIsShowedBackVipLimitTimeDialogView = true;
        mBackVipLimitTimeDialogView.setData(true);
        mBackVipLimitTimeDialogView.setOnButtonClickListener(new HomeVipLimitTimeDialogView.OnButtonClickListener() {
            @Override
            public void onBuyClick() {
                mBackVipLimitTimeDialogView.dismiss(true);
                // Buying from the dialog takes the same path as tapping the offer row.
                onClickLimitTimeVip();
            }

            @Override
            public void onCloseClick() {
                mBackVipLimitTimeDialogView.dismiss(true);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the dialog open, back hides it and then passes the key to default handling;
            // otherwise the first qualifying back press is consumed to show the dialog.
            if (mBackVipLimitTimeDialogView.getVisibility() == View.VISIBLE) {
                mBackVipLimitTimeDialogView.hide();
                return super.onKeyDown(keyCode, event);
            } else {
                if (!MyApp.mIsShowedBackVipLimitTimeDialogView
                        && OnlineParams.getPopupBean() != null
                        && OnlineParams.getPopupBean().countdown > 0
                        && !AppEnv.isVip()) {
                    showVipLimitTimeDialog();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onClickLogin() {
        // Only logged-out users are sent to login; taps are also filtered by AppEnv.isValidClick.
        if (AppEnv.isValidClick() && !AppEnv.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void onClickPay() {
        if (AppEnv.isValidClick()) {
            // Logged-out users go to login first; onLoginEvent reopens the pay flow when they come
            // back logged in.
            if (!AppEnv.isLoggedIn()) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                showChosePayDialog();
                MobclickAgent.onEvent(this, "click_pay");
            }
        }
    }

    private void showChosePayDialog() {
        // The dialog is shown before its goods are set; mClickGoodsBean must be non-null here.
        mPayChoseDialog = new PayChoseDialog(this);
        mPayChoseDialog.show();
        mPayChoseDialog.setGoodsInfo(mClickGoodsBean.goodsName,
                mClickGoodsBean.price,
                mClickGoodsBean.goodsCode, mClickGoodsBean.goodsType);
    }

    private void onPayResult(PayResultEvent eventMessage) {
        // Only payType 1 with code "0" or payType 2 with code "9000" count as success; any other
        // result is ignored and the pay dialog stays open.
        if (eventMessage.payType == 1 && TextUtils.equals("0", eventMessage.code)) {
            PayHelper.onPaySuccess(this::queryUserPro);
        } else if (eventMessage.payType == 2 && TextUtils.equals("9000", eventMessage.code)) {
            PayHelper.onPaySuccess(this::queryUserPro);
        }
    }

    private void queryUserPro() {
        // The loading dialog is dismissed on both the success and the error path.
        Dialog loadingDialog = LoadingDialogs.showLoadingWithFlag(this, false);
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().queryUserPro(RequestBuilder.build(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appUserProEntity -> {
                    loadingDialog.dismiss();
                    if (TextUtils.equals("0", appUserProEntity.busCode)) {
                        // Saves the server's vip value under "is_pro" before refreshing the UI.
                        PrefUtils.put("is_pro", appUserProEntity.vip);
                        initUI();
                        if (mPayChoseDialog != null && mPayChoseDialog.isShowing()) {
                            mPayChoseDialog.dismiss();
                        }

                        //update vip ui
                        RxBus.getInstance().post(new VipStateEvent());
                    } else {
                        if (!TextUtils.isEmpty(appUserProEntity.busMsg)) {
                            ToastUtils.show(appUserProEntity.busMsg);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtils.showError();
                    LogUtils.log("queryUserPro error:" + throwable);
                });
    }

    /**
     * Each tick takes one second off the limited offer and redraws; setVipLimitTime schedules the
     * next tick, forming a chain.
     */
    public Runnable mLimitTimeRun = new Runnable() {
        @Override
        public void run() {
            mLimitGoodsBean.countDown--;
            setVipLimitTime();
        }
    };

    /**
     * Each field is zero-padded to two digits when between 1 and 9, so 7 becomes "07" and zero or
     * less shows "00". At countDown 0 the row shows its last digits and one more tick is
     * scheduled; that tick makes it -1 and the else branch hides the row.
     */
    private void setVipLimitTime() {
        try {
            if (mLimitGoodsBean.countDown >= 0) {
                int hour = DateUtils.getHours(mLimitGoodsBean.countDown);
                if (hour > 0) {
                    String hourStr = "" + hour;
                    if (hour < 10) {
                        hourStr = "0" + hourStr;
                    }
                    mHourTV.setText(hourStr);
                } else {
                    mHourTV.setText("00");
                }
                int minute = DateUtils.getMinutes(mLimitGoodsBean.countDown);
                if (minute > 0) {
                    String minuteStr = "" + minute;
                    if (minute < 10) {
                        minuteStr = "0" + minuteStr;
                    }
                    mMinuteTV.setText(minuteStr);
                } else {
                    mMinuteTV.setText("00");
                }
                int second = DateUtils.getSeconds(mLimitGoodsBean.countDown);
                if (second > 0) {
                    String secondStr = "" + second;
                    if (second < 10) {
                        secondStr = "0" + secondStr;
                    }
                    mSecondTV.setText(secondStr);
                } else {
                    mSecondTV.setText("00");
                }
                // Reposting only while countDown is non-negative is what keeps the one-second
                // chain alive; hideVipLimitTime breaks it.
                MyApp.postDelay(mLimitTimeRun, 1000L);
            } else {
                hideVipLimitTime();
            }
        } catch (Exception e) {
            // Any exception while formatting hides the row and stops the timer instead of leaving
            // a frozen countdown.
            e.printStackTrace();
            hideVipLimitTime();
        }
    }

    private void hideVipLimitTime() {
        // Removing the runnable through MyApp is what stops the chain; hiding the row alone would
        // let the ticks go on.
        mLimitTimeVipRL.setVisibility(View.GONE);
        MyApp.remove(mLimitTimeRun);
    }

    private void showShareDialog() {
        // Login is judged here by an empty user id rather than AppEnv.isLoggedIn; logged-out users
        // go to login instead of sharing.
        if (AppEnv.isValidClick()) {
            String userId = AppEnv.getUserId();
            if (TextUtils.isEmpty(userId)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                ShareUtils.shareInvite(this);
            }
        }
    }
}
