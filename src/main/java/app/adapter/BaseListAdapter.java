/*
 * Holds an adapter's rows in one ArrayList and answers the BaseAdapter count, item and id queries
 * from it, leaving getView to subclasses. Every mutating method changes the list and then calls
 * notifyDataSetChanged, so an attached list view asks for getCount and getView again. The public
 * items field and the list returned by getItems are the same object, so edits made through them
 * show only after a later mutator or notifyDataSetChanged call.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 基础列表适配器抽象类，用于简化列表视图的构建和数据绑定。
 *
 * @param <T> 列表项的类型。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    // 存储列表数据的容器
    public List<T> items = new ArrayList<>();

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so after an insert or removal the same id can belong to
        // a different item.
        return position;
    }

    /**
     * 设置列表项，清空原有数据后重新添加。
     *
     * @param items 新的列表数据。
     */
    public void setItems(Collection<T> items) {
        this.items.clear();
        // A null collection leaves the list empty, and the view is still told to redraw.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加列表项到指定位置。
     *
     * @param index 插入位置。
     * @param items 要添加的列表项。
     */
    public void addItemsAt(int index, Collection<T> items) {
        if (items != null) {
            // The index must lie from 0 to the current size, or ArrayList throws
            // IndexOutOfBoundsException. A null collection changes nothing, but the adapter still
            // notifies.
            this.items.addAll(index, items);
        }
        notifyDataSetChanged();

    }

    /**
     * 添加列表项到列表末尾。
     *
     * @param items 要添加的列表项。
     */
    public void addItems(Collection<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 在指定位置插入一个列表项。
     *
     * @param position 插入位置。
     * @param item     要插入的列表项。
     */
    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 添加一个列表项到列表末尾。
     *
     * @param item 要添加的列表项。
     */
    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * 清空列表数据。
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取列表数据。
     *
     * @return 适配器内部的列表数据（非副本）。
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 查找指定列表项的索引位置。
     *
     * @param item 要查找的列表项。
     * @return 列表项的索引位置，如果不存在则返回-1。
     */
    public int indexOfItem(T item) {
        // Matching uses the item's equals, and the result is the first match.
        return items.indexOf(item);
    }

    /**
     * 移除列表项集合中的所有项。
     *
     * @param items 要移除的列表项集合。
     */
    public void removeItems(List<T> items) {
        // Every element equal to any member of the argument is removed, not only the first.
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    /**
     * 移除列表中的一个列表项。
     *
     * @param item 要移除的列表项。
     */
    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }
}
