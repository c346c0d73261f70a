/*
 * Fragment that shows the voice memo list held in MainActivity.fileList and edits it. Bottom
 * buttons act on the checked items (delete, label, rename, share), a tap opens an action sheet for
 * one memo, and a long press opens a delete/rename dialog. Every change edits the same fileList
 * the adapter draws from, then calls notifyDataSetChanged and setView, which recomputes the
 * select-all checkbox text and whether rename is shown. Deleting and renaming also update the
 * MediaStore audio rows, and label changes go through MainActivity.setLabelDialog.
 * onActivityCreated must look up the views before init_list_view wires them.
 */
package com.ralviria.voicememos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralviria.voicememos.bean.RecordFileBean;
import com.ralviria.voicememos.common.ComCode;
import com.ralviria.voicememos.recordtool.AudioInfo;
import com.ralviria.voicememos.utils.CommonCheck;
import com.ralviria.voicememos.utils.CommonFile;
import com.ralviria.voicememos.view.VoiceMemoListAdapter;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.FileEditDialog;

import java.io.File;
import java.util.ArrayList;

public class PageMemoListFragment extends Fragment{

    /**
     * Set in onActivityCreated; every handler reads fileList, labelMap and the dialogs through it,
     * so nothing here works before that call.
     */
    public MainActivity activity;
    ListView listView;
    CheckBox checkAllBox;
    Button btn_del;
    Button btn_rename;
    Button btn_send;
    Button btn_flg;
    
    private AdView adView;
	LinearLayout adLayout;

    TableRow more_vercheck;
    TableRow more_feedback;
    
    /**
     * Built over activity.fileList itself, so removing or editing entries only needs
     * notifyDataSetChanged, not a new adapter.
     */
    VoiceMemoListAdapter adapter;
    
    FileEditDialog fileEditDialog;
 
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.page_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
		// The host must be MainActivity; any other activity makes this cast throw
		// ClassCastException.
		activity = (MainActivity)getActivity();

		listView = (ListView)getView().findViewById(R.id.list);
		
		checkAllBox = (CheckBox)getView().findViewById(R.id.checkAllBox);
		
		btn_del = (Button)getView().findViewById(R.id.btn_del);
		btn_rename= (Button)getView().findViewById(R.id.btn_rename);
		btn_send= (Button)getView().findViewById(R.id.btn_send);
		btn_flg= (Button)getView().findViewById(R.id.btn_flg);

