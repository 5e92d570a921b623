/*
 * Shows PhotoUriBean content URIs as a grid of square thumbnails, with a duration label on videos
 * and a mask on selected items. Paging depends on hasMore and loadMoreListener: each bind of the
 * last row while hasMore is true calls onLoadMore. In select mode a tap flips the bean's isSelect
 * flag and updates the mask in place. Otherwise the tap passes the position to itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.ScreenUtils;

import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.PhotoUriBean;

public class PhotoListAdapter extends BaseListAdapter<PhotoUriBean> {
    public interface ItemClickListener {

        void onItemClick(int pos);
    }

    public interface LoadMoreListener {

        void onLoadMore();
    }

    /**
     * Read only in checkLoadMore. While it is false, reaching the last row requests nothing.
     */
    public boolean hasMore;
    /**
     * Read when a row is tapped, not when it is bound, so a change affects the next tap on rows
     * already on screen.
     */
    public boolean selectMode;
    public ItemClickListener itemClickListener;
    public LoadMoreListener loadMoreListener;

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            view = holder.createView(parent.getContext());
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.bind(pos);
        return view;
    }

    /**
     * None of these setters calls notifyDataSetChanged, so rows already drawn keep their current
     * masks and labels.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class PhotoViewHolder {
        public View itemLayout;
        public ImageView thumbnail;
        public View selectMask;
        public LinearLayout videoLabel;
        /**
         * 视频时长
         */
        public TextView durationText;

        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            itemLayout = view.findViewById(R.id.rl_item);
            // Three square cells across, after 80 dp of total horizontal spacing. For example, a
            // 1080 px width with dpToPx(80) = 240 gives (1080 - 240) / 3 = 280 px.
            int photoWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(80)) / 3;
            itemLayout.getLayoutParams().width = photoWidth;
            itemLayout.getLayoutParams().height = photoWidth;
            thumbnail = view.findViewById(R.id.iv_img);
            selectMask = view.findViewById(R.id.v_select);
            videoLabel = view.findViewById(R.id.ll_video);
            durationText = view.findViewById(R.id.tv_time);
            return view;
        }

        public void bind(int pos) {
            LogUtils.debug("pos = " + pos);
            PhotoUriBean bean = getItem(pos);
            // The MIME type comes from the ContentResolver for the URI and may be null, in which
            // case the row is treated as not a video.
            String type = itemLayout.getContext().getContentResolver().getType(bean.filePath);
            if (type != null && "video/mp4".contains(type)) {
                videoLabel.setVisibility(View.VISIBLE);
                // A missing or non-numeric duration makes parseLong throw. The exception is
                // caught and the label cleared, so the thumbnail below still loads.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(itemLayout.getContext(), bean.filePath);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInMillisec = Long.parseLong(time);
                    durationText.setText("" + DateUtils.formatDuration(timeInMillisec));
                } catch (Exception e) {
                    durationText.setText("");
                    e.printStackTrace();
                } finally {
                    try {
                        // Release runs in finally, so the retriever is freed even when reading the
                        // duration fails. A failure in release is only logged.
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                videoLabel.setVisibility(View.GONE);
            }
            ImageLoader.load(thumbnail.getContext(), bean.filePath, thumbnail);
            // This runs on every bind of the last row, so scrolling back to it calls onLoadMore
            // again while hasMore stays true.
            checkLoadMore(pos);
            updateItemMargin(itemLayout, pos);
            selectMask.setVisibility(bean.isSelect ? View.VISIBLE : View.GONE);
            // The lambda captures this bind's pos and bean. Rebinding a recycled view replaces the
            // listener, so a tap never reports a stale position.
            itemLayout.setOnClickListener(v -> {
                if (selectMode) {
                    // The flag lives on the bean, so the selection survives recycling and is drawn
                    // again by the next bind.
                    bean.isSelect = !bean.isSelect;
                    selectMask.setVisibility(bean.isSelect ? View.VISIBLE : View.GONE);
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos);
                }
            });
        }
    }

    private void updateItemMargin(View itemLayout, int pos) {
        // 设置底部间距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();// 边距设置
        // Only the last cell gets a 20 dp bottom margin. Every other cell is reset to 0 because
        // recycled views keep old params.
        if (pos == getCount() - 1) {
            params.bottomMargin = DensityUtils.dpToPx(20);
        } else {
            params.bottomMargin = 0;
        }
    }

    /**
     * 检查是否需要加载更多数据
     * 当绑定到最后一项且还有更多数据时，调用loadMoreListener中的onLoadMore方法
     */
    private void checkLoadMore(int pos) {
        // With 9 items, binding pos 8 while hasMore is true and a listener is set triggers one
        // load request.
        if (pos == getCount() - 1 && hasMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
