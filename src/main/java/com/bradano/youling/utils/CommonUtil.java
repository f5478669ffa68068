package com.bradano.youling.utils;

import android.widget.EditText;

public class CommonUtil {

	/** 光标移到最后 */
	public static void editSetLastLength(EditText edit) {
		edit.setSelection(edit.getText().length());
	}
}
