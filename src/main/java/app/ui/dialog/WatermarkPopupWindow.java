/*
 * Lets the user switch the date watermark on or off and pick its style, keeping both in PrefUtils.
 * The view, adapter and popup settings are built on the first show. Each show then redraws the
 * switch icon from watermark_switch and rebinds the list. Item taps go to the constructor's
 * listener. refresh and the switch use views that exist only after the first show, so refresh must
 * not run earlier.
 */
package app.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PrefUtils;
import app.util.WatermarkManager;
import app.util.bus.RxBus;
import app.util.bus.UnlockEvent;

import com.lm.rolls.an.R;
import com.lm.rolls.an.adapter.WatermarkAdapter;

/**
 * 日期水印设置：开关 watermark_switch 和水印列表，选中项存为 watermark_num。
 */
public class WatermarkPopupWindow extends PopupWindow {

    public WatermarkAdapter.OnWatermarkClickListener mOnWatermarkClickListener;
    public WatermarkAdapter mWatermarkAdapter;
    public ImageView mSwitchIV;

    public WatermarkPopupWindow(WatermarkAdapter.OnWatermarkClickListener listener) {
        mOnWatermarkClickListener = listener;
    }

    /**
     * Shows at the bottom of the anchor's window; the views are built on the first show.
     */
    public void show(Activity activity, View anchor) {
        // The adapter doubles as the built flag: it stays null until this block has run once.
        if (mWatermarkAdapter == null) {
            View view = View.inflate(activity, R.layout.popup_setup_watermark, null);
            mSwitchIV = view.findViewById(R.id.iv_switch_watermark);
            mSwitchIV.setOnClickListener((view1) -> onClickSwitch());
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            mWatermarkAdapter = new WatermarkAdapter(activity);
            mWatermarkAdapter.setOnItemClickListener(mOnWatermarkClickListener);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(mWatermarkAdapter);
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setSwitchUI();
        mWatermarkAdapter.notifyDataSetChanged();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * After a choice: the marked watermark becomes watermark_num and the watermark turns on. The
     * first choice earns the setup unlock (is_watermark_lock).
     */
    public void refresh() {
        // Stores the index of the marked item. If several are marked the last one wins, and if
        // none is, watermark_num keeps its old value.
        for (int i = 0; i < WatermarkManager.getWatermarkList().size(); i++) {
            if (WatermarkManager.getWatermarkList().get(i).markSwitch) {
                PrefUtils.put("watermark_num", i);
            }
        }
        PrefUtils.put("watermark_switch", true);
        // This flag makes the UnlockEvent post at most once, on the first refresh.
        if (!PrefUtils.getBoolean("is_watermark_lock", false)) {
            PrefUtils.put("is_watermark_lock", true);
            RxBus.getInstance().post(new UnlockEvent());
        }
        setSwitchUI();
        mWatermarkAdapter.notifyDataSetChanged();
    }

    private void onClickSwitch() {
        // Toggles the stored switch with false as the default, so the first tap on a fresh install
        // turns it on.
        PrefUtils.put("watermark_switch", !PrefUtils.getBoolean("watermark_switch", false));
        setSwitchUI();
    }

    private void setSwitchUI() {
        mSwitchIV.setImageResource(PrefUtils.getBoolean("watermark_switch", false) ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }
}
