package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

// WebApp.asmx 以外的路径：百度地图接口（周边检索、地点检索、逆地理编码）、网页和图片
public class Pages {

	public interface Page {
		// 回复 byte[] 为 PNG，String 为网页，其他对象为 JSON；null 为 404
		Object serve(String path, Map<String, String> params);
	}

	private final Map<String, Page> pages = new LinkedHashMap<>();
	private final Store store;

	public Pages(Store store) {
		this.store = store;
		// None of the three map handlers reads an ak key, so they answer with status 0 without
		// one, whereas the Baidu web services reject a missing or invalid ak with a nonzero
		// status.
		pages.put("/geosearch/v3/nearby", this::geosearchNearby);
		pages.put("/place/v2/search", this::placeSearch);
		pages.put("/reverse_geocoding/v3/", this::reverseGeocoding);
	}

	public Page get(String path) {
		if (path != null && path.startsWith("/images/")) {
			return this::image;
		}
		return pages.get(path);
	}

	public void put(String path, Page page) {
		pages.put(path, page);
	}

	// 周边检索：半径内的合作油站，location 为 "经度,纬度"，sortby 为 "字段:1"(升序) 或 "字段:-1"(降序)
	private Object geosearchNearby(String path, Map<String, String> p) {
		String[] location = Endpoints.param(p, "location").split(",");
		double lng = Double.parseDouble(location[0]);
		double lat = Double.parseDouble(location[1]);
		List<Map<String, Object>> contents = new ArrayList<>();
		for (Store.Station st : store.near(lat, lng, Double.parseDouble(Endpoints.param(p, "radius")))) {
			if (st.isPartner()) {
				Map<String, Object> oil = new LinkedHashMap<>();
				oil.put("oil_pkid", st.pkid);
				oil.put("title", st.name);
				oil.put("address", st.address);
				oil.put("phone", st.phone);
				oil.put("logo_pic", st.logo());
				oil.put("province", st.province);
				oil.put("city", st.city);
				String[] point = { String.valueOf(st.lng), String.valueOf(st.lat) };
				oil.put("location", point);
				oil.put("isFavorable", 1);
				oil.put("score", st.score);
				contents.add(oil);
			}
		}
		if (Endpoints.param(p, "sortby").startsWith("score:")) {
			final int order = Endpoints.param(p, "sortby").endsWith(":-1") ? -1 : 1;
			contents.sort((a, b) -> order * Integer.compare((Integer) a.get("score"), (Integer) b.get("score")));
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", 0);
		r.put("total", contents.size());
		r.put("contents", contents);
		return r;
	}

	// 地点检索：半径内名称含关键字的加油站，location 为 "纬度,经度"，按页返回
	private Object placeSearch(String path, Map<String, String> p) {
		String[] location = Endpoints.param(p, "location").split(",");
		List<Store.Station> found = new ArrayList<>();
		for (Store.Station st : store.near(Double.parseDouble(location[0]), Double.parseDouble(location[1]),
				Double.parseDouble(Endpoints.param(p, "radius")))) {
			if (st.name.contains(Endpoints.param(p, "query"))) {
				found.add(st);
			}
		}
		int size = Integer.parseInt(Endpoints.param(p, "page_size"));
		int from = Integer.parseInt(Endpoints.param(p, "page_num")) * size;
		List<Map<String, Object>> results = new ArrayList<>();
		for (int i = from; i < Math.min(from + size, found.size()); i++) {
			Store.Station st = found.get(i);
			Map<String, Object> poi = new LinkedHashMap<>();
			poi.put("name", st.name);
			poi.put("uid", "poi" + store.stations.indexOf(st));
			poi.put("address", st.address);
			poi.put("telephone", st.phone);
			Map<String, Object> point = new LinkedHashMap<>();
			point.put("lat", st.lat);
			point.put("lng", st.lng);
			poi.put("location", point);
			results.add(poi);
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", 0);
		r.put("message", "ok");
		r.put("total", found.size());
		r.put("results", results);
		return r;
	}

	// 逆地理编码：location 为 "纬度,经度"，城市取最近的城市
	private Object reverseGeocoding(String path, Map<String, String> p) {
		String[] location = Endpoints.param(p, "location").split(",");
		Store.City city = store.cityAt(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
		// Baidu's reverse geocoding also returns a formatted address and district and street
		// fields; here addressComponent holds only province and city, taken from the nearest
		// seeded city centre however far away it lies.
		Map<String, Object> address = new LinkedHashMap<>();
		address.put("province", city.province);
		address.put("city", city.name);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("addressComponent", address);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", 0);
		r.put("result", result);
		return r;
	}

	// 图片：上传的图片，或一张纯色的 PNG，颜色由文件名决定
	private Object image(String path, Map<String, String> p) {
		if (store.images.containsKey(path)) {
			return store.images.get(path);
		}
		int rgb = path.hashCode() & 0xffffff;
		int size = 64;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
			for (int y = 0; y < size; y++) {
				deflate.write(0);
				for (int x = 0; x < size; x++) {
					deflate.write(rgb >> 16);
					deflate.write(rgb >> 8);
					deflate.write(rgb);
				}
			}
			deflate.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", header.toByteArray());
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