		// Must come after the findViewById calls, since it attaches listeners to those fields.
		init_list_view();
	}
	
	public void init_list_view() {
		// Any exception during setup is only printed, and every step after the failing one is
		// skipped, so a failure here can leave the list without an adapter or listeners.
		try {
			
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
		           // getLocationOnScreen writes the button's top-left corner as x,y, and the toast
		           // is placed 50 px left and 100 px above it; a button at (300,1800) puts the
		           // toast at (250,1700).
		           btn_del.getLocationOnScreen(location);
		        	int eventX = location[0];
		        	int eventY = location[1];
			        
			        Toast toast = Toast.makeText(activity.getApplicationContext(), "Delete", Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.TOP | Gravity.LEFT, eventX-50, eventY-100);
			        toast.show();
					
					delFile();
				}
			});
			btn_flg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        
		           int[] location = new int[2];
		           btn_flg.getLocationOnScreen(location);
		        	int eventX = location[0];
		        	int eventY = location[1];
			        Toast toast = Toast.makeText(activity.getApplicationContext(), "Label", Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.TOP | Gravity.LEFT, eventX-50, eventY-100);
			        toast.show();
					int labelno=-1;
					int itotal=0;
					int iclick=-1;
					
			        if(activity.fileList == null ||
							(activity.fileList!= null && activity.fileList.size() <=0)) {
					    return;
				    }
			        // Counts the checked items and keeps the label of the last checked one as the
			        // dialog's preselection.
			        for(int i=0; i< activity.fileList.size(); i++)	{
			        	if(activity.fileList.get(i).checked) {
			        		itotal++;
			        		labelno = activity.fileList.get(i).label_no;
			        	}
			        }
			        
			        // several checked items: no preselected label
			        if (itotal > 1) {
			        	labelno = -1;
			        }
			        // Passes -1 as the row, whereas setLabel passes the tapped item's index.
			        activity.setLabelDialog(labelno, iclick);
				}
			});
			btn_rename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		           int[] location = new int[2];
		           btn_rename.getLocationOnScreen(location);
		        	int eventX = location[0];
		        	int eventY = location[1];
			        Toast toast = Toast.makeText(activity.getApplicationContext(), "Rename", Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.TOP | Gravity.LEFT, eventX-50, eventY-100);
			        toast.show();
					int pos = 0;
			        if(activity.fileList == null ||
							(activity.fileList!= null && activity.fileList.size() <=0)) {
					    return;
				    }
			        // setView shows this button only when exactly one item is checked, so this
			        // normally finds that one; pos stays 0 if nothing is checked, and the last
			        // checked index wins if several are.
			        for(int i=0; i< activity.fileList.size(); i++)	{
			        	if(activity.fileList.get(i).checked) {
			        		pos = i;
			        	}
			        }
					
					renameFile(pos);
				}
			});
			btn_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		           int[] location = new int[2];
		           btn_send.getLocationOnScreen(location);
		        	int eventX = location[0];
		        	int eventY = location[1];
			        Toast toast = Toast.makeText(activity.getApplicationContext(), "Send", Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.TOP | Gravity.LEFT, eventX-50, eventY-100);
			        toast.show();
		 
			        if(activity.fileList == null ||
							(activity.fileList!= null && activity.fileList.size() <=0)) {
					    return;
				    }
					// Sending a file
			    	ArrayList<Uri> uris = new ArrayList<Uri>();
			        
			        for(int i=0; i< activity.fileList.size(); i++)	{
			        	if(activity.fileList.get(i).checked) {
			        		
					    	File file = new File(activity.fileList.get(i).root);
					    	
				    		Uri u = Uri.fromFile(file);
					    	uris.add(u);
			        	}
			        }
		        	if(uris.size() >0) {
				        Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
						shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						shareIntent.setType("audio/*");
						startActivity(Intent.createChooser(shareIntent, "Share Voice Memos.."));
		        	}
					
				}
			});
			
			// position indexes fileList directly, because the adapter shows that list in the same
			// order.
			listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			   {   
				
				// The file is checked on disk first, so a memo deleted outside the app shows a
				// toast instead of the action sheet.
				File file=new File(activity.fileList.get(position).root);
				if(!file.exists()){
					Toast.makeText(activity, 
							activity.getResources().getString(R.string.not_hava_info),
						 	Toast.LENGTH_LONG).show();
				}else{
					openClickItemDialog(position);
				}
			   }
			});
			// Long Click for Option choose
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
					// Only a null path is rejected here; unlike the tap handler, this does not
					// check that the file exists.
					if (activity.fileList.get(pos).root == null) {
						Toast.makeText(activity,
								activity.getResources().getString(R.string.not_hava_info),
								Toast.LENGTH_LONG).show();
					} else {
						showSelectItems(activity, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// which follows the item order built in showSelectItems: 0 delete, 1
							// rename; 2 (cancel) falls through and just closes the dialog.
							if (which == 0) {
								DeleteFile(pos);
							} else if (which == 1) {
								renameFile(pos);
							}
						}
					});
				}
				    return true;
				}
			});
			
		
			// Banner Ad

			adLayout = (LinearLayout)getView().findViewById(R.id.layout_ad);
			// The banner is created in code and added to layout_ad; loadAd fetches it
			// asynchronously, so the list does not wait for it.
			adView= new AdView(activity);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setBackgroundColor(Color.TRANSPARENT);
			adLayout.addView(adView);
			
			AdRequest adRequest = new AdRequest.Builder().build();
	 
			// Start loading the ad in the background.
			adView.loadAd(adRequest);

			
			// Builds the adapter with the activity's list, item listener and label map, then
			// setView writes the initial checkbox summary.
			adapter = new VoiceMemoListAdapter(activity, activity.fileList, activity.Listlistener, activity.labelMap);
			listView.setAdapter(adapter);
			setView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Five-entry action sheet for one memo; each entry uses the position captured when the row was
	 * tapped.
	 */
	private void openClickItemDialog(final int position){
		ActionSheetDialog dialog=new ActionSheetDialog(getActivity());
		dialog.builder()
		.setCancelable(false)
		.setCanceledOnTouchOutside(true)
		.addSheetItem(getResources().getString(R.string.play),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						try {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setDataAndType(Uri.parse("file://" + activity.fileList.get(position).root),
									"audio/*");
							startActivity(it);

						} catch (Exception e) {
							Log.v("err", e.toString());
							Toast.makeText(activity, "can't open audio file", Toast.LENGTH_LONG).show();
						}
					}
				})
		.addSheetItem(getResources().getString(R.string.action_share),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Shares the single memo through the same ACTION_SEND_MULTIPLE intent as
						// the Send button, with a one-element list.
						ArrayList<Uri> uris = new ArrayList<Uri>();

						File file = new File(activity.fileList.get(position).root);

						Uri u = Uri.fromFile(file);
						uris.add(u);

						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
						shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						shareIntent.setType("audio/*");
						startActivity(Intent.createChooser(shareIntent, "Share Voice Memos.."));
					}
				})
		.addSheetItem(getResources().getString(R.string.Edit),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						renameFile(position);
					}
				})
		.addSheetItem(getResources().getString(R.string.setlabel),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						setLabel(position);
					}
				})
		.addSheetItem(getResources().getString(R.string.delete),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						DeleteFile(position);
					}
				}).show();
	}


	/**
	 * The order of items fixes the which indices seen by the long-press listener.
	 */
	protected void showSelectItems (Context context, DialogInterface.OnClickListener listener) {
	    AlertDialog.Builder ad = new AlertDialog.Builder(context);
	    
	    final CharSequence[] items = {activity.getResources().getString(R.string.delete),
	    		activity.getResources().getString(R.string.rename),activity.getResources().getString(R.string.cancel)
	    };

	    ad.setItems(items, listener);
	    ad.setCancelable(true);
	    ad.show();
	}

	//delete
	void DeleteFile(int i){
		// The File is built before the entry is removed, so its path is still available for the
		// MediaStore delete after fileList.remove(i).
		File file = new File(activity.fileList.get(i).root);
		file.delete();
		
		// Lets MainActivity drop any record it keeps for this path before the list entry
		// disappears.
		activity.deleteRoot(activity.fileList.get(i).root);
		activity.fileList.remove(i);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// Removes the MediaStore audio row whose DATA column equals the deleted path.
		activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
		adapter.notifyDataSetChanged();
		setView();
	}
	/**
	 * Confirmed delete: removes the file, the list entry and the MediaStore row only when OK is
	 * pressed; unlike DeleteFile, it does not call activity.deleteRoot.
	 */
	void delitem(final int pos){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		 
		// Setting Dialog Title
		alertDialog.setTitle(activity.getResources().getString(R.string.delete_title));
		// Setting Dialog Message
		alertDialog.setMessage(activity.getResources().getString(R.string.delete_info));
		// Setting Positive "OK" Button
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					
					File file=new File(activity.fileList.get(pos).root);
					file.delete();
					activity.fileList.remove(pos);
					adapter.notifyDataSetChanged();
					
					Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
					activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
					
					setView();
				}
		 });
		// Setting Negative "Cancel" Button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
		 });
			// Showing Alert Message
		alertDialog.show();  
	} 
	void checkedAllBox(){
		// Copies the checkbox state to every item; setView then rebuilds the checkbox from those
		// flags.
		if(checkAllBox.isChecked()){
			for(int i=0; i< activity.fileList.size(); i++) {
	     		activity.fileList.get(i).checked = true;
	        }
		}else{
			for(int i=0; i< activity.fileList.size(); i++) {
	     		activity.fileList.get(i).checked = false;
	        }
		}
		if(adapter !=null){
			adapter.notifyDataSetChanged();
		}
		  
		setView();
	}
	
	
	void delFile()
    { 	
    	// Walks backwards so removing index i never shifts an index still to be visited; with
    	// items 0 and 2 checked in a list of three, 2 is removed first, then 0.
    	for (int i = activity.fileList.size() - 1; i >= 0; i--)
    	{
    		if (activity.fileList.get(i).checked)
    		{
    			File file = new File(activity.fileList.get(i).root);
    			file.delete();
    			activity.fileList.remove(i);
    			adapter.notifyDataSetChanged();
    			
    			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
    			activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
    		}
    	}

    	setView();
    }

    /**
     * Returns early once the fragment has no view, because it touches checkAllBox and btn_rename.
     * Otherwise it sums the size and count of the checked items, shows rename only when exactly
     * one is checked, and calls invalidateOptionsMenu so the activity's menu is rebuilt.
     */
    protected void setView() {

		if (getView() == null) return;
		boolean haveChecked=false;
		long totalsize=0;
		int icount=0;
		
		for(int i=0; i<activity.fileList.size(); i++)
    	{
    		if(activity.fileList.get(i).checked)
    		{
    			haveChecked=true;
    			totalsize+=activity.fileList.get(i).size;
    			icount++;
    		}
    	}
		if(haveChecked)
		{
	    	checkAllBox.setChecked(true);
    		// Text is the count, the items string, a comma and the size formatted by
    		// AudioInfo.getFileSize, for example 2 checked memos of 1000 and 2000 bytes give the
    		// count 2 and getFileSize(3000).
    		checkAllBox.setText(icount+activity.getResources().getString(R.string.items)+","+AudioInfo.getFileSize(totalsize));
		}
		else
		{
			checkAllBox.setChecked(false);
			checkAllBox.setText("0"+activity.getResources().getString(R.string.items));
		}
		
		if(icount == 1)
		{
			btn_rename.setVisibility(View.VISIBLE);
		}
		else
		{
			btn_rename.setVisibility(View.GONE);
		}
		activity.invalidateOptionsMenu();
    }

	
    /**
     * Opens the label dialog preselected with this memo's current label for this row; a bad index
     * is only printed.
     */
    void setLabel(int pos) {
    	try {
    		int labelno = activity.fileList.get(pos).label_no;
			activity.setLabelDialog(labelno, pos);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    void renameFile(final int pos) {
    	try {
    		RecordFileBean bean = activity.fileList.get(pos);
    		if (bean != null) {
    			// The button set through setNegativeButton is labelled OK and performs the rename,
    			// while the setPositiveButton one is labelled Cancel and does nothing.
    			fileEditDialog = new FileEditDialog(activity).builder();
    			fileEditDialog.setTitle(activity.getResources().getString(R.string.rename));
    			fileEditDialog.setFileName(activity.fileList.get(pos).filename);
    			fileEditDialog.setComment(activity.fileList.get(pos).displayname);
    			fileEditDialog.setPositiveButton("Cancel", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				}).setNegativeButton("OK", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						renameFile(fileEditDialog.getNewFileName(), pos, fileEditDialog.getNewFileComment());
					}
				});
    			fileEditDialog.show();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
  
	/**
	 * Renames the memo file inside the external storage folder CommonFile.FolderName and then
	 * updates the list entry and the MediaStore row. The extension comes from the current
	 * filename, so "memo1.mp3" plus the new name "talk" gives "talk.mp3".
	 */
	void renameFile(String filename, int pos, String Comment) {

		try {
		RecordFileBean bean = activity.fileList.get(pos);
		if (bean != null) {
			File file = new File(bean.root);

			File sd = Environment.getExternalStorageDirectory();
			File newPath;
			
			String extension = bean.filename;
	    	// A filename without a dot makes lastIndexOf return -1, so substring throws; the catch
	    	// below prints it and nothing is renamed.
	    	extension = extension.substring(extension.lastIndexOf("."));
	    	
			// An empty new name targets the current filename, so the name stays and only the
			// comment changes once renameTo succeeds.
			if (CommonCheck.isEmpty(filename)) {
				newPath = new File(sd.getPath() + "/" +
						CommonFile.FolderName + "/" + bean.filename);
			} else {
				newPath = new File(sd.getPath() + "/" +
						CommonFile.FolderName + "/" + filename + extension);
				// An existing target is refused through showRenameFailed before renameTo, so
				// another memo is never overwritten.
				if(newPath.exists()) {
					activity.showRenameFailed();
					return;
				}
			}
			// If renameTo fails, nothing is changed: not the list entry, not MainActivity's
			// record, not the MediaStore row.
			if (file.renameTo(newPath)) {
				// Called with the old root before it is overwritten below, so MainActivity can
				// move its record from the old path to the new one.
				activity.renameRoot(activity.fileList.get(pos).root,newPath.getAbsolutePath());
				
				ContentValues values = new ContentValues();
				
		    	activity.fileList.get(pos).root = newPath.getAbsolutePath();
		    	activity.fileList.get(pos).filename = newPath.getName();
		    	activity.fileList.get(pos).title = newPath.getName();
		    	activity.fileList.get(pos).displayname = Comment;


	        	values.put(MediaStore.Audio.Media.DATA, activity.fileList.get(pos).root);
				values.put(MediaStore.Audio.Media.TITLE, activity.fileList.get(pos).title);
				values.put(MediaStore.Audio.Media.DISPLAY_NAME, activity.fileList.get(pos).displayname);
				// The MIME type follows the extension: the mp3 extension gives AUDIO_MP3, the amr
				// extension gives AUDIO_AMR, and anything else gives AUDIO_3GPP.
				values.put(MediaStore.Audio.Media.MIME_TYPE, ComCode.FILE_EXTENSION_MP3.equals(extension) ? ComCode.AUDIO_MP3
						: ComCode.FILE_EXTENSION_AMR.equals(extension) ? ComCode.AUDIO_AMR : ComCode.AUDIO_3GPP);
				values.put(MediaStore.Audio.Media.DATE_ADDED, activity.fileList.get(pos).date_added);
				values.put(MediaStore.Audio.Media.DURATION, activity.fileList.get(pos).duration);
				values.put(MediaStore.Audio.Media.SIZE, activity.fileList.get(pos).size);
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(newPath.getAbsolutePath());
				// The row is matched by the memo's stored _ID rather than by path, since the DATA
				// path has just changed.
				activity.getContentResolver().update(uri, values, MediaStore.MediaColumns._ID + "=?", new String[] {bean.id});
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
			}
		}
		} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	void sendFile() {
	   String phoneNo = "";
	   String sms = "";
		 
	      try {
	         SmsManager smsManager = SmsManager.getDefault();
	         smsManager.sendTextMessage(phoneNo, null, sms, null, null);
	         Toast.makeText(activity.getApplicationContext(), "SMS Sent!",
	         Toast.LENGTH_LONG).show();
	      } catch (Exception e) {
	         Toast.makeText(activity.getApplicationContext(),
	         "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
	         e.printStackTrace();
	      }
	}
 
	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	public void onResume() {
	    super.onResume();
	}
	@Override
	public void onPause() {
		
	    super.onPause();
	}
	@Override
	public void onStop() {
	    super.onStop();
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public void onDetach() {
	    super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass handler is called only when a result intent is present.
		if(data!=null){
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
}
