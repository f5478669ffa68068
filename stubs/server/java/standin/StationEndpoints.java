/*
 * Registers JSON handlers for station search, promotions, favourites, payment parameters, prices,
 * detail pictures, reviews and article lists with the given Endpoints, and one HTML detail page
 * with Pages, all answered from the in-memory Store passed to the constructor. Each handler reads
 * its request parameters through param and builds LinkedHashMap records, so the keys keep their
 * insertion order in the reply. The favourite handlers change the per-user set that Store returns,
 * and the boolean from contains, add or remove picks the ok or fail reply. The constructor makes
 * one RSA key pair per instance, and its Base64 PKCS#8 private key goes into every
 * payment-parameter entry.
 */
package standin;

import static standin.Endpoints.fail;
import static standin.Endpoints.ok;
import static standin.Endpoints.param;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 油站、优惠、收藏、评论、文章列表的接口，以及油站详情网页
public class StationEndpoints {

	private final Store store;
	// 油站的支付宝签名私钥（PKCS#8，Base64），启动时生成
	private final String rsaPrivate;

	public StationEndpoints(Store store, Endpoints endpoints, Pages pages) {
		this.store = store;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			rsaPrivate = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		endpoints.put("GetPromBySearch", this::getPromBySearch);
		endpoints.put("GetMoneyPromoList", p -> promotions(Arrays.asList(param(p, "Oil_PKID")), ""));
		// 一个优惠也没有时答 null：FavorableUI 只在解析不出列表时提示暂时还没有优惠活动
		endpoints.put("GetMoreMoneyPromoList", p -> {
			List<Map<String, Object>> list = promotions(Arrays.asList(param(p, "Oil_PKID_list").split(",")), param(p, "oiltype"));
			return list.isEmpty() ? null : list;
		});
		endpoints.put("Check_OilFav_ByUser", p -> store.favourites(param(p, "UserID")).contains(param(p, "OilPKID"))
				? ok("已收藏") : fail("未收藏"));
		endpoints.put("Add_OilFav_ByUser", p -> store.favourites(param(p, "UserID")).add(param(p, "Oil_PKID"))
				? ok("收藏成功") : fail("已收藏该油站"));
		endpoints.put("deloilfav2", p -> store.favourites(param(p, "UserID")).remove(param(p, "pkid"))
				? ok("已取消收藏") : fail("没有收藏该油站"));
		endpoints.put("Get_OilFav_ByUser", this::favourites);
		endpoints.put("GetPayParmByOil", p -> payParams(store.getStation(param(p, "pkid"))));
		endpoints.put("GetOilDetailByID", this::oilDetail);
		endpoints.put("GetOilPriceList", this::priceList);
		endpoints.put("GetOilDetailPicByID", this::detailPicture);
		endpoints.put("Get_ReviewList", this::reviews);
		endpoints.put("GetArticleListByCode", this::articleList);
		pages.put("/AjaxHtmlByOil.aspx", this::detailPage);
	}

	// 附近 20 公里的合作油站：iscommand 为 "1" 时只要推荐的，oilname 不空时只要名称含它的；
	// promname 不空时是这些油站里名称含它的优惠
	private Object getPromBySearch(Map<String, String> p) {
		double lat = Double.parseDouble(param(p, "Latitude"));
		double lng = Double.parseDouble(param(p, "Longitude"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Station st : store.near(lat, lng, 20000)) {
			if (!st.isPartner()) {
				continue;
			}
			if (!param(p, "promname").isEmpty()) {
				for (Store.Promotion pr : store.promotions) {
					if (pr.pkid.equals(st.pkid) && pr.name.contains(param(p, "promname"))) {
						list.add(promotion(pr));
					}
				}
			} else if ((st.recommend || !"1".equals(param(p, "iscommand"))) && st.name.contains(param(p, "oilname"))) {
				list.add(station(st));
			}
		}
		return list;
	}

	// 油站的 JSON（OilStationBean）
	Map<String, Object> station(Store.Station st) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("pkid", st.pkid);
		m.put("realname", st.name);
		m.put("pic", st.logo());
		m.put("phone", st.phone);
		m.put("province", st.province);
		m.put("city", st.city);
		m.put("address", st.address);
		m.put("score", String.valueOf(st.score));
		m.put("shoplo", String.valueOf(st.lng));
		m.put("shopla", String.valueOf(st.lat));
		return m;
	}

