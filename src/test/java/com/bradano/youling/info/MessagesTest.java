/*
 * Checks three info screens under Robolectric. InformartionUI's validation, character counter and
 * submission are checked, with the submission read back from the Store's reports.
 * HomePushMessageUI's list is checked along with its hand-off to ArticleDetailsUI, and FeedBackUI
 * must open without finishing. Setting MyApplication.myInfo to a user with id "0" gives the
 * screens' no-data paths.
 */
package com.bradano.youling.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.UserModel;
import com.bradano.youling.ui.ArticleDetailsUI;
import com.bradano.youling.ui.FeedBackUI;
import com.bradano.youling.ui.HomePushMessageUI;
import com.bradano.youling.ui.InformartionUI;
import com.bradano.youling.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Consultation and complaint, station messages, and the empty feedback screen. */
public class MessagesTest extends ServerTestCase {

	@Test
	public void aComplaintIsStoredAndTheScreenCloses() {
		String user = logInNewUser();
		final InformartionUI ui = open(InformartionUI.class);
		ui.findViewById(R.id.submit).performClick();
		// An empty submission is rejected locally with a toast and no request.
		assertEquals("请输入您要提交的内容", ShadowToast.getTextOfLatestToast());
		// The report button picks the complaint kind, stored below as 0809.
		ui.findViewById(R.id.report).performClick();
		((EditText) ui.findViewById(R.id.edit)).setText("油枪计量不准");
		// The counter counts down from 100: the six characters entered leave 94.
		assertEquals("您还可以输入94个字", ((TextView) ui.findViewById(R.id.hint)).getText().toString());
		ui.findViewById(R.id.submit).performClick();
		waitUntil(() -> ui.isFinishing());
		assertEquals("您的内容我们已帮您提交~~", ShadowToast.getTextOfLatestToast());
		List<String[]> reports = server.getStore().reports;
		String[] last = reports.get(reports.size() - 1);
		// A stored report is an array of kind code, user id and text, joined here for one
		// comparison.
		assertEquals("0809/" + user + "/油枪计量不准", last[0] + "/" + last[1] + "/" + last[2]);
	}

	@Test
	public void stationMessagesOpenAsArticles() {
		logInNewUser();
		HomePushMessageUI ui = open(HomePushMessageUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second message, and the click starts ArticleDetailsUI with the intent
		// opened next.
		list.performItemClick(null, 1, 0);
		Intent article = shadowOf(ui).getNextStartedActivity();
		assertEquals(ArticleDetailsUI.class.getName(), article.getComponent().getClassName());
		final ArticleDetailsUI details = open(ArticleDetailsUI.class, article);
		// The article body loads asynchronously, so the title is checked only once text has
		// arrived.
		waitUntil(() -> ((TextView) details.findViewById(R.id.articleText)).length() > 0);
		assertEquals("新用户加油优惠", ((TextView) details.findViewById(R.id.articleTitle)).getText().toString());

		MyApplication.myInfo = JsonUtil.getBean("{\"id\":\"0\"}", UserModel.class);
		final HomePushMessageUI none = open(HomePushMessageUI.class);
		// With id "0" no messages come back and the noData view is shown.
		waitUntil(() -> none.findViewById(R.id.noData).isShown());
	}

	@Test
	public void feedbackOpensEmpty() {
		assertTrue(!open(FeedBackUI.class).isFinishing());
	}
}
