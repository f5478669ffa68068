/*
 * Serves a fake server's user-side requests by registering handlers under request names in
 * Endpoints, plus an upload handler for one page path in Pages, all backed by the shared Store
 * passed to the constructor. Each handler reads its request values through param, reads or changes
 * Store records, and returns either a list of ordered maps for the client or a result built by ok
 * or fail. The upload and donation handlers lock on the store, so that picking an image number and
 * moving litres between accounts each happen as one step. The recharge listing walks a copy of the
 * store's recharge list instead of the list itself.
 */
package standin;

import static standin.Endpoints.fail;
import static standin.Endpoints.ok;
import static standin.Endpoints.param;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 用户自己的资料、头像、账户、充值记录、子账号、咨询举报、绑定公司、站内消息
public class UserEndpoints {

	private final Store store;

	public UserEndpoints(Store store, Endpoints endpoints, Pages pages) {
		this.store = store;
		endpoints.put("GetUserInfo", this::userInfo);
		endpoints.put("UpdateUserInfo", this::updateUserInfo);
		endpoints.put("EditLogoImg", this::editLogo);
		endpoints.put("GetAccounts", p -> accounts(param(p, "id"), false));
		endpoints.put("GetUserDonationAccounts", p -> accounts(param(p, "id"), true));
		endpoints.put("Add_Donation", this::donate);
		endpoints.put("GetRechargeList", this::recharges);
		endpoints.put("Get_CompanySub", this::employees);
		endpoints.put("Add_Report", this::addReport);
		endpoints.put("Bind_Company", this::bindCompany);
		endpoints.put("GetPushList", this::pushList);
		pages.put("//uploadtool/upload.aspx", (path, p) -> upload(p));
	}

