/*
 * Runs nearby station searches against the test server and records each callback as a string in
 * results, so a test can assert the order and content of outcomes. Searches finish in the
 * background, and await polls until enough callbacks have arrived and NearbyManager is no longer
 * loading. Partner stations lead the list, later pages append to the same list object, and a
 * second search replaces one still running.
 */
package com.bradano.youling.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.search.poi.PoiSearch;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.Oil;

import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NearbyManagerTest extends ServerTestCase {

	private final List<String> results = new ArrayList<>();
	private List<Oil> lastOils;
	private final PoiSearch poi = PoiSearch.newInstance();

	@Before
	public void listen() {
		NearbyManager.addNearbyCallbackListener(new NearbyManager.NearbyCallbackListener() {
			@Override
			public void onSuccess(List<Oil> nearbyOils, boolean hasMore, boolean isPrefresh) {
				lastOils = nearbyOils;
				results.add("ok:" + nearbyOils.size() + ":" + hasMore + ":" + isPrefresh);
			}

			@Override
			public void onFailure(String error, boolean isPrefresh) {
				results.add("fail:" + error + ":" + isPrefresh);
			}
		});
	}

	private void await(int count) {
		// Checking isLoading as well keeps a test from moving on while a search is still at work
		// after its last callback.
		waitUntil(() -> results.size() >= count && !NearbyManager.isLoading());
	}

	@Test
	public void partnersComeFirstAndAreNotListedTwice() {
		NearbyManager.searchTask(114.30, 30.59, poi, 0);
		await(1);
		List<Oil> oils = NearbyManager.getOils();
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < oils.size(); i++) {
			// The first four stations are partners, marked favorable, and no title repeats, so a
			// partner is not listed a second time.
			assertEquals(i < 4 ? 1 : 0, oils.get(i).getIsFavorable());
			assertTrue(titles.add(oils.get(i).getTitle()));
		}
		assertEquals("2001", oils.get(0).getOil_pkid());
	}

	@Test
	public void morePagesAppendToTheSameListUntilNoneAreLeft() {
		NearbyManager.searchTask(114.30, 30.59, poi, 0);
		await(1);
		List<Oil> first = lastOils;
		int firstSize = first.size();
		assertTrue(NearbyManager.hasMore());

		NearbyManager.searchMoreNearbyOils(poi, 1);
		await(2);
		assertSame(first, lastOils);
		// The second page brings the total to 15 and hasMore turns false; isPrefresh is false for
		// any page after the first.
		assertEquals(15, lastOils.size());
		assertEquals("ok:15:false:false", results.get(1));
		assertFalse(NearbyManager.hasMore());
		assertTrue(firstSize < 15);

		NearbyManager.searchMoreNearbyOils(poi, 2);
		await(3);
		assertEquals("fail:没有搜索结果:false", results.get(2));
		// A page past the end fails with no results and leaves the 15 loaded stations in place.
		assertEquals(15, NearbyManager.getOils().size());
	}

	@Test
	public void aNewSearchSupersedesTheRunningOne() {
		NearbyManager.searchTask(116.40, 39.90, poi, 0);
		NearbyManager.searchTask(114.30, 30.59, poi, 0);
		await(1);
		// Waits longer so that a late callback from the replaced search would show up as a second
		// result.
		settle(500);
		assertEquals(1, results.size());
		assertTrue(results.get(0).startsWith("ok:"));
	}

	@Test
	public void nothingNearOrNoNetworkFails() throws Exception {
		NearbyManager.searchTask(116.40, 39.90, poi, 0);
		await(1);
		assertEquals("fail:没有搜索结果:true", results.get(0));
		assertFalse(NearbyManager.hasNearbyList());

		try (ServerSocket closed = new ServerSocket(0)) {
			// Points the HTTP proxy port at a port that was bound and has just been closed, so the
			// next request cannot connect.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		NearbyManager.searchTask(114.30, 30.59, poi, 0);
		await(2);
		assertTrue(results.get(1).startsWith("fail:"));
		assertTrue(results.get(1).endsWith(":true"));
	}
}
