/*
 * A ListView adapter over a list of LabelBean that inflates set_label_listview_item rows and
 * reuses them through a Holder stored in each view's tag. Count and items come straight from the
 * list given to the constructor, and getView binds only a background colour. The context-only
 * constructor leaves the list null, so getCount cannot run until a list has been supplied.
 */
package com.ralviria.voicememos.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.voicememos.R;
import com.ralviria.voicememos.bean.LabelBean;
import com.ralviria.voicememos.view.listener.RecordListItemListener;

import java.util.ArrayList;
import java.util.List;

public class SetLabelListAdapter extends BaseAdapter {

    private Context cxt = null;
    Holder holder = null;
    List<LabelBean> fileList;
    RecordListItemListener Itemlistener = null;
    /**
     * Filled with one false per item at construction; it is not resized if the list later changes.
     */
    private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
    LinearLayout.LayoutParams params;

    public SetLabelListAdapter(Context context, List<LabelBean> infileList) {
        cxt = context;
        fileList = infileList;

        // getCount reads fileList, so fileList must be assigned first.
        for (int i = 0; i < getCount(); i++) {
            itemChecked.add(i, false);
        }
    }

    /**
     * fileList stays null here, so getCount, getItem and getView would throw a
     * NullPointerException on this instance.
     */
    public SetLabelListAdapter(Context context) {
        cxt = context;
    }

    public int getCount() {
        return fileList.size();
    }

    public Object getItem(int position) {
        return fileList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(cxt).inflate(
                        R.layout.set_label_listview_item, null);

                holder.txtView = (TextView) convertView
                        .findViewById(R.id.txtView);

                holder.checkbox = (CheckedTextView) convertView
                        .findViewById(R.id.checkedTextView);

                // The Holder is stored in the tag so a recycled view skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Every row gets the same red background. No item data is bound to the row.
            holder.txtView.setBackgroundColor(Color.RED);
        } catch (Exception e) {
            // Any exception is only printed, and the view is returned as it stands; that view is
            // null if inflation failed.
            e.printStackTrace();
        }
        return convertView;
    }

    static class Holder {
        TextView txtView;
        CheckedTextView checkbox;

    }
}
