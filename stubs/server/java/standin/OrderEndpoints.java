package standin;

import static standin.Endpoints.fail;
import static standin.Endpoints.ok;
import static standin.Endpoints.param;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 订单与支付（下单、支付参数、余额支付、评价）、油枪二维码、联盟
public class OrderEndpoints {

	private final Store store;
	private final StationEndpoints stations;
	private int nextOrder = 1;

	public OrderEndpoints(Store store, StationEndpoints stations, Endpoints endpoints, Pages pages) {
		this.store = store;
		this.stations = stations;
		endpoints.put("Insert_Order_jecx", this::insertPromotionOrder);
		endpoints.put("Insert_Order_jecz", this::insertTopUpOrder);
		endpoints.put("Insert_OrderA", this::insertPumpOrder);
		endpoints.put("GetPayParm", this::payParams);
		endpoints.put("GetOrderListByUserID", this::orderList);
		endpoints.put("CancelOrderByOrderCode", this::cancelOrder);
		endpoints.put("Check_HaveMoneyToPay", p -> Store.amount(account(p).money, param(p, "oiltype")) >= Double.parseDouble(param(p, "amount"))
				? ok("余额充足") : fail("账户余额不足"));
		endpoints.put("Check_HaveOilToPay", this::checkLitres);
		endpoints.put("HandleOrder", this::handleOrder);
		endpoints.put("GetCheckPayPic", this::checkPicture);
		endpoints.put("Add_Review", this::addReview);
		endpoints.put("Decrypt", this::decrypt);
		endpoints.put("GetOilPrice2", this::oilPrice);
		endpoints.put("GetOilTypeList", this::oilTypes);
		endpoints.put("Check_UserInCompany", this::userInCompany);
		endpoints.put("Org_GetInfo", this::organizationOfUser);
		endpoints.put("Org_addUser", this::joinOrganization);
		endpoints.put("Org_CancelUser", this::leaveOrganization);
		pages.put("/OrgQr.aspx", (path, p) -> organizationCode(p));
	}

	// 油枪二维码的内容
	public static String pumpQr(Store.Pump pump) {
		return "http://www.vendor.example/pump?code=" + pump.code;
	}

	// 联盟二维码的内容
	public static String allianceQr(Store.Organization org) {
		return "http://oilapp.example/OrgQr.aspx?code=" + org.code;
	}

	// 余额支付的方式：个人余额(0103)、公司余额(0104/0203)；公司升数(0105/0204)
	private static final List<String> MONEY_METHODS = Arrays.asList("0103", "0104", "0203");
	private static final List<String> LITRE_METHODS = Arrays.asList("0105", "0204");

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private Map<String, Object> newOrder(Map<String, String> p, String pkid, String productName, String oil,
			String quantity, String price, String fee) {
		if (store.getStation(pkid) == null) {
			return fail("油站不存在");
		}
		Store.Order order = new Store.Order();
		synchronized (store) {
			order.code = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", nextOrder++);
			store.orders.add(0, order);
		}
		order.userId = param(p, "Bs_Userid");
		order.companyUserId = param(p, "Bs_CompanyUserId");
		order.pkid = pkid;
		order.productName = productName;
		order.oil = oil;
		order.quantity = quantity;
		order.price = price;
		order.fee = fee;
		order.payMethod = param(p, "PayMethod");
		order.invoice = param(p, "Invoice");
		order.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, Object> r = ok("生成订单成功");
		r.put("ordercode", order.code);
		return r;
	}

	// 优惠订单：价格按优惠价
	private Object insertPromotionOrder(Map<String, String> p) {
		for (Store.Promotion pr : store.promotions) {
			if (pr.id.equals(param(p, "ProductId"))) {
				String fee = money(new BigDecimal(pr.priceProm).multiply(new BigDecimal(param(p, "Quantity"))));
				return newOrder(p, pr.pkid, pr.name, pr.oil, param(p, "Quantity"), pr.priceProm, fee);
			}
		}
		return fail("优惠活动不存在");
	}

	// 充值订单：金额即充值额
	private Object insertTopUpOrder(Map<String, String> p) {
		Store.OilType type = store.oilType(param(p, "OilType"));
		return newOrder(p, param(p, "Bs_OilUserPKID"), type.name + "充值", type.code, "1", param(p, "ProductFee"),
				param(p, "ProductFee"));
	}

