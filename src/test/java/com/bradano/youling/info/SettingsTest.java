/*
 * Checks InfoSystemUI under Robolectric. Its rows open the about and reset screens, the version
 * row ends in the up-to-date toast, and the clean row empties the app cache. Exit must clear the
 * login flag, the cached user and the saved password, while the 我的 tab in HomeUI shows its
 * logged-out view.
 */
package com.bradano.youling.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.fragment.FmInfo;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.ui.InfoSystemUI;
import com.bradano.youling.ui.ResetPassUI;
import com.bradano.youling.ui.SetAboveUI;
import com.bradano.youling.utils.FileUtils;
import com.bradano.youling.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsTest extends ServerTestCase {

	@Test
	public void rowsVersionAndCache() throws Exception {
		logInNewUser();
		InfoSystemUI ui = open(InfoSystemUI.class);
		ui.findViewById(R.id.about).performClick();
		assertEquals(SetAboveUI.class.getName(), started(ui));
		ui.findViewById(R.id.reset).performClick();
		assertEquals(ResetPassUI.class.getName(), started(ui));

		ui.findViewById(R.id.version).performClick();
		// The version check needs a server round trip, so only this step waits.
		waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		File cache = new File(FileUtils.getAppCachePath());
		File cached = new File(new File(cache, "pictures"), "a.png");
		// mkdirs returns false when the directory already exists, hence the isDirectory fallback.
		assertTrue(cached.getParentFile().mkdirs() || cached.getParentFile().isDirectory());
		assertTrue(cached.createNewFile());
		ui.findViewById(R.id.clean).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(cache.isDirectory());
		// Cleaning keeps the cache directory but removes its contents, including the pictures
		// subdirectory.
		assertEquals(0, cache.list().length);
	}

	@Test
	public void exitLogsOutForgetsThePasswordAndCloses() {
		HomeUI home = open(HomeUI.class);
		// HomeUI and its 我的 tab are opened first so the fragment exists to show the logged-out
		// view afterwards.
		tab(home, "我的").performClick();
		logInNewUser();
		open(com.bradano.youling.ui.InfoUI.class);
		// InfoUI's load fills MyApplication.userInfo, so the null check after exit proves exit
		// cleared it.
		waitUntil(() -> MyApplication.userInfo != null);
		InfoSystemUI ui = open(InfoSystemUI.class);
		ui.findViewById(R.id.exit).performClick();
		assertTrue(ui.isFinishing());
		assertFalse(AppManager.isLogin);
		assertNull(MyApplication.userInfo);
		// The saved password is removed, not just blanked.
		assertNull(PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "PASSWORD"));
		assertTrue(fragment(home, FmInfo.class).getView().findViewById(R.id.login_off).isShown());
	}
}