	private Object userInfo(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		Store.User u = store.userById(param(p, "userid"));
		if (u != null) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("pic", u.pic);
			m.put("realname", u.name);
			m.put("sex", u.sex);
			m.put("address", u.address);
			m.put("QQ", u.qq);
			m.put("wechat", u.wechat);
			m.put("email", u.email);
			list.add(m);
		}
		return list;
	}

	private Object updateUserInfo(Map<String, String> p) {
		Store.User u = store.userById(param(p, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		u.name = param(p, "realname");
		u.sex = param(p, "sex");
		u.address = param(p, "address");
		u.qq = param(p, "qq");
		u.wechat = param(p, "wechat");
		u.email = param(p, "email");
		return ok("修改成功");
	}

	// 上传图片：multipart 的 Filedata（以 ISO-8859-1 字符串带来），PNG 或裁剪程序默认写的 JPEG，存下后回复它的地址
	private Object upload(Map<String, String> p) {
		byte[] data = param(p, "Filedata").getBytes(StandardCharsets.ISO_8859_1);
		boolean png = data.length >= 8 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		boolean jpeg = data.length >= 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 && (data[2] & 0xFF) == 0xFF;
		if (!png && !jpeg) {
			return fail("请上传PNG或JPEG图片");
		}
		String path;
		synchronized (store) {
			path = "/images/upload" + (store.images.size() + 1) + (png ? ".png" : ".jpg");
			store.images.put(path, data);
		}
		Map<String, Object> r = ok("上传成功");
		r.put("bigimg", "http://api.sample.example" + path);
		return r;
	}

	private Object editLogo(Map<String, String> p) {
		Store.User u = store.userById(param(p, "userid"));
		if (u == null || param(p, "new_pic").isEmpty()) {
			return fail("保存头像失败");
		}
		u.pic = param(p, "new_pic");
		return ok("保存成功");
	}

	// 余额列表（AccountModel）：各油站各油品的余额(mn)和升数(oil)；withLitres 时只要有升数的油站
	private Object accounts(String userId, boolean withLitres) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, Store.Account> e : store.accounts(userId).entrySet()) {
			Store.Station st = store.getStation(e.getKey());
			Store.Account account = e.getValue();
			if (withLitres && account.litres.isEmpty()) {
				continue;
			}
			List<Map<String, Object>> mn = new ArrayList<>();
			for (Map.Entry<String, Double> money : account.money.entrySet()) {
				mn.add(balance(store.oilType(money.getKey()).name, String.format("%.2f", money.getValue()), null, false));
			}
			List<Map<String, Object>> oil = new ArrayList<>();
			for (Map.Entry<String, Double> litres : account.litres.entrySet()) {
				oil.add(balance(store.oilType(litres.getKey()).name, String.format("%.2f", litres.getValue()), litres.getKey(),
						account.frozen.contains(litres.getKey())));
			}
			Map<String, Object> accounts = new LinkedHashMap<>();
			accounts.put("mn", mn);
			accounts.put("oil", oil);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("oilname", st.name);
			m.put("oilpkid", st.pkid);
			m.put("oillogo", st.logo());
			m.put("oiladdress", st.address);
			m.put("oilphone", st.phone);
			List<Object> one = new ArrayList<>();
			one.add(accounts);
			m.put("accounts", one);
			list.add(m);
		}
		return list;
	}

	// 转赠：把该油站该油品的升数从 fromId 移给 toId；冻结的或超过所有的不行
	private Object donate(Map<String, String> p) {
		String oil = param(p, "oilTypeCode");
		double litres;
		try {
			litres = Double.parseDouble(param(p, "oilNum"));
		} catch (NumberFormatException e) {
			return fail("请输入正确的转赠升数");
		}
		if (store.userById(param(p, "toId")) == null) {
			return fail("受赠人不存在");
		}
		synchronized (store) {
			Store.Account from = store.account(param(p, "fromId"), param(p, "oilId"));
			if (from.frozen.contains(oil)) {
				return fail("该油品已冻结,不能转赠");
			}
			if (litres <= 0 || Store.amount(from.litres, oil) < litres) {
				return fail("可转赠的升数不足");
			}
			Store.Account to = store.account(param(p, "toId"), param(p, "oilId"));
			from.litres.put(oil, Store.amount(from.litres, oil) - litres);
			to.litres.put(oil, Store.amount(to.litres, oil) + litres);
		}
		return ok("转赠成功");
	}

	// BalanceBean：名称、数额；升数带油品编码，未冻结的可转赠(isZz "1")
	static Map<String, Object> balance(String name, String stock, String oilCode, boolean frozen) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("oiltype", name);
		m.put("oilstock", stock);
		if (oilCode != null) {
			m.put("isZz", frozen ? "0" : "1");
			m.put("oiltypeCode", oilCode);
		}
		return m;
	}

	// 充值记录：Code "03" 金额、"04" 升数；year/month/day 为空表示不限，oilname 为油站名称的一部分
	private Object recharges(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Recharge r : new ArrayList<>(store.recharges)) {
			Store.Station st = store.getStation(r.pkid);
			String[] date = r.time.substring(0, 10).split("-");
			if (r.userId.equals(param(p, "UserID")) && r.type.equals(param(p, "Code"))
					&& matches(date[0], param(p, "year")) && matches(date[1], param(p, "month"))
					&& matches(date[2], param(p, "day")) && st.name.contains(param(p, "oilname"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("oilname", st.name);
				m.put("Quantity", r.quantity);
				m.put("Amounts", r.amount);
				m.put("AddTime", r.time);
				m.put("Bs_OilType", r.oil);
				list.add(m);
			}
		}
		return list;
	}

	private static boolean matches(String part, String wanted) {
		return wanted.isEmpty() || Integer.parseInt(part) == Integer.parseInt(wanted);
	}

	private Object employees(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.User u : store.users()) {
			if (u.companyId.equals(param(p, "CompanyID"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("employeeName", u.name);
				m.put("mobile", u.mobile);
				list.add(m);
			}
		}
		return list;
	}

	// 咨询("0810")与举报("0809")
	private Object addReport(Map<String, String> p) {
		if (param(p, "Content").isEmpty() || param(p, "Content").length() > 100) {
			return fail("内容不能为空，且不超过100个字");
		}
		store.reports.add(new String[] { param(p, "Sy_CodeMT"), param(p, "UserID"), param(p, "Content") });
		return ok("提交成功");
	}

	// 用公司账号(手机号)和密码把用户绑定到该公司
	private Object bindCompany(Map<String, String> p) {
		Store.User u = store.userById(param(p, "userid"));
		Store.User company = store.getUser(param(p, "mobile"));
		if (u == null || company == null || !"02".equals(company.grade) || !company.password.equals(param(p, "pwd"))) {
			return fail("公司账号或密码错误");
		}
		u.companyId = company.id;
		u.companyName = company.companyName;
		return ok("绑定成功");
	}

	// 站内消息：栏目 "push" 的文章
	private Object pushList(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		if (store.userById(param(p, "id")) != null) {
			for (Map.Entry<String, Store.Article> e : store.articles("push").entrySet()) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", e.getKey());
				m.put("title", e.getValue().title);
				m.put("AddTime", e.getValue().time);
				m.put("notes", e.getValue().content);
				list.add(m);
			}
		}
		return list;
	}
}
