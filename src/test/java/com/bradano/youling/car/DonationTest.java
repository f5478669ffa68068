/*
 * Exercises giving oil from one user to another through a confirm screen, where station, oil type
 * and litres are chosen, and a submit screen that sends the request. The giver's store account at
 * station "2002" is filled with litres per oil type and frozen types before the screen opens, and
 * balances are read back afterwards. pick chooses rows in the list dialogs, and confirm enters the
 * litres and opens the submit screen from the started intent. The confirm screen stays open across
 * attempts, so one choice of station and oil serves all three submits.
 */
package com.bradano.youling.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.ui.InfoDonationConfirmUI;
import com.bradano.youling.ui.InfoDonationSubmitUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Giving oil: a station and an oil type the user holds, the litres, then the server moves them. */
public class DonationTest extends ServerTestCase {

	/**
	 * Idling after the click runs the handlers the dialog posted, so the screen reflects the
	 * choice before the next step.
	 */
	private static void pick(int row) {
		AlertDialog dialog = awaitAlert();
		((ListView) dialog.findViewById(R.id.listView)).performItemClick(null, row, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}


	/** Confirms the donation; returns the submit screen it leads to. */
	private InfoDonationSubmitUI confirm(InfoDonationConfirmUI ui, String litres) {
		ui.findViewById(R.id.oilNum).performClick();
		enter(litres);
		ui.findViewById(R.id.next).performClick();
		// Each call opens a new submit screen from the next started intent, while the confirm
		// screen stays as it is.
		return open(InfoDonationSubmitUI.class, shadowOf(ui).getNextStartedActivity());
	}

	@Test
	public void givesUpToWhatTheUserHoldsButNoFrozenOil() {
		String receiver = logInNewUser();
		// The second login is the current one, so the giver is the user who holds the oil.
		String giver = logInNewUser();
		Store.Account account = server.getStore().account(giver, "2002");
		// 30 litres of 92 and 10 of 95, and 95 is frozen, so only 92 can be given.
		account.litres.put("92", 30.0);
		account.litres.put("95", 10.0);
		account.frozen.add("95");
		Intent start = new Intent().putExtra("phone", "13700000001").putExtra("name", "王五").putExtra("toId", receiver);
		final InfoDonationConfirmUI ui = open(InfoDonationConfirmUI.class, start);

		ui.findViewById(R.id.next).performClick();
		assertEquals("请选择转赠油站", ShadowToast.getTextOfLatestToast());
		ui.findViewById(R.id.oilChoose).performClick();
		pick(0);
		ui.findViewById(R.id.oilTypeChoose).performClick();
		// Row 1 is the frozen 95 and is refused with a toast; row 0, the 92, is chosen next.
		pick(1);
		assertEquals("该油品已被冻结", ShadowToast.getTextOfLatestToast());
		ui.findViewById(R.id.oilTypeChoose).performClick();
		pick(0);

		// 40 litres exceeds the 30 held, so the server refuses and the submit screen stays open.
		final InfoDonationSubmitUI tooMuch = confirm(ui, "40");
		// replaceAll drops everything up to the last tab, leaving only the station name after its
		// label.
		assertEquals("油灵合作解放大道加油站", ((TextView) tooMuch.findViewById(R.id.oilName)).getText().toString().replaceAll(".*\t", ""));
		tooMuch.findViewById(R.id.submit).performClick();
		waitUntil(() -> "可转赠的升数不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tooMuch.isFinishing());

		final InfoDonationSubmitUI empty = confirm(ui, "");
		empty.findViewById(R.id.submit).performClick();
		waitUntil(() -> "请输入正确的转赠升数".equals(ShadowToast.getTextOfLatestToast()));

		// 12.5 moves: the giver keeps 30 - 12.5 = 17.5 and the receiver gets 12.5 at the same
		// station.
		final InfoDonationSubmitUI ok = confirm(ui, "12.5");
		ok.findViewById(R.id.submit).performClick();
		waitUntil(() -> ok.isFinishing() && ui.isFinishing());
		assertEquals(17.5, account.litres.get("92"), 1e-9);
		assertEquals(12.5, server.getStore().account(receiver, "2002").litres.get("92"), 1e-9);
	}

	@Test
	public void noOilToGive() {
		logInNewUser();
		// A fresh user holds no oil at any station, so choosing a station only shows the toast.
		InfoDonationConfirmUI ui = open(InfoDonationConfirmUI.class, new Intent().putExtra("toId", "1001"));
		ui.findViewById(R.id.oilChoose).performClick();
		waitUntil(() -> "您暂时没有可供转赠的油站".equals(ShadowToast.getTextOfLatestToast()));
	}
}
