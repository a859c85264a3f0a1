/*
 * List adapter base that inflates each row once, caches its child views by id in a ViewHolder
 * stored as the view's tag, and skips those lookups when a row is reused. Subclasses give the
 * layout and child ids for a position and fill in data in bindItemView, reading views from the
 * holder.
 */
package app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseViewHolderAdapter是一个基本的Adapter虚基类。包含了一些常用的功能。 仅仅针对一个类型的显示项目
 */
@Deprecated
public abstract class BaseViewHolderAdapter<T> extends BaseAdapter {

    // 数据项目
    private List<T> items = null;
    protected LayoutInflater inflater = null;

    /**
     * 构造函数
     *
     * @param context
     *            用于创建LayoutInflater的上下文
     *
     * @param items
     *            数据集合
     */
    public BaseViewHolderAdapter(Context context, List<T> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 取得数据项目的布局资源Id
     */
    public abstract int getLayoutRes(int index);

    /**
     * 取得布局项中的子组件ID
     */
    public abstract int[] getChildIds(int index);

    /**
     * 提供给子类填充视图数据
     */
    public abstract void bindItemView(View convertView, int index,
                                      ViewHolder holder);

    /**
     * 取得适配器的数据项目
     */
    public T getItemAt(int index) {
        // An index at or past the end gives null; a negative index still reaches List.get.
        if (items == null || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // 进行Item视图复用追踪.
        if (convertView == null) {
            holder = new ViewHolder();
            // A recycled row keeps the layout and cached ids chosen for the position that first
            // created it.
            convertView = inflateItemView(getLayoutRes(position));
            if (convertView == null) {
                return null;
            }
            // 缓存通过findViewById查找到的视图.
            int[] childIds = getChildIds(position);
            // Null child ids mean no views are cached, so bindItemView gets an empty holder.
            if (childIds == null) {
                childIds = new int[0];
            }
            for (int id : childIds) {
                // findViewById returns null for an id absent from the layout, and that null is
                // cached as well.
                holder.putView(id, convertView.findViewById(id));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 通过子类填充视图数据
        bindItemView(convertView, position, holder);

        return convertView;
    }

    /**
     * 通过资源ID加载新的List Item布局文件
     */
    private final View inflateItemView(int layoutResId) {
        // With a null root, the layout's own root LayoutParams are not applied.
        return inflater.inflate(layoutResId, null);
    }
}
