/*
 * Small text helpers for edit cursors, partly colored text, comma lists and strikethrough.
 */
package com.bradano.youling.utils;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonUtil {

	/** 光标移到最后 */
	public static void editSetLastLength(EditText edit) {
		edit.setSelection(edit.getText().length());
	}

	/** prefix后接colored，colored部分显示为color颜色 */
	public static CharSequence getColorText(String prefix, String colored, int color) {
		SpannableString text = new SpannableString(prefix + colored);
		// The span runs from the end of prefix to the end: "Total " plus "50" colors characters 6
		// to 8, only the 50.
		text.setSpan(new ForegroundColorSpan(color), prefix.length(), text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/** 逗号分隔的字符串转成列表："114.30,30.59"得["114.30","30.59"] */
	public static List<String> getStringList(String str) {
		// The copy makes the list resizable, which Arrays.asList alone is not. split drops
		// trailing empty pieces, so "a,b," gives [a, b].
		return new ArrayList<String>(Arrays.asList(str.split(",")));
	}

	/** 文字加删除线 */
	public static void textLineStrike(TextView textView) {
		// OR-ing the flag keeps the paint's other flags.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
