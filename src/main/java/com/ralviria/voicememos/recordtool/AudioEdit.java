/*
 * Groups rename and delete operations on recording beans; the instance methods have empty bodies,
 * and both static renameFile overloads return null without using their arguments.
 */
package com.ralviria.voicememos.recordtool;

import com.ralviria.voicememos.bean.RecordFileBean;

import java.util.List;

/**
 * 音频文件类的操作
 */
public class AudioEdit {

	public void fileRename() {
	}
	
	public static RecordFileBean renameFile(RecordFileBean PlayRecordFile, String newName){
		return null;
		
	}
	public static RecordFileBean renameFile(List<RecordFileBean> PlayRecordFileList,int position, String newName){
		return null;
		
	}

	public void rename() {
	}

	public void delete(){
	}

	}
