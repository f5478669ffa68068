/*
 * Tests the profile screens under Robolectric against the server's Store. InfoUI shows the stored
 * fields; InfoEditUI validates and saves them and returns result code 1, which InfoUI applies. The
 * head picture flow is driven by answering InfoUI's camera and crop requests by hand. photograph
 * writes the given bytes to the crop's output file and returns a small bitmap as the crop result,
 * so the upload either stores those bytes or fails with the server's message.
 */
package com.bradano.youling.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.UserModel;
import com.bradano.youling.fragment.FmInfo;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.ui.InfoEditUI;
import com.bradano.youling.ui.InfoUI;
import com.bradano.youling.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.Store;

/** The user's profile, its editing, and the head picture from the device's camera and crop. */
public class ProfileTest extends ServerTestCase {

	private static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	private static void set(Activity ui, int id, String value) {
		((EditText) ui.findViewById(id)).setText(value);
	}

	@Test
	public void profileIsShownAndEdited() {
		String user = logInNewUser();
		Store.User stored = server.getStore().userById(user);
		// The QQ number is set in the store before InfoUI opens, so the loaded profile includes
		// it.
		stored.qq = "10001";
		final InfoUI ui = open(InfoUI.class);
		waitUntil(() -> ui.findViewById(R.id.infoLayout).isShown());
		// A new user's nickName view is expected to hold the stored mobile.
		assertEquals(stored.mobile, text(ui, R.id.nickName));
		assertEquals("10001", text(ui, R.id.QQ));

		ui.findViewById(R.id.titleRightText).performClick();
		// The edit screen is started for a result, and its intent is reused when the result is fed
		// back below.
		Intent edit = shadowOf(ui).getNextStartedActivityForResult().intent;
		final InfoEditUI editUI = open(InfoEditUI.class, edit);
		set(editUI, R.id.nickName, "小王");
		editUI.findViewById(R.id.sex).performClick();
		awaitAlert().getListView().performItemClick(null, 1, 0);
		// The dialog's item click runs through the main looper, so idling applies the choice of
		// item 1, stored as 女.
		shadowOf(Looper.getMainLooper()).idle();
		set(editUI, R.id.address, "武昌区");
		set(editUI, R.id.email, "wang@");
		editUI.findViewById(R.id.titleRightText).performClick();
		// An address without a domain part is rejected locally with a toast, before any save.
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		set(editUI, R.id.email, "wang@mail.example.cn");
		editUI.findViewById(R.id.titleRightText).performClick();
		waitUntil(() -> editUI.isFinishing());
		// Result code 1 is what InfoUI treats as a saved edit.
		assertEquals(1, shadowOf(editUI).getResultCode());
		assertEquals("女", stored.sex);
		assertEquals("wang@mail.example.cn", stored.email);

		// Feeding the result back makes InfoUI show the new nickname and address without
		// reopening.
		shadowOf(ui).receiveResult(edit, 1, null);
		assertEquals("小王", text(ui, R.id.nickName));
		assertEquals("武昌区", text(ui, R.id.address));
	}

	@Test
	public void noProfileSaysSo() {
		MyApplication.myInfo = JsonUtil.getBean("{\"id\":\"0\"}", UserModel.class);
		open(InfoUI.class);
		waitUntil(() -> "获取个人资料失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The device's media scanner, which Android asks for the camera's file: it knows every file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers any call by turning the given path into a file Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The photo flow needs only call, so queries and changes return null or 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Taps the head row, picks 拍照, and answers as the camera and the crop apps would. */
	private InfoUI photograph(byte[] cropped) throws Exception {
		// The provider is registered before InfoUI opens so the photo flow can reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		final InfoUI ui = open(InfoUI.class);
		waitUntil(() -> ui.findViewById(R.id.infoLayout).isShown());
		ui.findViewById(R.id.headLayout).performClick();
		awaitAlert().getListView().performItemClick(null, 0, 0);
		// Idling lets the dialog's click run, so the camera request is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An OK camera result with no data is enough for InfoUI to start the crop request next.
		shadowOf(ui).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's output Uri names the file the upload reads, so the bytes written here are
		// what reaches the server.
		File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(output)) {
			out.write(cropped);
		}
		Bitmap picture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		// The 50×50 bitmap in the "data" extra is what the screens show as the new head picture.
		shadowOf(ui).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		return ui;
	}

	@Test
	public void aCroppedPhotoBecomesTheHeadPictureHereAndOnTheMeTab() throws Exception {
		String user = logInNewUser();
		HomeUI home = open(HomeUI.class);
		tab(home, "我的").performClick();
		final ImageView meHead = (ImageView) fragment(home, FmInfo.class).getView().findViewById(R.id.head_photo);
		// The crop app writes JPEG unless asked for another format.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0, 0 };
		final InfoUI ui = photograph(jpeg);
		// The stored pic is set once the upload succeeds; the loading dialog must also close
		// before the drawable is read.
		waitUntil(() -> !server.getStore().userById(user).pic.isEmpty());
		waitUntil(() -> !ui.loadingIsShowing());
		Bitmap shown = ((BitmapDrawable) ((ImageView) ui.findViewById(R.id.head)).getDrawable()).getBitmap();
		// assertSame shows both screens show the very same Bitmap object.
		assertSame(shown, ((BitmapDrawable) meHead.getDrawable()).getBitmap());
		String pic = server.getStore().userById(user).pic;
		assertEquals(pic, MyApplication.myInfo.getPic());
		// Stored images are keyed by the path from /images/ on; a pic without that segment makes
		// indexOf -1 and substring throw.
		assertTrue(java.util.Arrays.equals(jpeg, server.getStore().images.get(pic.substring(pic.indexOf("/images/")))));
	}

	@Test
	public void aFailedUploadShowsTheServersMessage() throws Exception {
		logInNewUser();
		photograph("not a picture".getBytes("UTF-8"));
		// Bytes that are not an image are refused, and the server's message is shown as a toast.
		waitUntil(() -> "请上传PNG或JPEG图片".equals(ShadowToast.getTextOfLatestToast()));
	}
}
