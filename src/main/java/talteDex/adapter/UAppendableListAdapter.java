/*
 * Base list adapter that keeps its rows in an Object list, mData, and routes the final BaseAdapter
 * methods getView, getItem, getItemViewType and getViewTypeCount to getImpl hooks that subclasses
 * override. getCount adds one row past the data when hasBottomLoading is true, and getItem and
 * getItemId report that row as null and -1. setData replaces the contents of mData and addData
 * appends to them.
 */
package talteDex.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持追加数据的列表适配器基类
 */
public abstract class UAppendableListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<Object> mData;
    /**
     * The hash code makes the tag tell adapter instances apart in logs.
     */
    protected final String TAG = this.getClass().getName() +
            "@" + this.hashCode() + " ";

    public UAppendableListAdapter() {
        mData = new ArrayList<>();
    }

    public UAppendableListAdapter(Context c) {
        mContext = c;
        mData = new ArrayList<>();
    }


    protected int getImplViewTypeCount() {
        return 0;
    }

    protected abstract View getImplView(int position, View view, ViewGroup parent);

    @Override
    public final int getViewTypeCount() {
        // One type is always added to the subclass count, so the default reports 1.
        return getImplViewTypeCount() + 1;
    }

    @Override
    public int getCount() {
        return getImplCount() + (hasBottomLoading() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        return getImplItemViewType(position);
    }

    @Override
    public final Object getItem(int position) {
        return position >= getImplCount() ? null : getImplItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position >= getImplCount() ? -1 : position;
    }

    protected int getImplItemViewType(int position) {
        return 0;
    }

    public int getImplCount() {
        return mData != null ? mData.size() : 0;
    }

    public Object getImplItem(int position) {
        return mData != null && position < mData.size() && position >= 0 ? mData.get(position) : null;
    }

    public List getData() {
        return mData;
    }

    /**
     * When mData is null, the passed list becomes mData itself. Otherwise its elements are copied
     * in, unless it equals mData, which leaves mData untouched. A null or non-List argument
     * empties mData.
     */
    public void setData(Object b) {
        if (mData == null) {
            mData = (List) b;
        } else if (!mData.equals(b)) {
            mData.clear();
            if (b != null && b instanceof List) {
                for (Object item : (List) b)
                    mData.add(item);
            }
        }
    }

    /**
     * When mData is null, the argument is cast and adopted as mData. Otherwise only a List's
     * elements are appended, and anything else is ignored.
     */
    public void addData(Object b) {
        if (mData == null)
            mData = (List) b;
        else if (b != null && b instanceof List) {
            for (Object item : (List) b)
                mData.add(item);
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        return getImplView(position, view, parent);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The base observable throws IllegalArgumentException for a null observer, so a null is
        // skipped here.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public boolean hasBottomLoading() {
        return false;
    }
}
