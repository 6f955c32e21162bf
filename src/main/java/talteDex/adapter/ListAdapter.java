/*
 * Shows a list of file names as plain text rows in a ListView. MapActivity hands it a list and
 * later edits the public fileList directly, then calls notifyDataSetChanged so the rows follow the
 * change. Each row's id is just its position.
 */
package talteDex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beidouin.iBeidou.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 文件列表适配器，每行显示一个文件名
 */
public class ListAdapter extends BaseAdapter {
    private Context mContext;
    public List<String> fileList;

    public ListAdapter(Context context, List<String> fileList) {
        this.mContext = context;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their padding and skin text colour, so those are set only when a new
        // TextView is made. The text is set every time because a reused view still shows its old
        // file name.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setPadding(30, 20, 30, 20);
            textView.setTextColor(SkinCompatResources.getColor(mContext, R.color.activity_textcolor));
        }
        textView.setText(fileList.get(position));
        return textView;
    }
}
