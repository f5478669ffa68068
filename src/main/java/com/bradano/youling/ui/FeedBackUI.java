/*
 * Screen based on BaseUI whose initViews sets up no views.
 */
package com.bradano.youling.ui;

import com.bradano.youling.base.BaseUI;

public class FeedBackUI extends BaseUI {
	@Override
	public void initViews() {

	}
}
