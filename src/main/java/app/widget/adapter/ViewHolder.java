/*
 * Maps view ids to views for one list row so bindItemView can fetch them without findViewById.
 * findView casts unchecked to the caller's type, so a wrong type fails with ClassCastException at
 * the caller, and an unknown id gives null.
 */
package app.widget.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.HashMap;

/**
 * ViewHolder主要用于视图复用追踪优化。
 *
 */
@Deprecated
public class ViewHolder {

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, View> views = new HashMap<Integer, View>();

    public ViewHolder() {
        new HashMap<Integer, View>();
    }

    /**
     * 把View 和对应的id放进HashMap
     */
    public void putView(int id, View view) {
        views.put(id, view);
    }
    public <T> T findView(int id) {
        return (T) views.get(id);
    }
}
