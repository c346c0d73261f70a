/*
 * Binds RecordFileBean entries to list rows showing file name, an optional display name, date,
 * duration, size, an optional label chip, a delete button and a checkbox. Each file's label is
 * found by looking up its label_no in labelmap, and getItemViewType uses the same lookup so that
 * rows built with a zero-width label are recycled only for rows without one. Delete clicks and
 * checkbox clicks go to the listener with the row position, and a checkbox click also writes the
 * new state into the bean. The display-name and label views are detached from or re-added to their
 * container layouts, and empty text marks a view that is currently detached.
 */
package com.ralviria.voicememos.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.voicememos.R;
import com.ralviria.voicememos.bean.LabelBean;
import com.ralviria.voicememos.bean.RecordFileBean;
import com.ralviria.voicememos.recordtool.AudioInfo;
import com.ralviria.voicememos.utils.CommonCheck;
import com.ralviria.voicememos.view.listener.RecordListItemListener;

import java.util.ArrayList;
import java.util.List;

public class VoiceMemoListAdapter extends BaseAdapter {

    private Context cxt = null;
    Holder holder = null;
    List<RecordFileBean> fileList;
    RecordListItemListener Itemlistener = null;
    /**
     * Filled with false per item at construction; checkbox state is read from each bean's checked
     * field instead.
     */
    private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
    /**
     * Keyed by label_no; SparseArray.get returns null for a missing key, which is treated the same
     * as no label.
     */
    private SparseArray<LabelBean> labelmap;

    /**
     * TYPE_LABEL marks a row whose label_no is found in labelmap. TYPE_NO_LABEL marks every other row.
     */
    final int TYPE_NO_LABEL = 0;
    final int TYPE_LABEL = 1;

    /**
     * labelMap may be null. In that case no row shows a label.
     */
    public VoiceMemoListAdapter(Context context, List<RecordFileBean> infileList, RecordListItemListener listener, SparseArray<LabelBean> labelMap) {
        cxt = context;
        fileList = infileList;

        Itemlistener = listener;

        labelmap = labelMap;

        // fileList must be assigned before this loop because getCount reads it.
        for (int i = 0; i < getCount(); i++) {
            itemChecked.add(i, false);
        }
    }

    @Override
    public int getCount() {
        // fileList is used as given, so edits made to that list by the caller show up on the next
        // layout pass.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // The type only matters when a row is inflated, where it sets the label width. A
            // recycled view keeps that width, so rows are recycled within their type only.
            int type = getItemViewType(position);
            LabelBean tempbean = null;
            if (labelmap != null) {
                // A label_no with no entry in the map gives null, so that row shows no label.
                tempbean = labelmap.get(fileList.get(position).label_no);
            }
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(cxt).inflate(R.layout.listview_item_1, null);
                holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
                holder.txttitle = (TextView) convertView.findViewById(R.id.txttitle);
                holder.txtdisplayname = (TextView) convertView.findViewById(R.id.txtdisplayname);
                holder.txttime = (TextView) convertView.findViewById(R.id.txttime);
                holder.txtlength = (TextView) convertView.findViewById(R.id.txtlength);
                holder.txtsize = (TextView) convertView.findViewById(R.id.txtsize);
                holder.txtLabel = (TextView) convertView.findViewById(R.id.txtLabel);
                holder.txtLabelView = (LinearLayout) convertView.findViewById(R.id.txtLabelView);
                holder.mid_view = (LinearLayout) convertView.findViewById(R.id.mid_view);
                holder.delbutton = (Button) convertView.findViewById(R.id.delbutton);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);
                if (type != TYPE_LABEL) {
                    holder.txtLabel.setWidth(0);
                }

