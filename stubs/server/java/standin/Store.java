/*
 * Holds all server data in memory: load reads one UTF-8 JSON seed file through Gson into users,
 * articles, stations, oil types, cities, promotions, reviews, pumps and organizations, while
 * orders, accounts, favourites, memberships, recharges, cars, car uses, reports, images and
 * verification codes start empty. Loading also gives each pump and organization a random 64-bit
 * hexadecimal code from SecureRandom, and Gson skips that field because it is transient. Users are
 * keyed by mobile number, and putUser fills a missing id from a counter kept above the largest
 * numeric id seen, then fills null profile fields with defaults. Accounts are keyed by
 * "userId/pkid", and both accounts and favourite sets are created the first time they are asked
 * for. Station and city lookups use a haversine distance in metres on a sphere with a 6,371 km
 * radius.
 */
package standin;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;

// 内存中的数据，启动时从种子文件读入
public class Store {

	public static class User {
		public String id;
		public String mobile;
		public String password;
		public String name;
		public String pic;
		// "01" 个人用户，"02" 企业用户
		public String grade;
		public String companyName;
		// "1" 企业已审核通过，否则 "0"
		public String pass;
		public String companyId;
		// 个人资料
		public String sex = "";
		public String address = "";
		public String qq = "";
		public String wechat = "";
		public String email = "";
	}

	public static class Article {
		public String title;
		public String content;
		// 栏目编码
		public String code;
		public String time;
	}

	// 车辆：用户编号和车辆信息（AddCar 的各项）
	public static class Car {
		public String id;
		public String userId;
		public Map<String, String> fields = new LinkedHashMap<>();
	}

	// 用车记录：加油时间、当前里程、油品、金额、单价、升数
	public static class CarUse {
		public String id;
		public String userId;
		public String username;
		public String carId;
		public String time;
		public String mileage;
		public String oil;
		public String amount;
		public String price;
		public String quantity;
	}

	// 充值记录："03" 充值金额，"04" 充值升数
	public static class Recharge {
		public String userId;
		public String pkid;
		public String type;
		public String oil;
		public String amount;
		public String quantity;
		// yyyy-MM-dd HH:mm:ss
		public String time;
	}

	// 油站的优惠活动（加油卡）
	public static class Promotion {
		public String id;
		public String pkid;
		public String oil;
		public String name;
		public String priceProm;
		public String priceMarket;
	}

	// 油枪：二维码里是启动时发给它的编码
	public static class Pump {
		public String pkid;
		public String gun;
		public String oil;
		public transient String code;

		public String gunId() {
			return pkid + "-" + gun;
		}
	}

	// 联盟：二维码里是启动时发给它的编码
	public static class Organization {
		public String pkid;
		public String name;
		public transient String code;
	}

	// 用户在某油站的账户：各油品的余额(元)和升数，都从零开始
	public static class Account {
		public Map<String, Double> money = new LinkedHashMap<>();
		public Map<String, Double> litres = new LinkedHashMap<>();
		// 冻结的油品编码：其升数不能转赠
		public Set<String> frozen = new LinkedHashSet<>();
	}

	// 账户里该油品的数额，没有为 0
	public static double amount(Map<String, Double> balances, String oil) {
		Double have = balances.get(oil);
		return have == null ? 0 : have;
	}

	public static class Order {
		public String code;
		public String userId;
		public String companyUserId;
		public String pkid;
		public String productName;
		public String oil;
		public String quantity;
		public String price;
		public String fee;
		public String payMethod;
		public String invoice;
		// 扫码加油的油枪，其他订单为 null
		public String gun;
		// "0101" 未支付，"0107" 已支付待评价，"0108" 已完成
		public String status = "0101";
		public String addTime;
	}

	public static class Review {
		public String pkid;
		public String userName;
		public String content;
		public String time;
		public int score;
	}

	// 油站：有 pkid 的是合作油站（百度周边检索能搜到），其余只在百度 POI 搜索里
	public static class Station {
		public String pkid;
		public String name;
		public String address;
		public String phone;
		public String province;
		public String city;
		public double lat;
		public double lng;
		public int score;
		// 首页推荐
		public boolean recommend;
		// 油品编码 -> 本站价
		public Map<String, String> prices = new LinkedHashMap<>();
		// 支持的在线支付："01" 支付宝，"02" 微信；空的只收现金
		public List<String> payTypes = new ArrayList<>();
		public String notes;
		// 有详情图片
		public boolean detailImage;

		public boolean isPartner() {
			return pkid != null;
		}

		public String logo() {
			return "http://service.example/images/station" + pkid + ".png";
		}
	}

	// 油品：编码、名称、市场价
	public static class OilType {
		public String code;
		public String name;
		public String price;
	}

	// 城市中心，用于由坐标得出城市
	public static class City {
		public String name;
		public String province;
		public double lat;
		public double lng;
	}

	// 种子文件的结构，以后的数据（促销等）在此添加字段
	private static class Seed {
		List<User> users;
		Map<String, Article> articles;
		List<Station> stations;
		List<OilType> oilTypes;
		List<City> cities;
		List<Promotion> promotions;
		List<Review> reviews;
		List<Pump> pumps;
		List<Organization> organizations;
	}

