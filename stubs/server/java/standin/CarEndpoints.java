package standin;

import static standin.Endpoints.fail;
import static standin.Endpoints.ok;
import static standin.Endpoints.param;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 车辆、用车记录及其统计、加油记录
public class CarEndpoints {

	// AddCar 的各项
	private static final String[] CAR_FIELDS = { "owner", "address", "users", "type", "carcode", "EngineNum",
			"registerdate", "Issuingdate", "FileNum", "Loads", "TotalMass", "EquipMass", "Mass", "size", "AllMass", "carnum" };

	private final Store store;
	private int nextId = 1;

	public CarEndpoints(Store store, Endpoints endpoints) {
		this.store = store;
		endpoints.put("AddCar", this::addCar);
		endpoints.put("GetCarListByUserID", this::carList);
		endpoints.put("AddUseCarRecord_V2", p -> saveUse(p, null));
		endpoints.put("EditUseCarRecord_V2", p -> saveUse(p, param(p, "id")));
		endpoints.put("GetCarRecordByCarId_V2", this::carRecords);
		endpoints.put("GetRechargeList2", this::fuelRecords);
	}

	private synchronized String newId() {
		return String.valueOf(nextId++);
	}

	private Object addCar(Map<String, String> p) {
		Store.Car car = new Store.Car();
		for (String field : CAR_FIELDS) {
			if (param(p, field).isEmpty()) {
				return fail("请填写完整的车辆信息");
			}
			car.fields.put(field, param(p, field));
		}
		car.id = newId();
		car.userId = param(p, "bs_userid");
		store.cars.add(car);
		return ok("添加成功");
	}

	private Store.Car car(String id) {
		for (Store.Car car : store.cars) {
			if (car.id.equals(id)) {
				return car;
			}
		}
		return null;
	}

	// 车辆（CarModel）
	private Object carList(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Car car : new ArrayList<>(store.cars)) {
			if (car.userId.equals(param(p, "UserId"))) {
				Map<String, Object> m = new LinkedHashMap<>(car.fields);
				m.put("id", car.id);
				list.add(m);
			}
		}
		return list;
	}

	// 添加(id 为 null)或修改用车记录
	private Object saveUse(Map<String, String> p, String id) {
		Store.Car car = car(param(p, "carid"));
		if (car == null || !car.userId.equals(param(p, "bs_userid"))) {
			return fail("车辆不存在");
		}
		Store.CarUse use = null;
		for (Store.CarUse u : store.carUses) {
			if (u.id.equals(id)) {
				use = u;
			}
		}
		if (id != null && use == null) {
			return fail("用车记录不存在");
		}
		if (use == null) {
			use = new Store.CarUse();
			use.id = newId();
			store.carUses.add(use);
		}
		use.userId = param(p, "bs_userid");
		use.username = param(p, "username");
		use.carId = car.id;
		use.time = param(p, "time");
		use.mileage = param(p, "now_lc");
		use.oil = param(p, "oiltype");
		use.amount = param(p, "oilmn");
		use.price = param(p, "price");
		use.quantity = param(p, "quantity");
		return ok(id == null ? "添加成功" : "修改成功");
	}

	private static Date day(String time) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(time);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(time);
		}
	}

	// [本月统计(CarStatus), 全部记录(CarUse，按里程由近到远)]
	// 本月：金额合计、记录数、每日平均(合计 / 今天是本月第几天)；百公里油耗按全部记录：首次之后加的油 / 行驶里程 × 100
	private Object carRecords(Map<String, String> p) {
		Store.Car car = car(param(p, "carid"));
		List<Store.CarUse> uses = new ArrayList<>();
		for (Store.CarUse u : store.carUses) {
			if (car != null && u.carId.equals(car.id)) {
				uses.add(u);
			}
		}
		uses.sort((a, b) -> Double.compare(Double.parseDouble(a.mileage), Double.parseDouble(b.mileage)));
		Calendar now = Calendar.getInstance();
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal litres = BigDecimal.ZERO;
		int count = 0;
		List<Map<String, Object>> records = new ArrayList<>();
		for (int i = 0; i < uses.size(); i++) {
			Store.CarUse u = uses.get(i);
			Calendar when = Calendar.getInstance();
			when.setTime(day(u.time));
			if (when.get(Calendar.YEAR) == now.get(Calendar.YEAR) && when.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
				total = total.add(new BigDecimal(u.amount));
				count++;
			}
			if (i > 0) {
				litres = litres.add(new BigDecimal(u.quantity));
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", u.id);
			m.put("username", u.username);
			m.put("carid", u.carId);
			m.put("time", u.time);
			m.put("now_lc", u.mileage);
			m.put("oiltype", u.oil);
			m.put("oilmn", u.amount);
			m.put("price", u.price);
			m.put("quantity", u.quantity);
			m.put("Poor", i == 0 ? "0" : new BigDecimal(u.mileage).subtract(new BigDecimal(uses.get(i - 1).mileage)).toPlainString());
			m.put("carcode", car.fields.get("carcode"));
			m.put("type", car.fields.get("type"));
			records.add(0, m);
		}
		BigDecimal distance = uses.size() < 2 ? BigDecimal.ZERO
				: new BigDecimal(uses.get(uses.size() - 1).mileage).subtract(new BigDecimal(uses.get(0).mileage));
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("time", new SimpleDateFormat("yyyy-MM").format(now.getTime()));
		status.put("count", String.valueOf(count));
		status.put("total", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
		status.put("aveday", total.divide(BigDecimal.valueOf(now.get(Calendar.DAY_OF_MONTH)), 2, RoundingMode.HALF_UP).toPlainString());
		status.put("hundred", distance.signum() == 0 ? "0.00"
				: litres.multiply(BigDecimal.valueOf(100)).divide(distance, 2, RoundingMode.HALF_UP).toPlainString());
		List<Object> reply = new ArrayList<>();
		reply.add(status);
		reply.add(records);
		return reply;
	}

	// 已支付的扫码加油（UseBean）：个人的自己买的，公司的是用公司账户付的；OilType、Mobile 为空表示不限
	private Object fuelRecords(Map<String, String> p) {
		boolean company = "true".equals(param(p, "isCompany"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Order order : new ArrayList<>(store.orders)) {
			Store.User buyer = store.userById(order.userId);
			if (order.gun == null || "0101".equals(order.status)
					|| !param(p, "UserID").equals(company ? order.companyUserId : order.userId)
					|| !(param(p, "OilType").isEmpty() || param(p, "OilType").equals(order.oil))
					|| !(param(p, "Mobile").isEmpty() || param(p, "Mobile").equals(buyer.mobile))) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("AddTime", order.addTime);
			m.put("mobile", buyer.mobile);
			m.put("oilname", store.getStation(order.pkid).name);
			m.put("oilTypeName", store.oilType(order.oil).name);
			m.put("Quantity", order.quantity);
			m.put("Amounts", order.fee);
			list.add(m);
		}
		return list;
	}
}