                convertView.setTag(holder);
            } else {


                holder = (Holder) convertView.getTag();


            }
            holder.txtname.setText(fileList.get(position).filename);
            // filename must be non-null here, because equals is called on it; a null would throw,
            // and the catch below would leave the row partly bound.
            if (CommonCheck.isEmpty(fileList.get(position).displayname) || fileList.get(position).filename.equals(fileList.get(position).displayname)) { //displayname이 비어있으면 안보이게
                holder.mid_view.removeAllViews();
                holder.txtdisplayname.setText("");
            } else {
                // Empty text means the view was detached when an earlier row had no display name,
                // so it is re-attached only then. Adding a view that already has a parent would
                // throw an IllegalStateException, which is why the container is emptied first.
                if (CommonCheck.isEmpty(holder.txtdisplayname.getText().toString())) {
                    holder.mid_view.removeAllViews();
                    holder.mid_view.addView(holder.txtdisplayname);
                }
                holder.txtdisplayname.setText(fileList.get(position).displayname);
            }

            // date_added is in seconds and a long, so the millisecond value does not overflow; for
            // example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
            holder.txttime.setText(AudioInfo.get_time_str2(cxt.getResources(), fileList.get(position).date_added * 1000));
            // duration is in milliseconds; getTimeLength truncates it to whole seconds.
            holder.txtlength.setText(getTimeLength(fileList.get(position).duration));
            holder.txtsize.setText(AudioInfo.getFileSize(fileList.get(position).size));


            // The listener is replaced on every bind, so a recycled row's button reports the
            // position it is bound to now.
            holder.delbutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Itemlistener.ItemDelBtnClickListener(position);
                }
            });

            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    // v is the clicked checkbox, and findViewById returns the view itself when its
                    // own id matches, so cb is the same CheckBox.
                    CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);

                    // Guards against a list that has shrunk since this row was bound, which would
                    // otherwise cause an out-of-range get.
                    if (position < fileList.size()) {
                        if (cb.isChecked()) {
                            fileList.get(position).checked = true;
                        } else {
                            fileList.get(position).checked = false;
                        }
                        Itemlistener.ItemCheckedListener(position, cb.isChecked());
                    }
                }
            });

            // Set after the listener is attached; setChecked does not fire an OnClickListener, so
            // binding never reports a spurious check.
            holder.checkbox.setChecked(fileList.get(position).checked);


            if (tempbean != null) {
                // Uses the same empty-text marker as the display name, re-attaching the label only
                // when it was detached.
                if (CommonCheck.isEmpty(holder.txtLabel.getText().toString())) {
                    holder.txtLabelView.removeAllViews();
                    holder.txtLabelView.addView(holder.txtLabel);
                }
                holder.txtLabel.setText(tempbean.title);
                holder.txtLabel.setBackgroundColor(tempbean.color);
            } else {
                // Detaching the label and clearing its text marks it as detached for the next bind
                // of this view.
                holder.txtLabelView.removeAllViews();
                holder.txtLabel.setText("");
            }


        } catch (Exception e) {
            // Exceptions are only printed, and the partly bound view is returned.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, which Android requires to lie in
        // the range 0 to count-1.
        return 2;
    }

    /**
     * When labelmap is null, every row is TYPE_NO_LABEL.
     */
    @Override
    public int getItemViewType(int position) {
        // Repeats the lookup in getView so that the type and the shown label always agree for a
        // given position.
        LabelBean tempbean = null;
        if (labelmap != null) {
            tempbean = labelmap.get(fileList.get(position).label_no);
        }

        if (tempbean != null) {
            return TYPE_LABEL;
        } else {
            return TYPE_NO_LABEL;
        }
    }

    static class Holder {
        public TextView txtname;
        public TextView txttitle;
        public TextView txtdisplayname;
        public TextView txttime;
        public TextView txtlength;
        public TextView txtsize;
        TextView txtLabel;
        LinearLayout txtLabelView;
        LinearLayout mid_view;
        ImageButton buth1;
        ImageButton buth2;
        Button delbutton;
        CheckBox checkbox;

    }


    /**
     * Formats milliseconds as minutes and seconds using the string resources, dropping any
     * fraction of a second. For example, 125,400 gives 125 s, which becomes min 2 and second 5, so
     * the result is "2", then the minute string, then "5", then the second string. A value of
     * 59,999 gives only "59" plus the second string.
     */
    public String getTimeLength(int time) {
        String timestr = "";
        int second = time / 1000;
        int min = 0;
        if (second >= 60) {
            min = second / 60;
            second = second - min * 60;
        }
        if (min > 0) {
            timestr = String.valueOf(min) + cxt.getResources().getString(R.string.minute) + "" + second + cxt.getResources().getString(R.string.second);
        } else {
            timestr = String.valueOf(second) + cxt.getResources().getString(R.string.second);
        }
        return timestr;
    }

}
