/*
 * Stand-in for the update server at apps.torlenia.gov.in, which can't be had here. It is not part
 * of the app: CheckUpdateService reaches it when the JVM resolves that name to this machine
 * (jdk.net.hosts.file=stubs/hosts) and trusts its key (javax.net.ssl.trustStore).
 *
 * It answers POST /appupdate/appversionupdate over HTTPS on 127.0.0.1:443. It reads the posted
 * packagename and versionCode and looks the package up in a table of latest versions, a line per
 * app: package name, latest versionCode, app id. When the posted versionCode is older it answers
 * "appid=<app id>", otherwise "uptodate". The table is read anew for each request.
 *
 * Start from the project's root, as root for port 443:
 *   java stubs/UpdateServer.java [table, default stubs/versions.txt]
 * On its first start it makes its self-signed key with keytool, in target/update-stub.p12.
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {
	static final String HOST = "apps.torlenia.gov.in";
	static final char[] PASSWORD = "update-stub".toCharArray();

	public static void main(String[] args) throws Exception {
		String table = args.length > 0 ? args[0] : "stubs/versions.txt";
		File key = new File("target/update-stub.p12");
		if (!key.exists()) {
			key.getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
					"-genkeypair", "-keyalg", "RSA", "-alias", HOST, "-dname", "CN=" + HOST,
					"-ext", "san=dns:" + HOST, "-validity", "3650", "-keystore", key.getPath(),
					"-storepass", new String(PASSWORD)).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(key)) {
			store.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/appupdate/appversionupdate", exchange -> {
			if (!exchange.getRequestMethod().equals("POST")) {
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] nameValue = pair.split("=", 2);
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
			String reply = "uptodate";
			for (String line : Files.readAllLines(Paths.get(table))) {
				String[] app = line.trim().split("\\s+");
				if (app.length == 3 && app[0].equals(form.get("packagename"))
						&& Integer.parseInt(form.getOrDefault("versionCode", "0")) < Integer.parseInt(app[1])) {
					reply = "appid=" + app[2];
				}
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.out.println("update stand-in listening on https://127.0.0.1:443 for " + HOST);
	}
}
