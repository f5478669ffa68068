/*
 * Opens the article screen with a title and an article id, and checks it against the server's
 * store. A known id fills the text from the stored content and the heading from the server. An
 * unknown id leaves the text empty and shows the server's message.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArticleDetailsUITest extends ServerTestCase {

	private ArticleDetailsUI openArticle(String id) {
		// The title extra only feeds the bar title; the article heading comes from the server.
		Intent intent = new Intent().putExtra("title", "协议").putExtra("id", id);
		return open(ArticleDetailsUI.class, intent);
	}

	@Test
	public void showsTheArticleTheServerHolds() {
		ArticleDetailsUI ui = openArticle("48");
		final TextView text = (TextView) ui.findViewById(R.id.articleText);
		waitUntil(() -> text.length() > 0);
		assertEquals(server.getStore().getArticle("48").content, text.getText().toString());
		assertEquals("油灵用户服务协议", ((TextView) ui.findViewById(R.id.articleTitle)).getText().toString());
		assertEquals("协议", ((TextView) ui.findViewById(R.id.titleName)).getText().toString());
	}

	@Test
	public void unknownArticleShowsServerMessage() {
		ArticleDetailsUI ui = openArticle("999");
		waitUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((TextView) ui.findViewById(R.id.articleText)).getText().length() == 0);
	}
}