	// 这些油站的优惠，按油站的顺序；oiltype 不空时只要该油品的
	private List<Map<String, Object>> promotions(List<String> pkids, String oiltype) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String pkid : pkids) {
			for (Store.Promotion pr : store.promotions) {
				if (pr.pkid.equals(pkid) && (oiltype.isEmpty() || pr.oil.equals(oiltype))) {
					list.add(promotion(pr));
				}
			}
		}
		return list;
	}

	// 优惠的 JSON（FavorableBean）
	Map<String, Object> promotion(Store.Promotion pr) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", pr.id);
		m.put("Name", pr.name);
		m.put("PriceProm", pr.priceProm);
		m.put("PriceMarket", pr.priceMarket);
		m.put("Pic", "http://service.example/images/promotion" + pr.id + ".png");
		m.put("Bs_OilCode", pr.oil);
		m.put("OilTypeName", store.oilType(pr.oil).name);
		m.put("Bs_OilUserPKID", pr.pkid);
		m.put("OilName", store.getStation(pr.pkid).name);
		return m;
	}

	private Object favourites(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String pkid : store.favourites(param(p, "UserID"))) {
			list.add(station(store.getStation(pkid)));
		}
		return list;
	}

	// 油站的在线支付参数；只收现金的油站没有（null）
	Object payParams(Store.Station st) {
		if (st == null || st.payTypes.isEmpty()) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (String type : st.payTypes) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("MyPayType", type);
			m.put("pantner", "2088" + st.pkid);
			m.put("seller", "pay" + st.pkid + "@youling.example");
			m.put("rsa_private", rsaPrivate);
			m.put("payAccount", "wx" + st.pkid);
			m.put("payID", "mch" + st.pkid);
			m.put("payKey", Endpoints.md5Upper("key" + st.pkid));
			list.add(m);
		}
		return list;
	}

	private Object oilDetail(Map<String, String> p) {
		Store.Station st = store.getStation(param(p, "Oil_PKID"));
		if (st == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("pic", st.logo());
		m.put("realName", st.name);
		m.put("address", st.address);
		m.put("phone", st.phone);
		m.put("score", String.valueOf(st.score));
		m.put("notes", st.notes);
		m.put("shopLo", String.valueOf(st.lng));
		m.put("shopLa", String.valueOf(st.lat));
		return m;
	}

	private Object priceList(Map<String, String> p) {
		Store.Station st = store.getStation(param(p, "OilUserPKID"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, String> price : st == null ? new LinkedHashMap<String, String>().entrySet()
				: st.prices.entrySet()) {
			Store.OilType type = store.oilType(price.getKey());
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("Name", type.name);
			m.put("MarketPrice", type.price);
			m.put("OilPirce", price.getValue());
			list.add(m);
		}
		return list;
	}

	private Object detailPicture(Map<String, String> p) {
		Store.Station st = store.getStation(param(p, "Oil_PKID"));
		if (st == null || !st.detailImage) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("big_img", "http://service.example/images/detail" + st.pkid + ".png");
		return m;
	}

	private Object reviews(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Review r : store.reviews) {
			if (r.pkid.equals(param(p, "Oil_PKID"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("userName", r.userName);
				m.put("content", r.content);
				m.put("AddTime", r.time);
				m.put("Score_1", String.valueOf(r.score));
				m.put("pic", "http://service.example/images/user" + r.userName.hashCode() + ".png");
				list.add(m);
			}
		}
		return list;
	}

	// 某栏目的文章列表，Top 为条数，"0" 为全部
	private Object articleList(Map<String, String> p) {
		int top = Integer.parseInt(param(p, "Top").isEmpty() ? "0" : param(p, "Top"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, Store.Article> e : store.articles(param(p, "Code")).entrySet()) {
			if (top > 0 && list.size() == top) {
				break;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", e.getKey());
			m.put("title", e.getValue().title);
			list.add(m);
		}
		return list;
	}

	// 油站详情网页
	private Object detailPage(String path, Map<String, String> p) {
		Store.Station st = store.getStation(param(p, "pkid"));
		if (st == null) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + st.name + "</title></head><body><h3>" + st.name
				+ "</h3><p>" + st.address + "</p><p>" + st.notes + "</p></body></html>";
	}
}
