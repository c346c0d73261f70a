/*
 * Serializable record for one recording, with a checked flag; the memo-label adapter fills only
 * root and label_no, and root is the path labels are keyed by.
 */
package com.ralviria.voicememos.bean;

import java.io.Serializable;

public class RecordFileBean implements Serializable{
	private static final long serialVersionUID = -8834762626360605254L;
	public boolean checked = false;
	public String id;
	public String filename;
	public String displayname;
	public String title;
	public String root;
	public long size;
	public long date_added;
	public int duration;
	
	public int label_no = 0;
	
	public LabelBean label;
	
	public int view_type = 0;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