	public final List<Station> stations = new ArrayList<>();
	public final List<OilType> oilTypes = new ArrayList<>();
	public final List<City> cities = new ArrayList<>();
	public final List<Promotion> promotions = new ArrayList<>();
	public final List<Review> reviews = new ArrayList<>();
	public final List<Pump> pumps = new ArrayList<>();
	public final List<Organization> organizations = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	// 用户编号/油站编号 -> 账户
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	// 用户编号 -> 加入的联盟与审核状态（"1" 审核中，"2" 已加入）
	public final Map<String, String[]> memberships = new LinkedHashMap<>();
	public final List<Recharge> recharges = new ArrayList<>();
	public final List<Car> cars = new ArrayList<>();
	public final List<CarUse> carUses = new ArrayList<>();
	// 咨询与举报：类别编码、用户编号、内容
	public final List<String[]> reports = new ArrayList<>();
	// 上传的图片：路径 -> 内容
	public final Map<String, byte[]> images = new LinkedHashMap<>();
	// 用户编号 -> 收藏的油站编号
	private final Map<String, Set<String>> favourites = new LinkedHashMap<>();

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Article> articles = new LinkedHashMap<>();
	// 每个手机号最近一次发出的验证码
	private final Map<String, String> codes = new LinkedHashMap<>();
	private int nextId = 1001;

	public static Store load(String path) {
		Seed seed;
		try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			seed = new Gson().fromJson(in, Seed.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Store store = new Store();
		if (seed.users != null) {
			for (User u : seed.users) {
				store.putUser(u);
			}
		}
		if (seed.articles != null) {
			store.articles.putAll(seed.articles);
		}
		store.stations.addAll(seed.stations);
		store.oilTypes.addAll(seed.oilTypes);
		store.cities.addAll(seed.cities);
		store.promotions.addAll(seed.promotions);
		store.reviews.addAll(seed.reviews);
		store.pumps.addAll(seed.pumps);
		store.organizations.addAll(seed.organizations);
		SecureRandom random = new SecureRandom();
		for (Pump pump : store.pumps) {
			pump.code = new BigInteger(64, random).toString(16);
		}
		for (Organization org : store.organizations) {
			org.code = new BigInteger(64, random).toString(16);
		}
		return store;
	}

	public synchronized User getUser(String mobile) {
		return users.get(mobile);
	}

	// 新建个人用户
	public synchronized User addPersonalUser(String mobile, String password) {
		User u = new User();
		u.mobile = mobile;
		u.password = password;
		u.grade = "01";
		putUser(u);
		return u;
	}

	private void putUser(User u) {
		if (u.id == null || u.id.isEmpty()) {
			u.id = String.valueOf(nextId);
		}
		try {
			nextId = Math.max(nextId, Integer.parseInt(u.id) + 1);
		} catch (NumberFormatException e) {
			// 非数字编号不影响后续编号
		}
		if (u.name == null || u.name.isEmpty()) {
			u.name = u.mobile;
		}
		if (u.pic == null) {
			u.pic = "";
		}
		if (u.grade == null) {
			u.grade = "01";
		}
		if (u.companyName == null) {
			u.companyName = "";
		}
		if (u.pass == null) {
			u.pass = "0";
		}
		if (u.companyId == null) {
			u.companyId = "";
		}
		users.put(u.mobile, u);
	}

	// 离该点 radius 米以内的油站，由近到远
	public List<Station> near(double lat, double lng, double radius) {
		List<Station> found = new ArrayList<>();
		for (Station st : stations) {
			if (distance(lat, lng, st.lat, st.lng) <= radius) {
				found.add(st);
			}
		}
		found.sort((a, b) -> Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng)));
		return found;
	}

	public Station getStation(String pkid) {
		for (Station st : stations) {
			if (st.isPartner() && st.pkid.equals(pkid)) {
				return st;
			}
		}
		return null;
	}

	// 最近的城市
	public City cityAt(double lat, double lng) {
		City nearest = null;
		for (City c : cities) {
			if (nearest == null || distance(lat, lng, c.lat, c.lng) < distance(lat, lng, nearest.lat, nearest.lng)) {
				nearest = c;
			}
		}
		return nearest;
	}

	// 两点间的球面距离，米
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.sin(Math.toRadians(lat2 - lat1) / 2);
		double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = a * a + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * b * b;
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// 用户在各油站的账户，油站编号 -> 账户
	public synchronized Map<String, Account> accounts(String userId) {
		Map<String, Account> found = new LinkedHashMap<>();
		for (Map.Entry<String, Account> e : accounts.entrySet()) {
			if (e.getKey().startsWith(userId + "/")) {
				found.put(e.getKey().substring(userId.length() + 1), e.getValue());
			}
		}
		return found;
	}

	public synchronized Account account(String userId, String pkid) {
		Account account = accounts.get(userId + "/" + pkid);
		if (account == null) {
			account = new Account();
			accounts.put(userId + "/" + pkid, account);
		}
		return account;
	}

	public synchronized Order order(String code) {
		for (Order order : orders) {
			if (order.code.equals(code)) {
				return order;
			}
		}
		return null;
	}

	public synchronized List<User> users() {
		return new ArrayList<>(users.values());
	}

	public synchronized User userById(String id) {
		for (User u : users.values()) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	public synchronized Set<String> favourites(String userId) {
		Set<String> set = favourites.get(userId);
		if (set == null) {
			set = new LinkedHashSet<>();
			favourites.put(userId, set);
		}
		return set;
	}

	public OilType oilType(String code) {
		for (OilType t : oilTypes) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}

	// 某栏目的文章，编号 -> 文章
	public synchronized Map<String, Article> articles(String code) {
		Map<String, Article> found = new LinkedHashMap<>();
		for (Map.Entry<String, Article> e : articles.entrySet()) {
			if (e.getValue().code.equals(code)) {
				found.put(e.getKey(), e.getValue());
			}
		}
		return found;
	}

	public synchronized Article getArticle(String id) {
		return articles.get(id);
	}

	public synchronized void putCode(String mobile, String code) {
		codes.put(mobile, code);
	}

	public synchronized String getCode(String mobile) {
		return codes.get(mobile);
	}

	public synchronized void removeCode(String mobile) {
		codes.remove(mobile);
	}
}
