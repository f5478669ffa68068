/*
 * Checks that FmNearbyManager, whose registrations are static and outlive each test, tells
 * registered pages which one is visible and forwards tab switches to a single listener. Each page
 * callback appends its name with + or - to told, so the order of the list is the order in which
 * pages were told.
 */
package com.bradano.youling.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FmNearbyManagerTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty list.
	 */
	private final List<String> told = new ArrayList<>();

	private FmNearbyManager.FMVisibleStatus page(final String name) {
		return new FmNearbyManager.FMVisibleStatus() {
			@Override
			public void visible(boolean isVisible) {
				told.add(name + (isVisible ? "+" : "-"));
			}
		};
	}

	@Test
	public void oneVisiblePageTheOthersHidden() {
		FmNearbyManager.addFmStatus(1, page("home"));
		FmNearbyManager.addFmStatus(2, page("list"));
		FmNearbyManager.addFmStatus(3, page("map"));
		FmNearbyManager.fmVisible(2);
		// Registration order is kept: the hidden pages are told first, and page 2 is told it is
		// visible last.
		assertEquals("[home-, map-, list+]", told.toString());

		told.clear();
		FmNearbyManager.hintFmAll();
		assertEquals("[home-, list-, map-]", told.toString());

		told.clear();
		FmNearbyManager.removeFmStatus(1);
		FmNearbyManager.fmVisible(3);
		assertEquals("[list-, map+]", told.toString());
		// Removed again because the registrations are static and would otherwise reach later
		// tests.
		FmNearbyManager.removeFmStatus(2);
		FmNearbyManager.removeFmStatus(3);
	}

	@Test
	public void switchesReachTheNearbyTab() {
		FmNearbyManager.setSwitchHomeListener(new FmNearbyManager.SwitchHomeListener() {
			@Override
			public void switchMap() {
				told.add("map");
			}

			@Override
			public void switchList() {
				told.add("list");
			}

			@Override
			public void switchHome() {
				told.add("home");
			}
		});
		FmNearbyManager.switchList();
		FmNearbyManager.switchMap();
		FmNearbyManager.switchHome();
		assertEquals("[list, map, home]", told.toString());
	}
}
