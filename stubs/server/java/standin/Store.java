package standin;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
	}

	public static class Article {
		public String title;
		public String content;
	}

	// 种子文件的结构，以后的数据（油站、促销等）在此添加字段
	private static class Seed {
		List<User> users;
		Map<String, Article> articles;
	}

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
