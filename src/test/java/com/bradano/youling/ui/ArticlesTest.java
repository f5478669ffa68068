/*
 * Checks three ways into articles against the server's data: the news list, the About screen with
 * its fixed article links, and the help list that About opens by section code. Each check clicks a
 * row or layout and reads the intent it starts, so no detail screen is actually opened.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;

import org.junit.Test;

/** News, help and About: lists of the server's articles, each opening ArticleDetailsUI. */
public class ArticlesTest extends ServerTestCase {

	/**
	 * This returns -1 while no adapter is set, so a wait for a given count, even zero, cannot pass
	 * before loading is done.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/**
	 * Builds a fresh row view for the position and reads its title, so the list does not need to
	 * be laid out.
	 */
	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void newsListsSection0102AndOpensAnArticle() {
		HomeMessageUI ui = open(HomeMessageUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 2);
		assertEquals("合作油站周末加油优惠", title(list, 1));
		list.performItemClick(null, 1, 0);
		Intent article = shadowOf(ui).getNextStartedActivity();
		assertEquals(ArticleDetailsUI.class.getName(), article.getComponent().getClassName());
		// The id extra comes from the clicked row's article, which here is the second row.
		assertEquals("71", article.getStringExtra("id"));
		assertEquals("资讯", article.getStringExtra("title"));
	}

	@Test
	public void aboutShowsTheVersionAndLeadsToItsArticlesAndHelp() {
		SetAboveUI ui = open(SetAboveUI.class);
		assertEquals("油灵\tV1.0", ((TextView) ui.findViewById(R.id.versionText)).getText().toString());
		ui.findViewById(R.id.aboveLayout).performClick();
		assertEquals("25", shadowOf(ui).getNextStartedActivity().getStringExtra("id"));
		ui.findViewById(R.id.callMeLayout).performClick();
		assertEquals("32", shadowOf(ui).getNextStartedActivity().getStringExtra("id"));

		ui.findViewById(R.id.helpLayout).performClick();
		Intent help = shadowOf(ui).getNextStartedActivity();
		// The help layout passes a section code, not an article id; SetArticleListUI then lists
		// the articles of that section.
		assertEquals("010102", help.getStringExtra("code"));
		SetArticleListUI list = open(SetArticleListUI.class, help);
		final ListView rows = (ListView) list.findViewById(R.id.listView);
		waitUntil(() -> rows(rows) == 2);
		assertEquals("如何注册与登录", title(rows, 0));
		rows.performItemClick(null, 0, 0);
		assertEquals("60", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void anEmptySectionShowsTheEmptyPane() {
		final SetArticleListUI ui = open(SetArticleListUI.class, new Intent().putExtra("code", "0199"));
		waitUntil(() -> ui.findViewById(R.id.noLayout).isShown());
	}
}
