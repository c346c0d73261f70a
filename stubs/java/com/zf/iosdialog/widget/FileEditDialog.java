package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for the file edit dialog of com.zf.iosdialog (not served), built in code: a title,
 * a file-name and a comment field and two buttons; each button calls its listener and closes the
 * dialog, and getNewFileName / getNewFileComment return what was typed.
 */
public class FileEditDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private EditText editFileName;
	private EditText editComment;
	private Button btnPositive;
	private Button btnNegative;

	public FileEditDialog(Context context) {
		this.context = context;
	}

	public FileEditDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		txtTitle = new TextView(context);
		txtTitle.setTextSize(18);
		editFileName = new EditText(context);
		editFileName.setSingleLine(true);
		editComment = new EditText(context);
		LinearLayout buttons = new LinearLayout(context);
		btnPositive = new Button(context);
		btnNegative = new Button(context);
		buttons.addView(btnPositive);
		buttons.addView(btnNegative);
		layout.addView(txtTitle);
		layout.addView(editFileName);
		layout.addView(editComment);
		layout.addView(buttons);

		dialog = new Dialog(context);
		dialog.setContentView(layout);
		return this;
	}

	public FileEditDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public FileEditDialog setFileName(String fileName) {
		editFileName.setText(fileName);
		return this;
	}

	public FileEditDialog setComment(String comment) {
		editComment.setText(comment);
		return this;
	}

	public FileEditDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btnPositive, text, listener);
		return this;
	}

	public FileEditDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btnNegative, text, listener);
		return this;
	}

	public String getNewFileName() {
		return editFileName.getText().toString();
	}

	public String getNewFileComment() {
		return editComment.getText().toString();
	}

	public void show() {
		dialog.show();
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}
}
