/*
 * A compound LinearLayout that inflates the label-selection dialog layout and shows labelList
 * through a SetSelectLabelDialogAdapter. It keeps a single selection, stored both in the beans'
 * checked flags and in iSelected, and labelListener moves that selection when a row reports its
 * colour. setDefaultList builds one bean per colour in the IntLabelColor resource, and
 * setListFromDB loads the stored labels. Both loaders preselect a matching row, or else the first
 * one. Both replace labelList with a new object and then build a fresh adapter, because the old
 * adapter still refers to the previous list.
 */
package com.ralviria.voicememos.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralviria.voicememos.R;
import com.ralviria.voicememos.bean.LabelBean;
import com.ralviria.voicememos.db.TbVMSLabelAdapter;
import com.ralviria.voicememos.view.listener.RecordListItemListener;

import java.util.ArrayList;
import java.util.List;

public class setSelectLabelDialogView extends LinearLayout {
    /**
     * Static, so it is shared by all instances and reassigned each time one is constructed.
     */
    static Resources res;
    protected static final String assetManager = null;
    int counter;
    Context cnt;
    ListView listView;
    /**
     * Public so that callers can read the chosen bean through labelList and iSelected once the
     * dialog is done.
     */
    public List<LabelBean> labelList = new ArrayList<LabelBean>();
    public int iSelected = 0;
    SetSelectLabelDialogAdapter adapter;

    /**
     * Only the colour callback does anything; the other two are empty.
     */
    RecordListItemListener labelListener = new RecordListItemListener() {

        @Override
        public void ItemDelBtnClickListener(int postion) {

        }

        @Override
        public void ItemCheckedListener(String root, boolean isChecked) {

        }

        @Override
        public void ItemCheckedListener(int color, boolean isChecked) {
            // Every bean whose colour matches is checked, so if two beans share a colour, both are
            // checked and iSelected ends on the later one.
            for (int i = 0; i < labelList.size(); i++) {
                if (labelList.get(i).color == color) {
                    iSelected = i;
                    labelList.get(i).checked = true;
                } else {
                    labelList.get(i).checked = false;
                }
            }

            // Refers to the adapter most recently created by a loader, which is the one bound to
            // labelList.
            adapter.notifyDataSetChanged();
        }
    };


    public setSelectLabelDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cnt = context;

        // Attaches the layout to this view; it has to run before findViewById can find the list.
        LayoutInflater.from(context).inflate(R.layout.set_select_labellist_dialog, this, true);
        res = getResources();

        listView = (ListView) findViewById(R.id.ListView01);

        // The first adapter shows the initial empty list until a loader replaces it.
        adapter = new SetSelectLabelDialogAdapter(cnt, labelList, labelListener);
        listView.setAdapter(adapter);

    }

    public void setDefaultList(String title, LabelBean oldBean) {
        labelList = new ArrayList<LabelBean>();

        int[] colorArr = getResources().getIntArray(R.array.IntLabelColor);
        // -1 means no colour matched oldBean yet.
        iSelected = -1;
        for (int i = 0; i < colorArr.length; i++) {
            LabelBean bean = new LabelBean();
            bean.color = colorArr[i];
            bean.title = title;


            // When oldBean is null, nothing matches and the first row is chosen below.
            if (oldBean != null && bean.color == oldBean.color) {
                bean.checked = true;
                iSelected = i;
            }


            labelList.add(bean);
        }
        // IntLabelColor must have at least one entry, or get(0) throws an
        // IndexOutOfBoundsException.
        if (iSelected < 0) {
            labelList.get(0).checked = true;
            iSelected = 0;
        }


        adapter = new SetSelectLabelDialogAdapter(cnt, labelList, labelListener);
        listView.setAdapter(adapter);
    }

    /**
     * The cnt parameter shadows the field, so both the database adapter and the new list adapter
     * use the caller's context.
     */
    public void setListFromDB(Context cnt, int label_no, boolean bAddAll) {

        TbVMSLabelAdapter DBLabelAdapter = new TbVMSLabelAdapter(cnt);
        try {
            DBLabelAdapter.open();

            labelList = DBLabelAdapter.getALL();
            if (DBLabelAdapter != null) {
                DBLabelAdapter.close();
            }

            if (labelList != null && labelList.size() > 0) {

                iSelected = -1;

                // A label_no of 0 or less skips the search, so the first row becomes the
                // selection.
                if (label_no > 0) {
                    for (int i = 0; i < labelList.size(); i++) {
                        if (label_no == labelList.get(i).no) {
                            labelList.get(i).checked = true;
                            iSelected = i;
                        }
                    }
                }
                if (iSelected < 0) {
                    labelList.get(0).checked = true;
                    iSelected = 0;
                }
            }

        } catch (Exception e) {
            // The exception is only logged, and the adapter below is still rebuilt over whatever
            // labelList holds at that point.
            Log.v("err", e.toString());
        }

        adapter = new SetSelectLabelDialogAdapter(cnt, labelList, labelListener);
        listView.setAdapter(adapter);
    }
}
