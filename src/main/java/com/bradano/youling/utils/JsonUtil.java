/*
 * Decodes server replies with one shared Gson instance. The tagged methods first pull the JSON
 * text out of the asmx XML wrapper with getJson, then hand it to the untagged methods. Every stage
 * turns a null or unparseable input into a null result instead of throwing.
 */
package com.bradano.youling.utils;

import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * 带tag的方法解析WebApp.asmx的返回：JSON包在&lt;string&gt;里；不带tag的直接解析JSON。
 * 解析不了时都返回null
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/** 取出asmx返回里的JSON，tag用于日志 */
	public static String getJson(String tag, String xml) {
		if (xml == null) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// Events are scanned until the first string start tag, whose text is returned; a reply
			// with no such tag falls through to null.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
					String json = parser.nextText();
					Log.i(tag, json);
					return json;
				}
			}
		} catch (XmlPullParserException | IOException e) {
			Log.e(tag, "不是asmx的返回: " + xml);
		}
		return null;
	}

	public static <T> T getBean(String tag, String xml, Class<T> clazz) {
		return getBean(getJson(tag, xml), clazz);
	}

	public static <T> T getBean(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			// JsonSyntaxException is a JsonParseException, so malformed JSON returns null as well.
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static <T> List<T> getList(String tag, String xml, TypeToken<List<T>> typeToken) {
		return getList(getJson(tag, xml), typeToken);
	}

	public static <T> List<T> getList(String json, TypeToken<List<T>> typeToken) {
		if (json == null) {
			return null;
		}
		try {
			// The TypeToken carries the element type that a bare List class would lose, so the
			// items come back as T.
			return gson.fromJson(json, typeToken.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
