/*
 * Binds each ProStarsBean to a row with a star rating and a progress bar, reusing rows through a
 * ViewHolder stored in the view's tag. The star count comes from the bean. The progress value
 * depends only on the row position, not on the bean.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lm.rolls.an.R;
import com.lm.rolls.an.camera.StarRatingbar;
import com.lm.rolls.an.entity.ProStarsBean;

/**
 * ProStarsAdapter 是一个自定义的适配器，用于在 ListView 或 GridView 中显示星级评分。
 * 它继承自 BaseListAdapter<ProStarsBean>，用于绑定星级数据。
 */
public class ProStarsAdapter extends BaseListAdapter<ProStarsBean> {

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
        public StarRatingbar ratingBar;
        public ProgressBar progressBar;

        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pro_stars, null);
            ratingBar = view.findViewById(R.id.rb_star);
            progressBar = view.findViewById(R.id.pb_star);
            return view;
        }

        public void bind(int pos) {
            ProStarsBean bean = getItem(pos);
            ratingBar.setStar(bean.starnumId);
            // Making the rating bar not clickable leaves it display-only inside the list row.
            ratingBar.setClickable(false);
            // Position 0 shows 90, position 1 shows 10, and every later row shows 0. Each branch
            // sets a value so a recycled row never keeps an earlier row's progress.
            if (pos == 0) {
                progressBar.setProgress(90);
            } else if (pos == 1) {
                progressBar.setProgress(10);
            } else {
                progressBar.setProgress(0);
            }
        }
    }
}
