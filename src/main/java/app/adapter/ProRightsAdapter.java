/*
 * Binds each ProRightsBean to a row with an icon from imgId and a title from the string resource
 * titleId. Recycled rows are reused through a ViewHolder stored in the view's tag. The divider
 * under a row is shown on every row except the last.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.ProRightsBean;

/**
 * ProRightsAdapter 是一个适配器类，用于管理和显示专业版权益列表。
 * 它继承自 BaseListAdapter<ProRightsBean>，提供了自定义的视图绘制逻辑。
 */
public class ProRightsAdapter extends BaseListAdapter<ProRightsBean> {

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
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

    /**
     * 内部类，用于封装视图和相关数据，实现视图的重复利用，提高性能。
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView titleText;
        public TextView subText;
        public View divider;

        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pro_rights, null);
            icon = view.findViewById(R.id.iv_img);
            titleText = view.findViewById(R.id.tv_title);
            divider = view.findViewById(R.id.v_line);
            return view;
        }

        public void bind(int pos) {
            ProRightsBean bean = getItem(pos);
            icon.setImageResource(bean.imgId);
            // titleId is passed as an int, so TextView resolves it as a string resource ID, not as
            // literal text.
            titleText.setText(bean.titleId);
            // With 4 items, rows 0 to 2 show the divider and row 3 hides it. Both branches set
            // visibility because a recycled view may carry the other state.
            if (pos == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
