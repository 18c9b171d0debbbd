/*
 * A stand-in for the museum's server, which can't be had: a small working replacement on the
 * JDK's HttpServer that answers the URLs the app builds under "<server>/tess/" (ips.php with the
 * operation in the query string): registration, the table sync, the newest version, images and
 * the thumbnails it scales from them, user photos, audio and video files, submitted data, likes
 * and the photo upload. What it answers comes from its data folder (museum.json, images/,
 * files/, userimages/) and from what the app sent, which it keeps in memory and in a run folder
 * (tokens.txt, received.jsonl, userimages/) that is never the data folder.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MuseumServer {

	static final String HTML = "text/html; charset=utf-8", JSON = "application/json; charset=utf-8";
	/** Longest side of a thumbnail, in pixels. */
	static final int THUMBNAIL_SIZE = 120;

	private final HttpServer http;
	private final ExecutorService pool;
	private final File dataDir, runDir;
	private final Map<String, List<String>> columns = new HashMap<String, List<String>>();
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, List<Object>> received = new ConcurrentHashMap<String, List<Object>>();
	private volatile String version;
	boolean log;

	/** Starts on 127.0.0.1:port; what the app sends is kept in runDir (tokens and uploads survive a restart). */
	public static MuseumServer start(int port, File dataDir, File runDir) {
		try {
			return new MuseumServer(port, dataDir, runDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private MuseumServer(int port, File dataDir, File runDir) throws IOException {
		System.setProperty("java.awt.headless", "true");
		this.dataDir = dataDir;
		this.runDir = runDir;
		Map<String, Object> data = (Map<String, Object>) Json.parse(read(new File(dataDir, "museum.json")));
		version = (String) data.get("version");
		for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("columns")).entrySet())
			columns.put(e.getKey(), (List<String>) e.getValue());
		for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("tables")).entrySet())
			tables.put(e.getKey(), new CopyOnWriteArrayList<Map<String, Object>>((List<Map<String, Object>>) e.getValue()));
		new File(runDir, "userimages").mkdirs();
		File t = new File(runDir, "tokens.txt");
		if (t.exists()) tokens.addAll(Files.readAllLines(t.toPath()));
		File r = new File(runDir, "received.jsonl");
		if (r.exists())
			for (String line : Files.readAllLines(r.toPath(), StandardCharsets.UTF_8)) {
				Map<String, Object> m = (Map<String, Object>) Json.parse(line);
				keep((String) m.get("op"), m.get("data"), false);
			}
		pool = Executors.newCachedThreadPool(job -> {
			Thread th = new Thread(job, "museum-stub");
			th.setDaemon(true);
			return th;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The version getversion answers from now on (the data file's "version" at start). */
	public void setVersion(String version) {
		this.version = version;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/**
	 * What the app sent, in order: the parsed data of each submitdata under its controller (e.g.
	 * "survey"), each upload_like array under "upload_like", each uploaded photo's photowall row
	 * under "photowall".
	 */
	public List<Object> received(String key) {
		List<Object> l = received.get(key);
		return l == null ? new ArrayList<Object>() : new ArrayList<Object>(l);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			// Runs of slashes are collapsed, and any path ending in /ips.php is served whatever
			// comes before it, so /x/ips.php is answered like /tess/ips.php.
			String path = x.getRequestURI().getRawPath().replaceAll("/+", "/");
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			if (log) System.out.println(x.getRequestMethod() + " " + path + " " + q.keySet());
			if (!path.endsWith("/ips.php")) {
				send(x, 404, HTML, html("no such page: " + path));
			} else if (q.containsKey("register")) {
				byte[] b = new byte[16];
				new SecureRandom().nextBytes(b);
				StringBuilder token = new StringBuilder();
				for (byte v : b) token.append(String.format("%02x", v));
				tokens.add(token.toString());
				Files.write(new File(runDir, "tokens.txt").toPath(), (token + "\n").getBytes(),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				json(x, map("status", "0", "token", token.toString()));
			} else if (q.containsKey("getversion")) {
				json(x, map("status", "0", "version", version));
			} else if (!q.containsKey("token") || !tokens.contains(q.get("token"))) {
				send(x, 403, HTML, html("unknown token"));
			} else if ("POST".equals(x.getRequestMethod())) {
				upload(x);
			} else if (q.containsKey("gettable")) {
				json(x, table(q.get("gettable")));
			} else if (q.containsKey("getimagefile") || q.containsKey("getimageth")) {
				String id = q.containsKey("getimagefile") ? q.get("getimagefile") : q.get("getimageth");
				// When both getimagefile and getimageth are given, the id comes from getimagefile,
				// but a thumbnail is still made because getimageth is present.
				image(x, find(new File[] { new File(dataDir, "images") }, id, "png", "jpg"), q.containsKey("getimageth"));
			} else if (q.containsKey("getuserimagefile") || q.containsKey("getuserimageth")) {
				String id = q.containsKey("getuserimagefile") ? q.get("getuserimagefile") : q.get("getuserimageth");
				image(x, find(new File[] { new File(runDir, "userimages"), new File(dataDir, "userimages") }, id, "jpg", "png"),
						q.containsKey("getuserimageth"));
			} else if (q.containsKey("getfile")) {
				file(x, q.get("getfile"));
			} else if (q.containsKey("submitdata")) {
				// Two shapes: submitdata=<controller>&data=..., and submitdata&t=<controller>&data=...
				String controller = q.get("submitdata").isEmpty() ? q.get("t") : q.get("submitdata");
				Object data = parseOrNull(q.get("data"));
				if (controller == null || controller.isEmpty() || data == null) {
					json(x, map("status", "1"));
				} else {
					keep(controller, data, true);
					json(x, map("status", "0"));
				}
			} else if (q.containsKey("upload_like")) {
				Object data = parseOrNull(q.get("upload_like"));
				if (data != null) keep("upload_like", data, true);
				// Here status is the number 0 or 1, while the other answers send it as the string
				// "0" or "1".
				json(x, map("status", data == null ? 1 : 0));
			} else {
				// An unknown operation gets status 200 with an HTML "not found" page, and so do
				// missing images and files, so a client can't tell success from the status alone.
				send(x, 200, HTML, html("not found"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, HTML, html("error: " + e));
		} finally {
			x.close();
		}
	}

	/** The rows of a table, each with exactly the table's columns (null where the data has none). */
	private List<Object> table(String name) {
		List<Object> out = new ArrayList<Object>();
		List<String> cols = columns.get(name);
		if (cols == null || !tables.containsKey(name)) return out;
		for (Map<String, Object> row : tables.get(name)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (String c : cols) m.put(c, row.get(c));
			if ("image".equals(name) && m.get("size") == null) {
				File f = find(new File[] { new File(dataDir, "images") }, String.valueOf(row.get("imageid")), "png", "jpg");
				if (f != null) m.put("size", f.length());
			}
			out.add(m);
		}
		return out;
	}

	private void image(HttpExchange x, File f, boolean thumbnail) throws IOException {
		if (f == null) {
			send(x, 200, HTML, html("not found"));
			return;
		}
		boolean png = f.getName().endsWith(".png");
		byte[] bytes = Files.readAllBytes(f.toPath());
		if (thumbnail) {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
			double k = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(src.getWidth(), src.getHeight()));
			int w = Math.max(1, (int) Math.round(src.getWidth() * k)), h = Math.max(1, (int) Math.round(src.getHeight() * k));
			BufferedImage th = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = th.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(th, png ? "png" : "jpeg", out);
			bytes = out.toByteArray();
		}
		send(x, 200, png ? "image/png" : "image/jpeg", bytes);
	}

	/** A file of the file table: its file_type says mp3 (audio/mpeg) or video (video/mp4). */
	private void file(HttpExchange x, String id) throws IOException {
		for (Map<String, Object> row : tables.get("file")) {
			if (!String.valueOf(row.get("fileid")).equals(id)) continue;
			boolean video = "video".equals(row.get("file_type"));
			File f = find(new File[] { new File(dataDir, "files") }, id, video ? "mp4" : "mp3");
			if (f != null) {
				send(x, 200, video ? "video/mp4" : "audio/mpeg", Files.readAllBytes(f.toPath()));
				return;
			}
		}
		send(x, 200, HTML, html("not found"));
	}

	/** The photo wall's upload: multipart field "photo" becomes a new user image and photowall row. */
	private void upload(HttpExchange x) throws IOException {
		String type = x.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		Map<String, byte[]> parts = m.find() ? multipart(x.getRequestBody().readAllBytes(), m.group(1)) : new HashMap<String, byte[]>();
		byte[] photo = parts.get("photo");
		BufferedImage img = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
		if (img == null) {
			json(x, map("status", "1", "msg", "no image in field photo"));
			return;
		}
		synchronized (this) {
			long imageid = 9000, photoid = 0;
			for (Map<String, Object> row : tables.get("photowall")) {
				imageid = Math.max(imageid, ((Number) row.get("imageid")).longValue());
				photoid = Math.max(photoid, ((Number) row.get("photoid")).longValue());
			}
			// Only a first byte of 0x89, which begins every PNG file, selects .png; any other
			// image that ImageIO can read is stored as .jpg.
			String ext = photo[0] == (byte) 0x89 ? ".png" : ".jpg";
			Files.write(new File(runDir, "userimages/" + (imageid + 1) + ext).toPath(), photo);
			keep("photowall", map("photoid", photoid + 1, "imageid", imageid + 1, "width", (long) img.getWidth(),
					"height", (long) img.getHeight()), true);
		}
		json(x, map("status", "0"));
	}

	/** Keeps what the app sent: in memory, in the photowall table for a photo, and as a line of received.jsonl. */
	@SuppressWarnings("unchecked")
	private synchronized void keep(String op, Object data, boolean write) throws IOException {
		received.computeIfAbsent(op, k -> new CopyOnWriteArrayList<Object>()).add(data);
		if ("photowall".equals(op)) tables.get("photowall").add((Map<String, Object>) data);
		if (write)
			Files.write(new File(runDir, "received.jsonl").toPath(),
					(Json.write(map("op", op, "data", data)) + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		int p = indexOf(body, delim, 0);
		while (p >= 0) {
			int start = p + delim.length, next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) break;
			// The field name is taken from any name="..." in the part's headers, filename and
			// Content-Type are ignored, and a repeated name keeps only its last part.
			Matcher m = name.matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
			// The part's bytes end at the CRLF before the next delimiter.
			if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2)));
			p = next;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** The file dir/id.ext for the first dir and extension that has one; ids are plain names only. */
	private static File find(File[] dirs, String id, String... exts) {
		if (id == null || !id.matches("[A-Za-z0-9_-]+")) return null;
		for (File dir : dirs)
			for (String ext : exts) {
				File f = new File(dir, id + "." + ext);
				if (f.isFile()) return f;
			}
		return null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			// Keys are used as sent, without percent-decoding; values go through URLDecoder, which
			// also turns + into a space; a repeated key keeps its last value.
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				// a stray '%' stays as sent
			}
			q.put(k, v);
		}
		return q;
	}

	private static Object parseOrNull(String s) {
		try {
			return s == null ? null : Json.parse(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static byte[] html(String text) {
		return ("<html><body>" + text.replace("<", "&lt;") + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static void json(HttpExchange x, Object o) throws IOException {
		send(x, 200, JSON, Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		x.getResponseBody().write(body);
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Arguments: [port (18080)] [data folder (stubs/data)] [run folder (a "museum-stub-run" folder in the temp dir)]. */
	public static void main(String[] a) {
		int port = a.length > 0 ? Integer.parseInt(a[0]) : 18080;
		File data = new File(a.length > 1 ? a[1] : "stubs/data");
		File run = a.length > 2 ? new File(a[2]) : new File(System.getProperty("java.io.tmpdir"), "museum-stub-run");
		MuseumServer s = start(port, data, run);
		s.log = true;
		System.out.println("Museum stub server on http://127.0.0.1:" + s.getPort() + "/tess/ data: "
				+ data.getAbsolutePath() + " run folder: " + run.getAbsolutePath());
	}
}
