/*
 * Serializable holder for one vms_label row: number, color and title, plus a checked flag the
 * table does not store.
 */
package com.ralviria.voicememos.bean;

import java.io.Serializable;

public class LabelBean implements Serializable{
	public static final long serialVersionUID = 841852820323106768L;
	public int color;
	public int no;
	public String title;
	public boolean checked = false;
}
