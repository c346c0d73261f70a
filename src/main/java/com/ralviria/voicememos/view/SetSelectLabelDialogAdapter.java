/*
 * Binds LabelBean rows for the label-selection dialog: each row shows the bean's colour as its
 * background, its title, and its checked flag. The selection state lives in the beans, not in the
 * adapter. A tap on the row background or on the check mark reports the bean's colour to the
 * listener, and the listener decides which beans become checked and then asks for a rebind. In
 * setSelectLabelDialogView that listener checks the bean with the matching colour and clears the
 * others.
 */
package com.ralviria.voicememos.view;

import android.content.Context;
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

public class SetSelectLabelDialogAdapter extends BaseAdapter {

    private Context cxt = null;
    Holder holder = null;
    List<LabelBean> fileList;
    RecordListItemListener Itemlistener = null;
    private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
    LinearLayout.LayoutParams params;

    /**
     * The listener must be non-null before any row is clicked, because both click handlers call it
     * directly.
     */
    public SetSelectLabelDialogAdapter(Context context, List<LabelBean> infileList, RecordListItemListener listener) {
        cxt = context;
        fileList = infileList;

        // getCount reads fileList, so the list has to be assigned before this loop.
        for (int i = 0; i < getCount(); i++) {
            itemChecked.add(i, false);
        }

        Itemlistener = listener;
    }

    /**
     * Leaves fileList and Itemlistener null, so this instance cannot be displayed until both are
     * set.
     */
    public SetSelectLabelDialogAdapter(Context context) {
        cxt = context;
    }

    public int getCount() {
        return fileList.size();
    }

    public Object getItem(int position) {
        return fileList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(cxt).inflate(
                        R.layout.set_select_labellist_dialog_item, null);

                holder.bgView = (LinearLayout) convertView.findViewById(R.id.bgView);
                holder.txtView = (TextView) convertView.findViewById(R.id.txtView);
                holder.checkbox = (CheckedTextView) convertView.findViewById(R.id.checkedTextView);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // All three fields are set on every call because a recycled row still shows the
            // previous bean's colour, title and check state.
            holder.bgView.setBackgroundColor(fileList.get(position).color);
            holder.txtView.setText(fileList.get(position).title);
            holder.checkbox.setChecked(fileList.get(position).checked);

            // A new listener is attached on every bind, so a recycled row always reports its
            // current position rather than the one it was first built for.
            holder.bgView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The colour is passed instead of the position, so the receiver finds
                            // the row by matching colour.
                            Itemlistener.ItemCheckedListener(fileList.get(position).color, true);
                        }
                    }
            );

            // CheckedTextView does not toggle itself when clicked, so the check mark changes only
            // after the listener updates the beans and the list is redrawn.
            holder.checkbox.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            Itemlistener.ItemCheckedListener(fileList.get(position).color, true);
                        }
                    }
            );
        } catch (Exception e) {
            // Exceptions are printed, and the partly bound view is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    static class Holder {
        LinearLayout bgView;
        TextView txtView;
        CheckedTextView checkbox;

    }
}
