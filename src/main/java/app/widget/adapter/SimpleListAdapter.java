/*
 * Adapter base holding a raw List of items, with subclasses building the rows in getView.
 * updateItems swaps the list and notifies the view, while setItems alone does not trigger a
 * redraw. Null and empty lists both report zero rows.
 */
package app.widget.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

@Deprecated
public abstract class SimpleListAdapter extends BaseAdapter {
    protected Context context;
    protected List items;

    public void updateItems(List varItems) {
        setItems(varItems);
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