	// 扫码加油的订单：油枪的油品；余额和升数支付按市场价，在线支付按本站价，与 PayPersonalUI、PayCompanyUI 显示的一致
	private Object insertPumpOrder(Map<String, String> p) {
		for (Store.Pump pump : store.pumps) {
			if (pump.gunId().equals(param(p, "GunID"))) {
				String method = param(p, "PayMethod");
				String price = MONEY_METHODS.contains(method) || LITRE_METHODS.contains(method)
						? store.oilType(pump.oil).price : store.getStation(pump.pkid).prices.get(pump.oil);
				String fee = money(new BigDecimal(price).multiply(new BigDecimal(param(p, "Quantity"))));
				Map<String, Object> r = newOrder(p, pump.pkid, param(p, "ProductName"), pump.oil, param(p, "Quantity"), price, fee);
				store.order((String) r.get("ordercode")).gun = pump.gunId();
				return r;
			}
		}
		return fail("油枪不存在");
	}

	// 订单的支付参数：油站的在线支付参数加上订单号、商品名和金额
	@SuppressWarnings("unchecked")
	private Object payParams(Map<String, String> p) {
		Store.Order order = store.order(param(p, "ordercode"));
		Object params = order == null ? null : stations.payParams(store.getStation(order.pkid));
		if (params != null) {
			for (Map<String, Object> m : (List<Map<String, Object>>) params) {
				m.put("code", order.code);
				m.put("productname", order.productName);
				m.put("productfee", order.fee);
			}
		}
		return params;
	}

