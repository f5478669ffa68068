/*
 * Checks JsonUtil's two input forms: the forms that take a tag first unwrap an XML string envelope
 * and unescape its entities before parsing, while the plain forms parse raw JSON. Anything that
 * cannot be parsed into the requested type gives null instead of an exception.
 */
package com.bradano.youling.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradano.youling.bean.CheckModel;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	/**
	 * The %s is replaced by the JSON body, entity-escaped as it would be inside the element.
	 */
	private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
			+ "<string xmlns=\"http://tempuri.org/\">%s</string>";

	@Test
	public void tagFormsUnwrapTheAsmxEnvelope() {
		String bean = String.format(ENVELOPE, "{\"status\":\"success\",\"content\":\"A &amp; B &lt;1&gt;\"}");
		CheckModel model = JsonUtil.getBean("T", bean, CheckModel.class);
		assertEquals("success", model.getStatus());
		assertEquals("A & B <1>", model.getContent());

		String list = String.format(ENVELOPE, "[{\"status\":\"a\"},{\"status\":\"b\"}]");
		List<CheckModel> models = JsonUtil.getList("T", list, new TypeToken<List<CheckModel>>() {
		});
		assertEquals(2, models.size());
		assertEquals("b", models.get(1).getStatus());
		// getJson returns the unwrapped text as it is, without parsing it.
		assertEquals("[1]", JsonUtil.getJson("T", String.format(ENVELOPE, "[1]")));
	}

	@Test
	public void plainFormsParseRawJson() {
		assertEquals("ok", JsonUtil.getBean("{\"status\":\"ok\"}", CheckModel.class).getStatus());
		assertEquals(1, JsonUtil.getList("[{}]", new TypeToken<List<CheckModel>>() {
		}).size());
	}

	@Test
	public void unparsableBodiesGiveNull() {
		// Bare JSON without the envelope gives null in the tag form, so that form requires the
		// envelope.
		assertNull(JsonUtil.getBean("T", "{\"status\":\"ok\"}", CheckModel.class));
		assertNull(JsonUtil.getBean("T", "<html>502 Bad Gateway", CheckModel.class));
		assertNull(JsonUtil.getBean("T", null, CheckModel.class));
		assertNull(JsonUtil.getBean("T", String.format(ENVELOPE, "[1,2]"), CheckModel.class));
		assertNull(JsonUtil.getList("{\"status\":\"ok\"}", new TypeToken<List<CheckModel>>() {
		}));
		assertNull(JsonUtil.getBean("not json", CheckModel.class));
	}
}
