/*
 * Shows the detail page for one filter reel, with a use button whose label, enabled state and
 * action follow the reel's unlock rule. onCreateView reads a position and a collected flag from
 * the arguments and picks the HomeFilterBean from the collected list or the home list. It fills
 * the views, runs setUseText and subscribes to VIP and filter-use events. setUseText derives
 * mIsNeedUnlock from saved preferences and VIP state. A tap either opens ReelUnlockDialog or saves
 * this reel's model as the one in use and posts FilterUseEvent, which makes subscribed instances
 * recompute their buttons.
 */
package com.lm.rolls.an.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppEnv;
import app.util.CollectDataProvider;
import app.util.FontUtils;
import app.util.HomeFilterData;
import app.util.PrefUtils;
import app.util.StatusBarUtils;
import app.util.bus.FilterUseEvent;
import app.util.bus.RxBus;
import app.util.bus.VipStateEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseFragment;
import com.lm.rolls.an.dialog.ReelUnlockDialog;
import com.lm.rolls.an.entity.HomeFilterBean;

import rx.android.schedulers.AndroidSchedulers;

public class FragmentReelDetail extends BaseFragment {

    /**
     * Keys written by newInstance and read back in onCreateView.
     */
    public static final String KEY_POS = "key_pos";
    public static final String KEY_IS_COLLECT = "key_is_collect";
    @BindView(R.id.iv_reel_big_img)
    public ImageView mReelBigImgIV;

    @BindView(R.id.tv_reel_name)
    public TextView mReelNameTV;

    @BindView(R.id.tv_reel_desc)
    public TextView mReelDescTV;

    @BindView(R.id.iv_reel)
    public ImageView mReelIV;

    @BindView(R.id.tv_reel_model)
    public TextView mReelModelTV;

    @BindView(R.id.tv_lock_type)
    public TextView mLockTypeTV;

    @BindView(R.id.tv_use)
    public TextView mUseTV;

    /**
     * Index into whichever list mIsCollect selects; see initData for the offset on the home list.
     */
    public int mPos;
    public boolean mIsCollect;
    /**
     * Set only by setUseText and read by onClickUse. It is left unchanged while this reel is the
     * chosen one, when the button is disabled.
     */
    public boolean mIsNeedUnlock;
    public HomeFilterBean mFilterBean;
    /**
     * Created on first need and reused for later taps.
     */
    public ReelUnlockDialog mReelUnlockDialog;

    public static Fragment newInstance(int pos, boolean isCollect) {

        Bundle args = new Bundle();
        args.putInt(KEY_POS, pos);
        args.putBoolean(KEY_IS_COLLECT, isCollect);

        FragmentReelDetail fragment = new FragmentReelDetail();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getArguments() is non-null only for instances made by newInstance.
        mPos = getArguments().getInt(KEY_POS);
        mIsCollect = getArguments().getBoolean(KEY_IS_COLLECT);
        View view = inflater.inflate(R.layout.fragment_reel_detail, null);
        ButterKnife.bind(this, view);

        // Moves the big image below the status bar; the cast needs a parent that gives
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mReelBigImgIV.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(getActivity());
        // initData must run before setUseText, which reads mFilterBean's reelModel and unlockType.
        initData();
        setUseText();
        initRxBus();
        return view;
    }

    private void initData() {
        if (mIsCollect) {
            // The collected list is indexed by mPos directly.
            mFilterBean = CollectDataProvider.getCollectList().get(mPos);
        } else {
            // The home list is read one past mPos, so pos 0 gives element 1. The cast throws if
            // that element isn't a HomeFilterBean, and a pos past the end throws
            // IndexOutOfBoundsException.
            mFilterBean = (HomeFilterBean) HomeFilterData.getDataList().get(mPos + 1);
        }
        mReelBigImgIV.setImageResource(mFilterBean.bigImgId);
        // Example: a name string X shows as "#X#".
        mReelNameTV.setText("#" + getString(mFilterBean.reelNameId) + "#");
        // These ints go to setText(int), so they must be string resource ids.
        mReelDescTV.setText(mFilterBean.reelDescId);
        mReelIV.setImageResource(mFilterBean.reelId);
        mReelModelTV.setText(mFilterBean.reelModel);
        FontUtils.applyFont(mReelModelTV);
        mLockTypeTV.setText(mFilterBean.unlockTypeId);
    }

