/*
 * Covers joining an alliance from a scanned link and showing the logged-in user's own alliance,
 * with the server's store as the record of memberships. A membership is kept per user as an
 * alliance id and a state. The tests show 1 as awaiting review, where the join button is disabled,
 * and 2 as approved, where the same button leaves the alliance and removes the membership.
 */
package com.bradano.youling.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.ui.LoginUI;
import com.bradano.youling.ui.OrganizationUI;
import com.bradano.youling.ui.QrOrganizationUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.OrderEndpoints;

/** Alliances: joining by a scanned link, and the user's own alliance. */
public class AllianceTest extends ServerTestCase {

	@Test
	public void aScannedLinkShowsTheAllianceAndJoinsAfterLogin() {
		String link = OrderEndpoints.allianceQr(server.getStore().organizations.get(0));
		final QrOrganizationUI ui = open(QrOrganizationUI.class, new Intent().putExtra("result", link));
		// The alliance details load from the server, so the test waits for the content pane before
		// reading the name.
		waitUntil(() -> ui.findViewById(R.id.contentLayout).isShown());
		assertEquals("武汉车友联盟", ((TextView) ui.findViewById(R.id.organizationName)).getText().toString());

		ui.findViewById(R.id.addOrganization).performClick();
		assertEquals(LoginUI.class.getName(), started(ui));
		// After login the held join request is sent and the screen closes without another tap.
		String user = logInNewUser();
		waitUntil(() -> ui.isFinishing());
		assertEquals("申请已提交,请等待审核", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { "5001", "1" }, server.getStore().memberships.get(user));
	}

	@Test
	public void ownAllianceNonePendingOrApprovedToLeave() {
		final String user = logInNewUser();
		final OrganizationUI none = open(OrganizationUI.class);
		waitUntil(() -> none.findViewById(R.id.noLayout).isShown());

		// Written straight into the store; each state is read by opening a new OrganizationUI.
		server.getStore().memberships.put(user, new String[] { "5002", "1" });
		final OrganizationUI pending = open(OrganizationUI.class);
		waitUntil(() -> pending.findViewById(R.id.contentLayout).isShown());
		assertEquals("审核中", ((TextView) pending.findViewById(R.id.addOrganization)).getText().toString());
		assertFalse(pending.findViewById(R.id.addOrganization).isEnabled());

		server.getStore().memberships.put(user, new String[] { "5002", "2" });
		final OrganizationUI member = open(OrganizationUI.class);
		waitUntil(() -> member.findViewById(R.id.contentLayout).isShown());
		assertEquals("江城出租车联盟", ((TextView) member.findViewById(R.id.organizationName)).getText().toString());
		assertEquals("退出联盟", ((TextView) member.findViewById(R.id.addOrganization)).getText().toString());
		member.findViewById(R.id.addOrganization).performClick();
		waitUntil(() -> member.findViewById(R.id.noLayout).isShown());
		assertTrue(!server.getStore().memberships.containsKey(user));
	}
}
