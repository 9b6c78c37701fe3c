/*
 * Stand-in for the remote services that the library calls and that can't be reached from here,
 * all on one loopback port, with its state from stubs/standin.properties:
 * - the identity service (form POST with funcNo to /servlet/json): checks the account and the
 *   signature made with the session key, decrypts the AES fields, looks people up, hands out
 *   their ID photos and changes the login and session keys (RSA-encrypted requests);
 * - the verification service (JSON POST with transcode to /authsys/...): checks the merchant and
 *   its MD5 signature, looks companies and people up, compares two face images, and serves a
 *   person's ID photo once it is ready, about 1.5 s after the first check of that ID number;
 *   it signs each reply the same way with the merchant's key;
 * - the object store of the Aliyun OSS SDK: PUT of /{bucket}/{key} stores the bytes, GET returns them.
 * The photos are images made from the person's record. Start it with main; tests call start().
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mall.core.common.Authen.base.SignatureUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StandIn {

	static final String UTF8 = "UTF-8";
	static final long PHOTO_DELAY = 1500;
	static final String THRESHOLD = "80";

	static HttpServer server;
	static Properties data;
	static String loginKey;
	static String sessionKey;
	static final List<String[]> people = new ArrayList<String[]>();
	static final List<String[]> companies = new ArrayList<String[]>();
	static final Map<String, byte[]> objects = new HashMap<String, byte[]>();
	/** serial of a matching ID check -> ID number */
	static final Map<String, String> serials = new HashMap<String, String>();
	/** ID number -> time of its first check (005) */
	static final Map<String, Long> firstChecks = new HashMap<String, Long>();
	/** orderid of a 005 check -> {dsorderid, ID number} */
	static final Map<String, String[]> orders = new HashMap<String, String[]>();
	static long sequence = System.currentTimeMillis();

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in services on http://127.0.0.1:" + data.getProperty("port"));
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		data = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/standin.properties"), UTF8)) {
			data.load(in);
		}
		loginKey = data.getProperty("ptyKey");
		sessionKey = data.getProperty("encrykey");
		for (String name : data.stringPropertyNames()) {
			if (name.startsWith("person.")) {
				people.add(data.getProperty(name).split(","));
			} else if (name.startsWith("company.")) {
				companies.add(data.getProperty(name).split(","));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(data.getProperty("port"))), 0);
		server.createContext("/", StandIn::handle);
		server.start();
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = read(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			byte[] reply;
			if (path.equals("/servlet/json")) {
				reply = identity(parseForm(new String(body, UTF8))).toJSONString().getBytes(UTF8);
			} else if (path.startsWith("/authsys/")) {
				reply = verification(JSONObject.parseObject(new String(body, UTF8))).toJSONString().getBytes(UTF8);
			} else if ("PUT".equals(exchange.getRequestMethod())) {
				// PUT stores any path without checking the request's signature, the bucket or its
				// metadata, unlike Aliyun OSS, which rejects a request whose signature does not
				// verify and keeps the uploaded Content-Type.
				objects.put(path, body);
				exchange.getResponseHeaders().set("ETag", '"' + hex(MessageDigest.getInstance("MD5").digest(body)) + '"');
				reply = new byte[0];
			} else {
				// GET here serves the bytes with no Content-Type, and a missing object gets an
				// empty 404, where OSS returns the stored type and an XML error body.
				reply = objects.get(path);
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
				exchange.getResponseBody().write(reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	// ------------------------------------------------ identity service (funcNo)

	static JSONObject identity(Map<String, String> form) throws Exception {
		String funcNo = form.remove("funcNo");
		if ("2000002".equals(funcNo) || "2000006".equals(funcNo)) {
			return changeKey(funcNo, form);
		}
		if (!isAccount(form)) {
			return error("1001", "账户不存在");
		}
		String sign = form.remove("sign");
		String name = form.remove("usernm");
		// the callers signed certseq and acctno before sending them as Base64 of the URL-encoded text
		for (String field : new String[] {"certseq", "acctno"}) {
			if (form.containsKey(field)) {
				form.put(field, URLDecoder.decode(new String(Base64.getDecoder().decode(form.get(field)), UTF8), UTF8));
			}
		}
		if (!SignatureUtil.signature(form, sessionKey).equals(sign)) {
			return error("1002", "签名错误");
		}
		if ("2000209".equals(funcNo) || "2000205".equals(funcNo)) {
			String[] person = person(name, decrypt(form.get("certseq")), null, null);
			if (person == null) {
				return result("5001", "姓名与身份证号不一致", "");
			}
			String serial = serial();
			serials.put(serial, person[1]);
			return result("5000", "姓名与身份证号一致", serial);
		}
		if ("2000207".equals(funcNo)) {
			String[] person = person(name, decrypt(form.get("certseq")), decrypt(form.get("acctno")), form.get("phoneno"));
			return person == null ? result("2001", "银行卡信息不一致", "") : result("2000", "银行卡信息一致", serial());
		}
		if ("2000102".equals(funcNo)) {
			String id = serials.get(form.get("sysseqnb"));
			if (id == null) {
				return result("3001", "流水号无效", "");
			}
			JSONObject reply = result("3000", "图片获取成功", form.get("sysseqnb"));
			reply.getJSONArray("results").getJSONObject(0).put("facePicMPS", Base64.getEncoder().encodeToString(photo(id)));
			return reply;
		}
		return error("1003", "功能号不存在");
	}

	static JSONObject changeKey(String funcNo, Map<String, String> form) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(data.getProperty("privateKey")))));
		Map<String, String> request = parseForm(new String(cipher.doFinal(Base64.getDecoder().decode(form.get("reqdata"))), UTF8));
		if (!isAccount(request)) {
			return error("1001", "账户不存在");
		}
		if (!loginKey.equals(request.get("ptypwd"))) {
			return error("1004", "登陆密钥错误");
		}
		if ("2000002".equals(funcNo)) {
			sessionKey = request.get("encrykey");
		} else {
			loginKey = request.get("newptypwd");
		}
		return result("0000", "密钥修改成功", serial());
	}

	static boolean isAccount(Map<String, String> form) {
		return data.getProperty("ptyacct").equals(form.get("ptyacct"))
				&& (!form.containsKey("ptycd") || data.getProperty("ptycd").equals(form.get("ptycd")));
	}

	static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey.getBytes(UTF8), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), UTF8);
	}

	static JSONObject error(String errorNo, String errorInfo) {
		JSONObject reply = new JSONObject();
		reply.put("error_no", errorNo);
		reply.put("error_info", errorInfo);
		return reply;
	}

	static JSONObject result(String respcd, String respinfo, String serial) {
		JSONObject result = new JSONObject();
		result.put("status", "00");
		result.put("respcd", respcd);
		result.put("respinfo", respinfo);
		result.put("sysSeqNb", serial);
		JSONObject reply = error("0", "");
		reply.put("results", new JSONArray().fluentAdd(result));
		return reply;
	}

	// ------------------------------------------------ verification service (transcode)

	static JSONObject verification(JSONObject request) throws Exception {
		Map<String, String> form = fields(request);
		String transcode = form.get("transcode");
		JSONObject reply = new JSONObject();
		reply.put("dsorderid", String.valueOf(form.get("dsorderid")));
		reply.put("orderid", "006".equals(transcode) ? String.valueOf(form.get("orderid")) : serial());
		if (!data.getProperty("merchNo").equals(form.get("merchno"))) {
			return answer(reply, "0001", "商户不存在");
		}
		if (!SignatureUtil.signatureMD5(form, data.getProperty("merchKey")).equals(form.get("sign"))) {
			return answer(reply, "0002", "签名错误");
		}
		if ("001".equals(transcode)) {
			for (String[] company : companies) {
				if (company[0].equals(form.get("regno")) && company[1].equals(form.get("compayname")) && company[2].equals(form.get("frname"))) {
					return answer(reply, "0000", "企业信息一致");
				}
			}
			return answer(reply, "0010", "企业信息不一致");
		}
		if ("002".equals(transcode)) {
			return person(form.get("username"), form.get("idcard"), form.get("bankcard"), null) == null
					? answer(reply, "0011", "银行卡信息不一致") : answer(reply, "0000", "银行卡信息一致");
		}
		if ("004".equals(transcode)) {
			BufferedImage face1 = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(form.get("face1"))));
			BufferedImage face2 = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(form.get("face2"))));
			if (face1 == null || face2 == null) {
				return answer(reply, "0020", "图片无法识别");
			}
			reply.put("score", String.valueOf(score(face1.getData(), face2.getData())));
			reply.put("threshold", THRESHOLD);
			return answer(reply, "0000", "比对完成");
		}
		if ("005".equals(transcode)) {
			String[] person = person(form.get("username"), form.get("idcard"), null, null);
			if (person == null) {
				return answer(reply, "0034", "身份证号与姓名不一致");
			}
			if (!firstChecks.containsKey(person[1])) {
				firstChecks.put(person[1], System.currentTimeMillis());
			}
			orders.put(reply.getString("orderid"), new String[] {form.get("dsorderid"), person[1]});
			return headimg(reply, person[1]);
		}
		if ("006".equals(transcode)) {
			String[] order = orders.get(form.get("orderid"));
			if (order == null || !order[0].equals(form.get("dsorderid"))) {
				return answer(reply, "0030", "订单不存在");
			}
			return headimg(reply, order[1]);
		}
		return answer(reply, "0009", "交易码不存在");
	}

	static JSONObject headimg(JSONObject reply, String id) throws Exception {
		if (System.currentTimeMillis() - firstChecks.get(id) < PHOTO_DELAY) {
			return answer(reply, "0003", "照片获取中，请稍后查询");
		}
		reply.put("headimg", Base64.getEncoder().encodeToString(photo(id)));
		return answer(reply, "0000", "姓名与身份证号一致");
	}

	static JSONObject answer(JSONObject reply, String returncode, String errtext) throws Exception {
		reply.put("returncode", returncode);
		reply.put("errtext", errtext);
		reply.put("sign", SignatureUtil.signatureMD5(fields(reply), data.getProperty("merchKey")));
		return reply;
	}

	static Map<String, String> fields(JSONObject json) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String key : json.keySet()) {
			fields.put(key, json.getString(key));
		}
		return fields;
	}

	/** 100 for the same image, about 67 for two unrelated ones */
	static long score(Raster a, Raster b) {
		if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
			return 0;
		}
		long difference = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				difference += Math.abs(a.getSample(x, y, 0) - b.getSample(x, y, 0));
			}
		}
		return 100 - difference * 100 / (255L * a.getWidth() * a.getHeight());
	}

	// ------------------------------------------------ shared

	/** the person whose name and ID number (and card and phone, where given) match */
	static String[] person(String name, String id, String card, String phone) {
		for (String[] person : people) {
			if (person[0].equals(name) && person[1].equals(id) && (card == null || person[2].equals(card))
					&& (phone == null || phone.isEmpty() || person[3].equals(phone))) {
				return person;
			}
		}
		return null;
	}

	/** a grey PNG whose pixels follow from the ID number */
	static byte[] photo(String id) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_BYTE_GRAY);
		Random random = new Random(id.hashCode());
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				image.getRaster().setSample(x, y, 0, random.nextInt(256));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String serial() {
		return String.valueOf(++sequence);
	}

	static Map<String, String> parseForm(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), UTF8), URLDecoder.decode(pair.substring(eq + 1), UTF8));
			}
		}
		return form;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}
}
