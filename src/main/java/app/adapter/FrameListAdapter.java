/*
 * Draws each HomeFrameBean as a row with a preview image, a name, and either a lock label or a
 * selection tick. The chosen frame is kept by name under the preference key use_frame_name. bind
 * reads that key to decide which usable row shows the tick. A click on a usable row writes the key
 * and redraws all rows. A frame is usable when its unlockType is 1 or AppEnv.isVip() returns true.
 * A click on any other frame opens FrameDetailActivity and passes the frame name as an extra.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppEnv;
import app.util.DensityUtils;
import app.util.FontUtils;
import app.util.PrefUtils;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.activity.FrameDetailActivity;
import com.lm.rolls.an.entity.HomeFrameBean;

/**
 * FrameListAdapter 是一个适配器类，用于显示和管理相框列表。
 * 它继承自 BaseListAdapter<HomeFrameBean>，提供了相框列表的视图渲染功能。
 */
public class FrameListAdapter extends BaseListAdapter<HomeFrameBean> {

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row carries its holder in its tag, so only new rows inflate the layout and
        // look up child views.
        if (convertView == null) {
            holder = new ViewHolder();
            view = holder.createView(parent.getContext());
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.bind(pos);
        return view;
    }

    public class ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView preview;
        public TextView nameText;
        public TextView unlockTypeText;
        public ImageView selectIcon;

        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_frame, null);
            itemLayout = view.findViewById(R.id.rl_item);
            preview = view.findViewById(R.id.iv_img);
            nameText = view.findViewById(R.id.tv_name);
            unlockTypeText = view.findViewById(R.id.tv_unlock_type);
            selectIcon = view.findViewById(R.id.iv_select);
            FontUtils.applyFont(nameText);
            return view;
        }

        public void bind(int pos) {
            // 设置底部间距
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();// 边距设置
            // Only the last row gets a 12 dp bottom margin. Resetting it to 0 on every other row
            // matters because a recycled view may have been the last row before.
            if (pos == getCount() - 1) {
                params.bottomMargin = DensityUtils.dpToPx(12);
            } else {
                params.bottomMargin = 0;
            }
            HomeFrameBean bean = getItem(pos);
            // The listener is set again on each bind, so a recycled row always acts on the bean it
            // currently shows.
            itemLayout.setOnClickListener(v -> onFrameClicked(v, bean));
            preview.setImageResource(bean.framePreviewId);
            nameText.setText(bean.frameName);
            if (bean.unlockType == 1 || AppEnv.isVip() ) {
                unlockTypeText.setVisibility(View.GONE);
                // When nothing has been saved yet, the frame whose name equals the photo_frame0
                // string counts as selected.
                String useFrameName = PrefUtils.getString("use_frame_name", MyApp.getContext().getString(R.string.photo_frame0));
                if (TextUtils.equals(bean.frameName, useFrameName)) {
                    selectIcon.setVisibility(View.VISIBLE);
                } else {
                    selectIcon.setVisibility(View.GONE);
                }
            } else {
                unlockTypeText.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 相框项点击：可用时设为当前相框，否则打开相框详情页。
     */
    private void onFrameClicked(View v, HomeFrameBean bean) {
        if (bean.unlockType == 1 || AppEnv.isVip()) {
            PrefUtils.putString("use_frame_name", bean.frameName);
            notifyDataSetChanged();
        } else {
            Intent intent = new Intent(v.getContext(), FrameDetailActivity.class);
            intent.putExtra("click_frame_item_name", bean.frameName);
            v.getContext().startActivity(intent);
        }
    }
}