    /**
     * Neither event's content is used; each just reruns setUseText, which rereads preferences and
     * VIP state.
     */
    private void initRxBus() {
        mSubList.add(RxBus.getInstance()
                .toObservable(VipStateEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((VipStateEvent vipStateEvent) -> {
                    setUseText();
                }));
        mSubList.add(RxBus.getInstance()
                .toObservable(FilterUseEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((FilterUseEvent filterUseEvent) -> {
                    setUseText();
                }));
    }

    /**
     * Only tv_use is wired to this handler.
     */
    @OnClick(R.id.tv_use)
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.tv_use:
                onClickUse();
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the mIsNeedUnlock left by the latest setUseText.
     */
    private void onClickUse() {
        if (mIsNeedUnlock) {
            showUnlockDialog();
        } else {
            useFilter();
        }
    }

    private void useFilter() {
        // setUseText reads this same key. The event posted next makes subscribed instances, this
        // one included, refresh their buttons.
        PrefUtils.putString("use_reel_model", mFilterBean.reelModel);
        RxBus.getInstance().post(new FilterUseEvent());
    }

    private void setUseText() {
        String useReelModel = PrefUtils.getString("use_reel_model", "");
        // The reel in use shows the chosen label on a disabled button, so it can't be tapped
        // again.
        if (TextUtils.equals(useReelModel, mFilterBean.reelModel)) {
            mUseTV.setText(R.string.has_chosen);
            mUseTV.setEnabled(false);
        } else {
            mUseTV.setEnabled(true);

            // Starts locked with the unlock label. Each case below can only lift the lock, so an
            // unknown unlockType stays locked.
            int useTextResId = R.string.unlock;
            mIsNeedUnlock = true;
            int photoCount = PrefUtils.getInt("shoot_photo_count");
            // Example: photoCount 10 without VIP unlocks types 3 and 6 but not 7, which needs 39.
            // VIP unlocks every type from 2 to 13.
            switch (mFilterBean.unlockType) {
                // Type 1 is free for everyone.
                case 1:
                    mIsNeedUnlock = false;
                    useTextResId = R.string.use;
                    break;
                case 2:
                    // Types 2, 4 and 5 open on a saved preference flag instead of a photo count.
                    if (PrefUtils.getBoolean("is_watermark_lock", false) || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 3:
                    if (photoCount >= 3 || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 4:
                    if (PrefUtils.getBoolean("is_share_lock", false) || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 5:
                    if (PrefUtils.getBoolean("is_feedback_lock", false) || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 6:
                    if (photoCount >= 10 || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 7:
                    if (photoCount >= 39|| AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 8:
                    if (photoCount >= 106 || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 9:
                    if (photoCount >= 199 || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 10:
                    if (photoCount >= 369 || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 11:
                    if (photoCount >= 699 || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 12:
                    if (photoCount >= 1099 || AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                case 13:
                    // Type 13 opens only for VIP users.
                    if (AppEnv.isVip()) {
                        mIsNeedUnlock = false;
                        useTextResId = R.string.use;
                    }
                    break;
                default:
                    break;
            }

            // The text is set once, after the switch has chosen the resource.
            mUseTV.setText(useTextResId);
        }
    }

    /**
     * The dialog is reused, and bindFilter runs on every show so it always holds the current reel.
     */
    private void showUnlockDialog() {
        if (mReelUnlockDialog == null) {
            mReelUnlockDialog = new ReelUnlockDialog(getActivity());
        }
        mReelUnlockDialog.show();
        mReelUnlockDialog.bindFilter(mFilterBean);
    }
}