	// "0108" 为全部订单，其他为该状态的订单
	private Object orderList(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Order order : new ArrayList<>(store.orders)) {
			if (order.userId.equals(param(p, "UserId"))
					&& ("0108".equals(param(p, "Code")) || order.status.equals(param(p, "Code")))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("Code", order.code);
				m.put("AddTime", order.addTime);
				m.put("oilname", store.getStation(order.pkid).name);
				m.put("productname", order.productName);
				m.put("quantity", order.quantity);
				m.put("productfee", order.fee);
				m.put("BuyPrice", order.price);
				m.put("status", order.status);
				m.put("paymethod", order.payMethod);
				m.put("bs_oiluserpkid", order.pkid);
				list.add(m);
			}
		}
		return list;
	}

	private Object cancelOrder(Map<String, String> p) {
		Store.Order order = store.order(param(p, "ordercode"));
		if (order == null || !"0101".equals(order.status)) {
			return fail("该订单不能取消");
		}
		store.orders.remove(order);
		return ok("订单已取消");
	}

	// 付款的账户：公司账户付款时是公司的
	private Store.Account account(Map<String, String> p) {
		return store.account(param(p, "bs_userid"), param(p, "Bs_OilUserPKID"));
	}

	// amount 是按市场价算的金额，折成该油品的升数来比较
	private Object checkLitres(Map<String, String> p) {
		BigDecimal litres = new BigDecimal(param(p, "amount")).divide(new BigDecimal(store.oilType(param(p, "oiltype")).price), 2,
				RoundingMode.HALF_UP);
		return Store.amount(account(p).litres, param(p, "oiltype")) >= litres.doubleValue() ? ok("升数充足") : fail("账户升数不足");
	}

	// 余额支付：个人余额(0103)、公司余额(0104/0203)、公司升数(0105/0204)
	private Object handleOrder(Map<String, String> p) {
		Store.Order order = store.order(param(p, "ordercode"));
		if (order == null || !"0101".equals(order.status)) {
			return fail("该订单不能支付");
		}
		String payer = order.companyUserId.isEmpty() ? order.userId : order.companyUserId;
		synchronized (store) {
			Store.Account account = store.account(payer, order.pkid);
			if (LITRE_METHODS.contains(order.payMethod)) {
				double need = Double.parseDouble(order.quantity);
				if (Store.amount(account.litres, order.oil) < need) {
					return fail("账户升数不足");
				}
				account.litres.put(order.oil, Store.amount(account.litres, order.oil) - need);
			} else if (MONEY_METHODS.contains(order.payMethod)) {
				double fee = Double.parseDouble(order.fee);
				if (Store.amount(account.money, order.oil) < fee) {
					return fail("账户余额不足");
				}
				account.money.put(order.oil, Store.amount(account.money, order.oil) - fee);
			} else {
				return fail("该订单不是余额支付");
			}
			order.status = "0107";
		}
		return ok("支付成功");
	}

	// 已支付订单的凭证图片
	private Object checkPicture(Map<String, String> p) {
		Store.Order order = store.order(param(p, "ordercode"));
		if (order == null || "0101".equals(order.status)) {
			return fail("订单未支付");
		}
		Map<String, Object> r = ok("");
		r.put("pic", "http://service.example/images/check" + order.code + ".png");
		return r;
	}

	private Object addReview(Map<String, String> p) {
		Store.Order order = store.order(param(p, "orderCode"));
		if (order == null || !"0107".equals(order.status) || !order.userId.equals(param(p, "UserID"))) {
			return fail("该订单不能评价");
		}
		Store.Review review = new Store.Review();
		review.pkid = order.pkid;
		String mobile = store.userById(order.userId).mobile;
		review.userName = mobile.substring(0, 3) + "****" + mobile.substring(7);
		review.content = param(p, "Content");
		review.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		review.score = Integer.parseInt(param(p, "Score_1"));
		store.reviews.add(0, review);
		order.status = "0108";
		return ok("评论成功");
	}

	// 二维码的编码 -> 油枪(DecryptModel) 或 联盟(OrganizationBean)；不认识的为 null
	private Object decrypt(Map<String, String> p) {
		String str = param(p, "str");
		int at = str.indexOf("code=");
		String code = at < 0 ? str : str.substring(at + 5);
		for (Store.Pump pump : store.pumps) {
			if (pump.code.equals(code)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("OilName", store.oilType(pump.oil).name);
				m.put("OilType", pump.oil);
				m.put("oilid", pump.pkid);
				m.put("gun", pump.gun);
				m.put("gun_id", pump.gunId());
				m.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				return m;
			}
		}
		for (Store.Organization org : store.organizations) {
			if (org.code.equals(code)) {
				return organization(org, "");
			}
		}
		return null;
	}

	// 市场价和本站价；本站不卖该油品时本站价为空
	private Object oilPrice(Map<String, String> p) {
		Store.Station st = store.getStation(param(p, "Bs_OilUserPKID"));
		Store.OilType type = store.oilType(param(p, "oiltype"));
		if (st == null || type == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("mkprice", type.price);
		m.put("myprice", st.prices.containsKey(type.code) ? st.prices.get(type.code) : "");
		return m;
	}

	// 油站的油品(OilTypeModel)：编码、名称、市场价、本站价
	private Object oilTypes(Map<String, String> p) {
		Store.Station st = store.getStation(param(p, "Oil_PKID"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, String> price : st == null ? new LinkedHashMap<String, String>().entrySet()
				: st.prices.entrySet()) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("oiltype", price.getKey());
			m.put("oiltypename", store.oilType(price.getKey()).name);
			m.put("price", store.oilType(price.getKey()).price);
			m.put("shopPrice", price.getValue());
			list.add(m);
		}
		return list;
	}

	private Object userInCompany(Map<String, String> p) {
		Store.User u = store.getUser(param(p, "mobile"));
		if (u == null || u.companyId.isEmpty()) {
			return fail("您不是企业员工,不能使用企业支付");
		}
		Map<String, Object> r = ok(u.companyName);
		r.put("companyid", u.companyId);
		return r;
	}

	// 联盟的 JSON（OrganizationBean）
	private Map<String, Object> organization(Store.Organization org, String checkStatus) {
		Map<String, Object> m = ok("");
		m.put("check_status", checkStatus);
		m.put("pkid", org.pkid);
		m.put("name", org.name);
		m.put("pic", "http://service.example/images/org" + org.pkid + ".png");
		return m;
	}

	// 联盟二维码的网址：回复联盟的编码，由 Decrypt 解出联盟
	private Object organizationCode(Map<String, String> p) {
		for (Store.Organization org : store.organizations) {
			if (org.code.equals(param(p, "code"))) {
				return ok(org.code);
			}
		}
		return fail("二维码无效");
	}

	// 用户的联盟：check_status "1" 审核中，"2" 已加入，"3" 未加入
	private Object organizationOfUser(Map<String, String> p) {
		String[] membership = store.memberships.get(param(p, "user_id"));
		if (membership != null) {
			for (Store.Organization org : store.organizations) {
				if (org.pkid.equals(membership[0])) {
					return organization(org, membership[1]);
				}
			}
		}
		Map<String, Object> r = ok("");
		r.put("check_status", "3");
		return r;
	}

	private Object joinOrganization(Map<String, String> p) {
		if (store.memberships.containsKey(param(p, "userid"))) {
			return fail("您已申请加入联盟");
		}
		store.memberships.put(param(p, "userid"), new String[] { param(p, "org_pkid"), "1" });
		return ok("申请已提交,请等待审核");
	}

	private Object leaveOrganization(Map<String, String> p) {
		String[] membership = store.memberships.get(param(p, "user_id"));
		if (membership == null || !membership[0].equals(param(p, "org_pkid"))) {
			return fail("您没有加入该联盟");
		}
		store.memberships.remove(param(p, "user_id"));
		return ok("已退出联盟");
	}
}
