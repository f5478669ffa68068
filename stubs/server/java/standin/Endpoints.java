package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 各个 WebApp.asmx 方法：方法名 -> 处理函数。新增接口时写一个方法并在构造函数里登记
public class Endpoints {

	public interface Handler {
		// 回复的对象（Map 或 List）转成 JSON
		Object handle(Map<String, String> params);
	}

	private final Map<String, Handler> handlers = new LinkedHashMap<>();
	private final Store store;
	private final SecureRandom random = new SecureRandom();

	public Endpoints(Store store) {
		this.store = store;
		handlers.put("GenerateCheckMsgCode", this::generateCheckMsgCode);
		handlers.put("Register_PersonalUser", this::registerPersonalUser);
		handlers.put("Reset_Password", this::resetPassword);
		handlers.put("UserLogin", this::userLogin);
		handlers.put("GetArticleByID", this::getArticleById);
		handlers.put("GetMarketOil", this::getMarketOil);
	}

	public Handler get(String name) {
		return handlers.get(name);
	}

	public void put(String name, Handler handler) {
		handlers.put(name, handler);
	}

	// 发送短信验证码：验证码打印到标准输出，代替短信网关
	private Map<String, Object> generateCheckMsgCode(Map<String, String> p) {
		String mobile = param(p, "mobile");
		if (mobile.isEmpty()) {
			return fail("请输入手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.putCode(mobile, code);
		System.out.println("[SMS] " + mobile + ": 您的验证码是 " + code);
		return ok("验证码已发送");
	}

	private Map<String, Object> registerPersonalUser(Map<String, String> p) {
		String mobile = param(p, "mobile");
		if (!codeMatches(mobile, param(p, "authcode"))) {
			return fail("验证码错误");
		}
		if (store.getUser(mobile) != null) {
			return fail("该手机号已注册");
		}
		store.addPersonalUser(mobile, param(p, "pwd"));
		store.removeCode(mobile);
		return ok("注册成功");
	}

	private Map<String, Object> resetPassword(Map<String, String> p) {
		String mobile = param(p, "mobile");
		String pwd = param(p, "newpwd");
		if (!codeMatches(mobile, param(p, "authcode"))) {
			return fail("验证码错误");
		}
		Store.User u = store.getUser(mobile);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!pwd.equals(param(p, "newpwd2"))) {
			return fail("两次输入的密码不一致");
		}
		u.password = pwd;
		store.removeCode(mobile);
		return ok("密码重置成功");
	}

	private Map<String, Object> userLogin(Map<String, String> p) {
		Store.User u = store.getUser(param(p, "mobile"));
		if (u == null || !u.password.equals(param(p, "pwd"))) {
			return fail("用户名或密码错误");
		}
		Map<String, Object> r = ok("登录成功");
		r.put("id", u.id);
		r.put("userid", u.id);
		r.put("name", u.name);
		r.put("pic", u.pic);
		r.put("mobile", u.mobile);
		r.put("Bs_UserGradeCode", u.grade);
		r.put("CompanyName", u.companyName);
		r.put("pass", u.pass);
		return r;
	}

	private Map<String, Object> getArticleById(Map<String, String> p) {
		Store.Article a = store.getArticle(param(p, "id"));
		if (a == null) {
			return fail("文章不存在");
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", "success");
		r.put("title", a.title);
		r.put("content", a.content);
		return r;
	}

	// 今日油价：所有油品
	private Object getMarketOil(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.OilType t : store.oilTypes) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("name", t.name);
			m.put("code", t.code);
			m.put("price", t.price);
			list.add(m);
		}
		return list;
	}

	private boolean codeMatches(String mobile, String code) {
		String issued = store.getCode(mobile);
		return issued != null && issued.equals(code);
	}

	static String param(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	static Map<String, Object> ok(String content) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", "success");
		r.put("content", content);
		return r;
	}

	static Map<String, Object> fail(String content) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", "fail");
		r.put("content", content);
		return r;
	}

	static String md5Upper(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
