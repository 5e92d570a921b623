/*
 * A popup that lists permission descriptions in a vertical RecyclerView and stays open until its
 * tv_continue button is tapped. The constructor copies the given beans into its own list, inflates
 * the layout and wires the button. It sets the content view before building the list, because the
 * RecyclerView is looked up from that content. show() fixes the width, gravity and outside-tap
 * behaviour, then displays the popup with the show and dismiss animations from AnimUtils.
 */
package com.lm.rolls.an.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AnimUtils;
import app.util.DensityUtils;

import com.lm.rolls.an.R;
import com.lm.rolls.an.adapter.PermissionAdapter;
import com.lm.rolls.an.entity.PermissionBean;
import com.lm.rolls.an.widget.CommonItemDecoration;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PermissionDescPopup extends BasePopupWindow {

    public RecyclerView mRecyclerView;
    public PermissionAdapter mPermissionAdapter;
    /**
     * addAll copies the caller's entries into this list, so later changes to the caller's list do
     * not reach the adapter.
     */
    public List<PermissionBean> mPermissionBeanList = new ArrayList<>();
    public final Activity mActivity;
    public DismissListener mIDismiss;

    public PermissionDescPopup(Activity activity, List<PermissionBean> list, DismissListener listener ) {
        super(activity);
        mActivity = activity;
        mPermissionBeanList.addAll(list);
        mIDismiss = listener;
        View view = View.inflate(activity, R.layout.popup_permission_desc, null);
        // The listener runs before the popup is dismissed. A null listener makes this tap throw,
        // so callers must pass one.
        view.findViewById(R.id.tv_continue).setOnClickListener((view1) -> {
            mIDismiss.dismiss();
            dismiss();
        });
        setContentView(view);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // This lookup depends on setContentView having already run in the constructor; calling
        // initRecyclerView earlier would return null.
        mRecyclerView = findViewById(R.id.recyclerView);
        mPermissionAdapter = new PermissionAdapter(mActivity, mPermissionBeanList);
        mRecyclerView.setAdapter(mPermissionAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new CommonItemDecoration());
    }


    @Override
    public Animation onCreateDismissAnimation() {
        return AnimUtils.createDismissAnim();
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimUtils.createShowAnim();
    }

    /**
     * Called only from the tv_continue click, so it signals that the user acknowledged the list,
     * not every way the popup closes.
     */
    public interface DismissListener {
        void dismiss();
    }

    /**
     * Outside taps cannot close it, so tv_continue is the only way the DismissListener gets
     * called. The popup is 340dp wide and centred horizontally at the bottom.
     */
    public void show() {
        setOutSideDismiss(false);
        setWidth(DensityUtils.dpToPx(340.0F));
        setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        showPopupWindow();
    }


}
