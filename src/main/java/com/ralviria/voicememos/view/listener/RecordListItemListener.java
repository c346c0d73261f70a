package com.ralviria.voicememos.view.listener;

/**
 * Row events of the memo and label lists, sent by their adapters to the screen that owns the list.
 */
public interface RecordListItemListener {

	/** The delete button of the row at postion was clicked */
	void ItemDelBtnClickListener(int postion);

	/** The memo whose path ends with root was checked or unchecked */
	void ItemCheckedListener(String root, boolean isChecked);

	/** A row was checked or unchecked: the memo list sends its position, the label lists a colour */
	void ItemCheckedListener(int position, boolean isChecked);
}
