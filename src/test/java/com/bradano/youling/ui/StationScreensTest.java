/*
 * Opens the station detail screens directly with the extras each one reads (a serialized Oil under
 * "oil", or a station id under "oilId" or "OIL_PK_ID") and checks what they show once the test
 * server has answered. Station 2001 has notes, three prices, two promotions, two reviews and a
 * details picture; station 2003 has no notes and no picture. Most checks poll with waitUntil, and
 * each tab click is followed by idling the main looper so the fragment switch is done before its
 * view is looked up.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.fragment.FmDetailsComment;
import com.bradano.youling.fragment.FmDetailsFavorable;
import com.bradano.youling.fragment.FmDetailsImage;
import com.bradano.youling.view.HomeTabButton;

import org.junit.Test;

import java.util.Arrays;

/** The station screens that nothing in the app opens, started with the extras they read. */
public class StationScreensTest extends ServerTestCase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int count(View list) {
		ListView view = (ListView) list;
		// Returning -1 for a list with no adapter yet lets waitUntil poll a count without failing
		// before the first load.
		return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
	}

	@Test
	public void nearbyDetailsShowsTheHeaderAndNavigates() {
		fix(30.59, 114.30);
		Oil oil = new Oil();
		oil.setTitle("中石化建设大道加油站");
		oil.setAddress("江汉区建设大道1号");
		oil.setPhone("027-80000005");
		// Longitude comes before latitude in this list.
		oil.setLocation(Arrays.asList("114.2801", "30.6001"));
		final OilDetailsNearbyUI ui = open(OilDetailsNearbyUI.class, new Intent().putExtra("oil", oil));
		assertEquals("中石化建设大道加油站", text(ui.getWindow().getDecorView(), R.id.name));
		ui.findViewById(R.id.goGps).performClick();
		awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted to the main thread, so the GPSUI start is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GPSUI.class.getName(), started(ui));
	}

	@Test
	public void favorableDetailsShowsDetailsPricesCollectAndItsTabs() {
		final String user = logInNewUser();
		// Marking 2001 as this user's favourite before opening the screen is what makes the
		// collect button start out checked.
		server.getStore().favourites(user).add("2001");
		final OilDetailsFavorableUI ui = open(OilDetailsFavorableUI.class, new Intent().putExtra("oilId", "2001"));
		final View root = ui.getWindow().getDecorView();
		// Waits for the content to show and the loading indicator to close, so the fields below
		// hold the server's data.
		waitUntil(() -> root.findViewById(R.id.contentLayout).isShown() && !ui.loadingIsShowing());
		assertEquals("油灵合作中山大道加油站", text(root, R.id.name));
		assertEquals("5分", text(root, R.id.appraiseText));
		assertEquals("24小时营业，提供免费洗车和便利店。", text(root, R.id.payMethodNotes));
		assertEquals(3, count(root.findViewById(R.id.priceList)));
		// The hint stays hidden because this station has notes; station 2003 below shows the
		// opposite case.
		assertFalse(root.findViewById(R.id.payMethodHint).isShown());
		assertTrue(((HomeTabButton) root.findViewById(R.id.collection)).isChecked());

		final View promotions = fragment(ui, FmDetailsFavorable.class).getView().findViewById(R.id.listView);
		waitUntil(() -> count(promotions) == 2);
		root.findViewById(R.id.detailsText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final View image = fragment(ui, FmDetailsImage.class).getView();
		waitUntil(() -> image.findViewById(R.id.hasDetailsLayout).isShown());
		root.findViewById(R.id.commentText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final View reviews = fragment(ui, FmDetailsComment.class).getView().findViewById(R.id.listView);
		waitUntil(() -> count(reviews) == 2);

		root.findViewById(R.id.collection).performClick();
		// Unchecking collect removes the favourite on the server only after a request completes,
		// so the test waits for it.
		waitUntil(() -> !server.getStore().favourites(user).contains("2001"));
	}

	@Test
	public void stationWithoutWeChatOrNotesShowsTheHintAndNoDetailsPicture() {
		final OilDetailsFavorableUI ui = open(OilDetailsFavorableUI.class, new Intent().putExtra("oilId", "2003"));
		final View root = ui.getWindow().getDecorView();
		waitUntil(() -> root.findViewById(R.id.contentLayout).isShown() && !ui.loadingIsShowing());
		assertTrue(root.findViewById(R.id.payMethodHint).isShown());
		assertEquals(View.GONE, root.findViewById(R.id.payMethodNotes).getVisibility());

		final DetailsImageUI image = open(DetailsImageUI.class, new Intent().putExtra("OIL_PK_ID", "2003"));
		waitUntil(() -> image.findViewById(R.id.noDetailsLayout).isShown());
	}

	@Test
	public void reviewsWithTheirStars() {
		final DetailsReviewUI ui = open(DetailsReviewUI.class, new Intent().putExtra("OIL_PK_ID", "2001"));
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> count(list) == 2);
		// getView with a null convertView builds each row fresh from the adapter, outside the
		// list's own layout.
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("服务很好，加油很快。", text(first, R.id.content));
		// The fifth star is on for the first review and off for the second, so the first review
		// has five stars and the second has fewer.
		assertEquals(R.drawable.review_on, shadowOf(((ImageView) first.findViewById(R.id.btn_5)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.review_off, shadowOf(((ImageView) second.findViewById(R.id.btn_5)).getDrawable()).getCreatedFromResId());

		final DetailsImageUI image = open(DetailsImageUI.class, new Intent().putExtra("OIL_PK_ID", "2001"));
		waitUntil(() -> image.findViewById(R.id.hasDetailsLayout).isShown());
	}
}
