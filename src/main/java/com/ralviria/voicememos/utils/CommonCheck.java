/*
 * Static string checks, a connectivity query, and helpers that show text as a short Toast or an
 * alert dialog. checkTelNo and checkPass return false only for input of the expected shape and
 * true for anything else.
 */
package com.ralviria.voicememos.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

public class CommonCheck {

	public static final int err = -1;
	public static final int ok = 0 ; 

	public static class ErrMsg {
	}



	/**
	 * trim() makes a string of only whitespace count as empty.
	 */
	public static boolean isEmpty(String s) {
		return (s== null || s.trim().equals(""));
	}

	/**
	 * @brief js从json获取的空字符串为null
	 * @param s
	 * @return
	 */
	public static boolean isEmptyOfJsonString(String s) {
		// There is no trim here, so "  " is not empty, while "null" in any letter case is.
		return (s== null || s.equals("") || s.equalsIgnoreCase("null") );
	}

	/**
	 * Returns false only for exactly 11 characters starting with 080 or 090; null, empty, other
	 * lengths and other prefixes all give true.
	 */
	public static boolean checkTelNo(String telno) {
		boolean ret = true;

		if (telno == null || telno.equals("") || telno.length() != 11) {
			ret = true;
		} else {
			String s = telno.substring(0, 3);
			if (s.equals("080") || s.equals("090")) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Returns false only for exactly 4 characters of any kind; null, empty and other lengths give
	 * true.
	 */
	public static boolean checkPass(String pass) {
		boolean ret = true;
		if (pass == null || pass.equals("") || pass.length() != 4) {
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * False when there is no active network; otherwise the active network's connected flag.
	 */
	public static boolean isNetConnected(Context c) {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			ret = cm.getActiveNetworkInfo().isConnected();
		}
		return ret;
	}
	
	/**
	 * Shows a centered short Toast, the same as showErrMsgAtCenter.
	 */
	public static void showErrMsg(Context c,String errMsg) {
		Toast toast = Toast.makeText(c,errMsg , Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showErrMsgAtCenter(Context c,String errMsg) {
		Toast toast = Toast.makeText(c,errMsg , Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showMsg(Context c,String errMsg) {
		Toast toast = Toast.makeText(c,errMsg , Toast.LENGTH_SHORT);
		toast.setGravity(8, 0, 0);
		toast.show();
	}
	
	public static void showMsg(Context c,String errMsg1,String errMsg2) {
		// The two texts are joined with no separator.
		Toast toast = Toast.makeText(c,errMsg1+errMsg2 , Toast.LENGTH_SHORT);
		toast.setGravity(8, 0, 0);
		toast.show();
	}
	
	public static void showMsgDialog(Context c,String errMsg) {
		 // An OK button with a null listener still dismisses the dialog when it is tapped.
		 new AlertDialog.Builder(c)  
		                     .setMessage(errMsg)  
		                     .setPositiveButton("OK", null)
		                     .show();  
		
	}

}
