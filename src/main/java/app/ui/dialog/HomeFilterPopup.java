/*
 * Shows the film and frame pickers in a full-width, 420 dp high popup at the bottom of the window.
 * The constructor creates both adapters, so refreshData may run before any show. show() inflates
 * the layout only while no content view is set, refreshes both lists and then shows the popup. A
 * tab tap toggles which list is visible and which label takes the accent colour, and film clicks
 * go to the constructor's listener.
 */
package app.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FrameListAdapter;
import app.util.DensityUtils;
import app.util.FrameDataProvider;

import com.lm.rolls.an.R;
import com.lm.rolls.an.adapter.HomeFilterAdapter;

/**
 * 胶卷/相框选择弹窗：a bottom popup with two tabs, the films (HomeFilterAdapter) and the frames
 * (FrameListAdapter). Its views are built on the first show.
 */
public class HomeFilterPopup extends PopupWindow {

    public HomeFilterAdapter mFilterAdapter;
    public FrameListAdapter mFrameListAdapter = new FrameListAdapter();
    public TextView mReelTabTV;
    public TextView mFrameTabTV;
    public RecyclerView mReelRV;
    public ListView mFrameLV;

    public HomeFilterPopup(HomeFilterAdapter.OnItemClickListener listener) {
        // The height is fixed in pixels from 420 dp, so the lists scroll inside it instead of
        // growing the popup.
        super(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(420));
        mFilterAdapter = new HomeFilterAdapter(listener);
        setFocusable(true);
        // Being focusable and outside-touchable lets back and taps outside the popup dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(Activity activity, View anchor) {
        if (getContentView() == null) {
            initView(activity);
        }
        refreshData();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void initView(Activity activity) {
        View view = View.inflate(activity, R.layout.popup_home_filter, null);
        mReelTabTV = view.findViewById(R.id.tv_reel_tab);
        mFrameTabTV = view.findViewById(R.id.tv_frame_tab);
        mReelRV = view.findViewById(R.id.rv_reel);
        mFrameLV = view.findViewById(R.id.lv_frame);
        mReelRV.setLayoutManager(new LinearLayoutManager(activity));
        mReelRV.setAdapter(mFilterAdapter);
        mFrameLV.setAdapter(mFrameListAdapter);
        mReelTabTV.setOnClickListener(v -> onClickTab(false));
        mFrameTabTV.setOnClickListener(v -> onClickTab(true));
        setContentView(view);
        // A newly built content view always opens on the films tab; later shows keep whichever tab
        // was chosen last.
        onClickTab(false);
    }

    /**
     * 切换胶卷/相框列表
     */
    private void onClickTab(boolean isFrame) {
        mReelRV.setVisibility(isFrame ? View.GONE : View.VISIBLE);
        mFrameLV.setVisibility(isFrame ? View.VISIBLE : View.GONE);
        mReelTabTV.setTextColor(ContextCompat.getColor(mReelTabTV.getContext(), isFrame ? R.color.text_secondary : R.color.accent));
        mFrameTabTV.setTextColor(ContextCompat.getColor(mFrameTabTV.getContext(), isFrame ? R.color.accent : R.color.text_secondary));
    }

    /**
     * Rebinds both lists, after a film is chosen or unlocked or the VIP state changed.
     */
    public void refreshData() {
        mFilterAdapter.notifyDataSetChanged();
        // Reloads the frames from FrameDataProvider on every call, while the films adapter only
        // redraws the items it already has.
        mFrameListAdapter.setItems(FrameDataProvider.getFrameList());
    }
}
