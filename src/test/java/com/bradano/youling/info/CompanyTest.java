/*
 * Covers the company screens under Robolectric. It checks the sub-account list, both for a company
 * login with employees and for a new corporate user without any. It then checks InfoBindUI's field
 * checks, a rejected password and a successful bind. After the bind, the test reads both the 我的
 * tab's company label in HomeUI and the server's Store, so the join is seen on the screen and in
 * the stored user.
 */
package com.bradano.youling.info;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.fragment.FmInfo;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.ui.InfoBindUI;
import com.bradano.youling.ui.InfoSonAccountUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The company block: its employees, and binding a user to a company. */
public class CompanyTest extends ServerTestCase {

	@Test
	public void subAccountsListTheEmployees() {
		// A company account that already has employees, so the first row can be checked.
		logIn("13800000002", "123456");
		InfoSonAccountUI ui = open(InfoSonAccountUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("子账号1", ((TextView) row.findViewById(R.id.hint)).getText().toString());
		// The row joins the employee's two values with two tabs.
		assertEquals("13800000001:\t\t13800000001", ((TextView) row.findViewById(R.id.account)).getText().toString());

		String company = logInNewUser();
		// Setting the grade in the store makes the new user corporate with no employees, which
		// produces the empty toast.
		server.getStore().userById(company).grade = MyApplication.CORPORATE;
		open(InfoSonAccountUI.class);
		waitUntil(() -> "您还没有添加过子账号".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void bind(InfoBindUI ui, String user, String pass) {
		((EditText) ui.findViewById(R.id.user)).setText(user);
		((EditText) ui.findViewById(R.id.pass)).setText(pass);
		ui.findViewById(R.id.bind).performClick();
	}

	@Test
	public void bindingJoinsTheCompanyAndTheMeTabShowsIt() {
		HomeUI home = open(HomeUI.class);
		tab(home, "我的").performClick();
		logInNewUser();
		final InfoBindUI ui = open(InfoBindUI.class);
		// Each row holds the company account, the password and the expected toast. These checks
		// run before any request, so the toast is asserted without waiting.
		String[][] checks = {
				{"", "123456", "请输入公司账号"},
				{"13800000002", "", "请输入公司支付密码"},
				{"1380000", "123456", "请输入正确的公司账号"}};
		for (String[] c : checks) {
			bind(ui, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		bind(ui, "13800000002", "654321");
		// A wrong password needs a server round trip, hence the wait for its toast.
		waitUntil(() -> "公司账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		bind(ui, "13800000002", "123456");
		final TextView company = (TextView) fragment(home, FmInfo.class).getView().findViewById(R.id.company);
		// A successful bind both finishes the screen and updates the 我的 tab's company label, which
		// the tab was opened beforehand to show.
		waitUntil(() -> ui.isFinishing() && "示例物流有限公司".equals(company.getText().toString()));
		// The stored user now carries the company's id.
		assertEquals("1001", server.getStore().userById(MyApplication.myInfo.getId()).companyId);
	}
}
