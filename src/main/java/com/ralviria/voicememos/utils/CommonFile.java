/*
 * Holds a single folder-name string as a static final constant.
 */
package com.ralviria.voicememos.utils;

public class CommonFile {
	
	public static  final String FolderName = "VoiceMemos";
	
}
