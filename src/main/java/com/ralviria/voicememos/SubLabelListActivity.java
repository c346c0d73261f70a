/*
 * Activity that lists labels from the label table and lets the user check, add, rename and delete
 * them. labellist is the shared in-memory copy; each entry's checked flag drives setView, which
 * updates the select-all box, its count text and whether rename is shown. Adding and renaming go
 * through two dialogs in order, a name prompt and then a color picker, whose OK writes to the
 * database and patches labellist. onStart reloads the whole list from the database every time the
 * screen becomes visible and sends a screen-view hit. Leaving through back or home returns
 * RESULT_OK to the caller.
 */
package com.ralviria.voicememos;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralviria.voicememos.bean.LabelBean;
import com.ralviria.voicememos.db.TbVMSLabelAdapter;
import com.ralviria.voicememos.service.VoiceMemosService;
import com.ralviria.voicememos.utils.CommonNotification;
import com.ralviria.voicememos.view.SetSelectLabelDialogAdapter;
import com.ralviria.voicememos.view.listener.RecordListItemListener;
import com.ralviria.voicememos.view.setSelectLabelDialogView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SubLabelListActivity extends CommonActivity {

	ArrayList<LabelBean> labellist = new ArrayList<LabelBean>();
	/**
	 * Opened and closed around each single database operation rather than held open.
	 */
	TbVMSLabelAdapter DBLabelAdapter = new TbVMSLabelAdapter(this);
	/**
	 * Replaced with a new instance each time gelAllLabels reloads the list.
	 */
	SetSelectLabelDialogAdapter adapter;

	
	

	public ActionBar actionBar;
	static Resources res;

	int counter;

	Button btn_del;
	Button btn_rename;
	Button btn_add;

	ListView listView;

	protected static final String assetManager = null;

	CheckBox checkAllBox;

	/**
	 * State shared between the two dialogs: oldBean null and oldSelected -1 mean a new label,
	 * otherwise they name the labellist entry being renamed.
	 */
	setSelectLabelDialogView labelListView = null;
	EditText inputLabelName = null;
	LabelBean oldBean = null;
	int oldSelected = -1;

	/**
	 * Holds the text read from the name field when the color dialog opens; the name dialog's
	 * Cancel clears it.
	 */
	Editable addLabelValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_label_listview);
		res = getResources();
		listView = (ListView) findViewById(R.id.list);

		checkAllBox = (CheckBox) findViewById(R.id.checkAllBox);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_rename = (Button) findViewById(R.id.btn_rename);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The toast is placed 50 px left of and 100 px above the button's top-left screen
				// corner; a button at (300, 800) puts it at offset (250, 700).
				int[] location = new int[2];
				btn_add.getLocationOnScreen(location);
				int eventX = location[0];
				int eventY = location[1];
				Toast toast = Toast.makeText(getApplicationContext(), "Add", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, eventX - 50, eventY - 100);
				toast.show();

				// A null bean with index -1 selects the "New label" path.
				inputLabelDialog(null, -1);

			}
		});

		checkAllBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedAllBox();
			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				btn_del.getLocationOnScreen(location);
				int eventX = location[0];
				int eventY = location[1];
				Toast toast = Toast.makeText(getApplicationContext(), "Delete", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, eventX - 50, eventY - 100);
				toast.show();

				delFile();
			}
		});
		btn_rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				btn_rename.getLocationOnScreen(location);
				int eventX = location[0];
				int eventY = location[1];
				Toast toast = Toast.makeText(getApplicationContext(), "Rename", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, eventX - 50, eventY - 100);
				toast.show();

				// The loop runs from the end and keeps overwriting, so iSelected ends at the
				// lowest checked index; with entries 1 and 3 checked it is 1, and with none
				// checked it stays -1 and no dialog opens.
				int iSelected = -1;
				for (int i = labellist.size() - 1; i >= 0; i--) {
					if (labellist.get(i).checked) {
						iSelected = i;
					}
				}
				if (iSelected >= 0) {
					inputLabelDialog(labellist.get(iSelected), iSelected);
				}
			}
		});

		btn_rename.setVisibility(View.VISIBLE);

		// Built on the still-empty list; gelAllLabels in onStart replaces it with one on the
		// loaded data.
		adapter = new SetSelectLabelDialogAdapter(this, labellist, labelListlistener);
		listView.setAdapter(adapter);

		// 初始化ActionBar
		iniActionBar();
		// 设置actionbar
		setActionBar();
	}

	/**
	 * 初始化Actionbar
	 */
	private void iniActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	/**
	 * 专门处理actionbar
	 */
	private void setActionBar() {
		setOverflowShowingAlways();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the int-color overload does anything: it sets the flag on every label with that color,
	 * so labels sharing a color are checked or unchecked together, then refreshes the counter and
	 * rename button.
	 */
	RecordListItemListener labelListlistener = new RecordListItemListener() {

		@Override
		public void ItemDelBtnClickListener(int postion) {

		}

		@Override
		public void ItemCheckedListener(String root, boolean isChecked) {
		}

		@Override
		public void ItemCheckedListener(int color, boolean isChecked) {
			for (int i = 0; i < labellist.size(); i++) {
				if (labellist.get(i).color == color) {
					labellist.get(i).checked = isChecked;
				}
			}
			setView();
		}
	};

	/**
	 * The bean and index are stored in fields because the dialog callbacks, which run later, read
	 * them from there.
	 */
	void inputLabelDialog(LabelBean inBean, int iselected) {
		oldBean = inBean;
		oldSelected = iselected;
		AlertDialog.Builder labelNameDialog = new AlertDialog.Builder(this);
		if (iselected < 0) {
			labelNameDialog.setTitle("New label");
		} else {
			labelNameDialog.setTitle("Edit label");
		}
		labelNameDialog.setMessage("Please input label name");

		inputLabelName = new EditText(this);
		if (oldBean != null) {
			inputLabelName.setText(oldBean.title);
		}
		labelNameDialog.setView(inputLabelName);
		labelNameDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// The entered name is not read here; selectColorDialog takes it from
				// inputLabelName when it opens.
				selectColorDialog();

			}
		});
		labelNameDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				addLabelValue = null;
			}
		});
		labelNameDialog.show();
	}

	void selectColorDialog() {

		try {
			addLabelValue = inputLabelName.getText();

			AlertDialog.Builder labelColorDialog = new AlertDialog.Builder(this);

			labelColorDialog.setTitle("Set label color");

			labelListView = new setSelectLabelDialogView(SubLabelListActivity.this, null);
			// The color picker is seeded with the typed name and, when renaming, the existing
			// label.
			labelListView.setDefaultList(addLabelValue.toString(), oldBean);

			labelColorDialog.setView(labelListView);
			labelColorDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					if (oldBean != null) {
						// Whatever entry is selected in the picker is saved: as an update of
						// oldSelected when renaming, otherwise as a new row.
						updateLabel(labelListView.labelList.get(labelListView.iSelected));
					} else {
						addNewLabel(labelListView.labelList.get(labelListView.iSelected));
					}
				}
			});
			labelColorDialog.setNegativeButton("Cancel", null);
			labelColorDialog.show();
		} catch (Exception e) {
			Log.v("err", e.toString());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 监控设置
		// Get tracker.
		Tracker t = ((AppContext) getApplication()).getTracker(AppContext.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("LabelListScreen");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		// Reloading on every start replaces labellist and its check flags with a fresh read from
		// the database.
		gelAllLabels();
	}

	public void gelAllLabels() {
		try {

			DBLabelAdapter.open();
			// labellist now points to a new list object, so a new adapter is built on it below
			// instead of notifying the old one.
			labellist = DBLabelAdapter.getALL();
			if (DBLabelAdapter != null) {
				DBLabelAdapter.close();
			}
			adapter = new SetSelectLabelDialogAdapter(this, labellist, labelListlistener);
			listView.setAdapter(adapter);
			setView();
		} catch (Exception e) {
			Log.v("err", e.toString());
		}
	}

	void addNewLabel(LabelBean labelBean) {
		try {

			DBLabelAdapter.open();
			// The new row key is kept, so the label can be edited or deleted before the list reloads.
			labelBean.no = (int) DBLabelAdapter.add(labelBean);
			if (DBLabelAdapter != null) {
				DBLabelAdapter.close();
			}

			// New labels start checked, so setView counts them and shows rename when the new label
			// is the only one checked.
			labelBean.checked = true;
			labellist.add(labelBean);
			adapter.notifyDataSetChanged();
			setView();
		} catch (Exception e) {
			Log.v("err", e.toString());
		}
	}

	void updateLabel(LabelBean labelBean) {

		try {
			// The row key comes from the list entry at oldSelected, so the update targets that row
			// rather than whatever key the picked bean carries.
			labelBean.no = labellist.get(oldSelected).no;

			DBLabelAdapter.open();
			DBLabelAdapter.update(labelBean);
			if (DBLabelAdapter != null) {
				DBLabelAdapter.close();
			}
			// Only color and title are copied into the existing entry, which keeps its key and
			// checked flag.
			labellist.get(oldSelected).color = labelBean.color;
			labellist.get(oldSelected).title = labelBean.title;
			adapter.notifyDataSetChanged();
			setView();

		} catch (Exception e) {
			Log.v("err", e.toString());
		}
	}

	void delFile() {
		// Walking backwards keeps remove(i) from shifting entries not yet visited; going forward
		// with entries 0 and 1 checked, removing 0 would move 1 into slot 0 and the loop would
		// skip it.
		for (int i = labellist.size() - 1; i >= 0; i--) {
			if (labellist.get(i).checked) {
				// Database errors in deleteLabel are only logged, and the entry is still removed
				// from the list.
				deleteLabel(labellist.get(i));
				labellist.remove(i);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setView();
	}

	void deleteLabel(LabelBean labelBean) {
		try {

			DBLabelAdapter.open();
			DBLabelAdapter.delete(labelBean);
			if (DBLabelAdapter != null) {
				DBLabelAdapter.close();
			}

		} catch (Exception e) {
			Log.v("err", e.toString());
		}
	}

	void delitem(int pos) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(SubLabelListActivity.this);
		alertDialog.setTitle(res.getString(R.string.delete_title));
		alertDialog.setMessage(res.getString(R.string.delete_info));
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setView();
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}

	/**
	 * With 2 of 5 labels checked the box is checked, the text is "2" followed by the items string,
	 * and rename is hidden; rename is shown only when exactly one label is checked.
	 */
	protected void setView() {
		boolean haveChecked = false;
		int checkedCount = 0;
		for (int i = 0; i < labellist.size(); i++) {
			if (labellist.get(i).checked) {
				haveChecked = true;
				checkedCount++;
			}
		}

		if (haveChecked) {
			checkAllBox.setChecked(true);
			checkAllBox.setText(checkedCount + res.getString(R.string.items));
		} else {

			checkAllBox.setChecked(false);
			checkAllBox.setText("0" + res.getString(R.string.items));

		}
		if (checkedCount == 1) {
			btn_rename.setVisibility(View.VISIBLE);
		} else {
			btn_rename.setVisibility(View.GONE);
		}

	}

	void checkedAllBox() {
		// The click has already toggled the box, so its new state is copied to every label.
		if (checkAllBox.isChecked()) {

			for (int i = 0; i < labellist.size(); i++) {
				labellist.get(i).checked = true;
			}
		} else {
			for (int i = 0; i < labellist.size(); i++) {
				labellist.get(i).checked = false;
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops items from piling up each time the menu is prepared again.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_setlabel_view, menu);

		return super.onPrepareOptionsMenu(menu);
	}

	// java反射机制调用onMenuOpened,以显示icon
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		// Calls the hidden setOptionalIconsVisible through reflection so overflow items show
		// icons; it is tried only when the menu's class is named MenuBuilder, and any failure is
		// ignored.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}

			}

		}
		return super.onMenuOpened(featureId, menu);
	}

	/**
	 * Forces ViewConfiguration's private sHasPermanentMenuKey flag to false so the action bar
	 * shows its overflow button even on devices with a hardware menu key; any failure is only
	 * printed.
	 */
	private void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				goback();
				break;
			case R.id.action_exit:
				// Exit stops VoiceMemosService, broadcasts kill_all_msg and then finishes this
				// screen.
				Intent service = new Intent(SubLabelListActivity.this, VoiceMemosService.class);
				stopService(service);
				Intent intent1 = new Intent(CommonNotification.kill_all_msg);
				sendBroadcast(intent1);
				finish();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// goback sets RESULT_OK before the superclass back handling also finishes the activity.
		goback();
		super.onBackPressed();
	}

	public void goback() {

		// The returned intent carries no extras; the caller gets only RESULT_OK.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();

	}
}
