/*
 * Lists permissions in a RecyclerView, each row showing an icon, a name and a description taken
 * from a PermissionBean. The constructor copies the given list into its own, so later adds or
 * removes on the caller's list do not change the rows, and the row count stays fixed for the
 * adapter's life. Rows are inflated with the Activity passed in, and each holder looks up its
 * three views by id once, when it is created.
 */
package com.lm.rolls.an.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.PermissionBean;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {

    public final Activity mActivity;
    public final List<PermissionBean> mPermissionBeanList;

    public PermissionAdapter(Activity activity, List<PermissionBean> list) {
        mActivity = activity;
        mPermissionBeanList = new ArrayList<>();
        // ArrayList.addAll throws on a null argument, so the list passed in must not be null.
        mPermissionBeanList.addAll(list);
    }

    @Override
    public int getItemCount() {
        return mPermissionBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PermissionBean permissionBean = mPermissionBeanList.get(position);
        holder.image.setImageResource(permissionBean.resImgId);
        holder.name.setText(permissionBean.name);
        holder.desc.setText(permissionBean.desc);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params suited to the
        // RecyclerView while leaving attachment to it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_permission, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView desc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Lookups happen once per holder, so onBindViewHolder only sets content and does no
            // searching.
            image = itemView.findViewById(R.id.permission_image);
            name = itemView.findViewById(R.id.permission_name);
            desc = itemView.findViewById(R.id.permission_desc);
        }
    }
}
