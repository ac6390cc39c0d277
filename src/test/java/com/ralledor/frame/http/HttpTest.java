/*
 * Starts a local HTTP server that echoes each request's method, raw query and body. The checks
 * cover where Http's get, post, put and delete place parameters (in the query or the body), status
 * codes, and network or input failures surfacing as HttpException. The server starts once before
 * all tests and stops after them; url points at its /echo path.
 */
package com.ralledor.frame.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralledor.frame.exception.HttpException;
import com.ralledor.frame.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * HTTP: requests to a local HTTP server that answers with the method, query and body it saw.
 */
public class HttpTest {

	private static HttpServer server;

	private static String url;

	@BeforeAll
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads the body byte by byte to end of stream, so an empty body yields an empty
			// string.
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			// A request without a query has a raw query of null, which concatenates as the text
			// null. The expected strings below rely on this.
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ body.toString("UTF-8")).getBytes("UTF-8");
			// Only the /missing path answers 404, so a non-200 status with a body can be checked.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@AfterAll
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void eachMethodSendsItsQueryAndBody() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "1");
		params.put("b", "x y");
		// LinkedHashMap keeps a before b, and the space is form-encoded as +.
		assertEquals("a=1&b=x+y", Http.map2Content(params));

		Get get = Http.get(url, params);
		assertEquals(200, get.getStatus());
		assertEquals("GET a=1&b=x+y ", get.getContent());
		// Varargs pairs are joined with & into the query.
		assertEquals("GET id=3&name=a ", Http.get(url, "id=3", "name=a").getContent());
		// A byte array goes in the request body with no query, and UTF-8 text survives the round
		// trip.
		assertEquals("POST null 你好", Http.post(url, "你好".getBytes(java.nio.charset.StandardCharsets.UTF_8)).getContent());
		assertEquals("POST null plain", Http.post(url, "plain").getContent());
		assertEquals("PUT a=1&b=x+y ", Http.put(url, params).getContent());
		assertEquals("PUT k=v ", Http.put(url, "k=v").getContent());
		assertEquals("PUT null data", Http.put(url, "data".getBytes()).getContent());
		assertEquals("DELETE null ", Http.delete(url).getContent());

		Get missing = Http.get(url.replace("/echo", "/missing"));
		assertEquals(404, missing.getStatus());
		assertEquals("GET null ", missing.getContent());
		// HttpUtils.get returns the content with a trailing newline.
		assertEquals("GET q=1 \n", HttpUtils.get(url, "q=1"));
	}

	@Test
	public void failuresBecomeHttpException() throws Exception {
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so
		// connecting is refused.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int closedPort = socket.getLocalPort();
		socket.close();
		assertThrows(HttpException.class, () -> Http.get("http://127.0.0.1:" + closedPort + "/"));
		assertThrows(HttpException.class, () -> Http.delete("not a url"));
		assertThrows(HttpException.class, () -> Http.map2Content(null));
		// HttpUtils.get returns an empty string on failure instead of throwing.
		assertEquals("", HttpUtils.get("http://127.0.0.1:" + closedPort + "/"));
	}
}
