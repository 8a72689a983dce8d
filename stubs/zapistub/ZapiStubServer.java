/*
 * Stand-in for the Zephyr for Jira Cloud (ZAPI) server, which can't be reached from here. It checks
 * each request's access key, JWT signature and qsh, and keeps executions in memory.
 * Start: java -cp target/zapi_client.jar stubs/zapistub/ZapiStubServer.java PORT ACCESS_KEY SECRET_KEY
 */
package zapistub;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ZapiStubServer {

	static final String BASE = "/connect";
	static final String EXECUTION = "/public/rest/api/1.0/execution";
	static final Map<Integer, String> STATUSES = new TreeMap<>(Map.of(-1, "UNEXECUTED", 1, "PASS", 2, "FAIL", 3, "WIP", 4, "BLOCKED"));

	public final Map<String, ObjectNode> executions = new ConcurrentHashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final ObjectMapper mapper = new ObjectMapper();
	private final String accessKey;
	private final Algorithm algorithm;
	private final HttpServer server;

	record Reply(int code, JsonNode body) {}

	public ZapiStubServer(int port, String accessKey, String secretKey) throws IOException {
		this.accessKey = accessKey;
		this.algorithm = Algorithm.HMAC256(secretKey);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(BASE, this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ZapiStubServer stub = new ZapiStubServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("ZAPI stand-in listening on " + stub.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath().substring(BASE.length());
		byte[] body = exchange.getRequestBody().readAllBytes();
		Reply reply = authorized(exchange, method, path) ? route(method, path, body) : error(401, "unauthorized");
		byte[] out = mapper.writeValueAsBytes(reply.body());
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(reply.code(), out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	// The qsh is hashed here from the request itself, so a client that hashes the wrong method or path fails.
	private boolean authorized(HttpExchange exchange, String method, String path) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (!accessKey.equals(exchange.getRequestHeaders().getFirst("zapiAccessKey"))
				|| authorization == null || !authorization.startsWith("JWT "))
			return false;
		try {
			DecodedJWT jwt = JWT.decode(authorization.substring(4));
			// Only the signature is verified here, so an expired token still passes this stub,
			// whereas the Atlassian JWT scheme that ZAPI uses rejects one.
			algorithm.verify(jwt);
			// The query string never enters this hash, as if every request had none, whereas under
			// the Atlassian scheme the qsh also covers the sorted query parameters.
			return DigestUtils.sha256Hex(method + "&" + path + "&").equals(jwt.getClaim("qsh").asString());
		} catch (JWTVerificationException e) {
			return false;
		}
	}

	private Reply route(String method, String path, byte[] body) throws IOException {
		if (method.equals("GET") && path.equals(EXECUTION + "/statuses")) {
			ArrayNode statuses = mapper.createArrayNode();
			STATUSES.forEach((id, name) -> statuses.addObject().put("id", id).put("name", name));
			return new Reply(200, statuses);
		}
		if (method.equals("POST") && path.equals(EXECUTION)) {
			ObjectNode execution = (ObjectNode) mapper.readTree(body);
			String id = String.valueOf(nextId.getAndIncrement());
			execution.put("id", id);
			executions.put(id, execution);
			return new Reply(200, mapper.createObjectNode().set("execution", execution));
		}
		if (method.equals("PUT") && path.startsWith(EXECUTION + "/")) {
			ObjectNode execution = executions.get(path.substring(EXECUTION.length() + 1));
			if (execution == null)
				return error(404, "no such execution");
			JsonNode update = mapper.readTree(body);
			if (!STATUSES.containsKey(update.path("status").path("id").asInt()))
				return error(400, "unknown status");
			execution.set("status", update.get("status"));
			execution.set("comment", update.get("comment"));
			return new Reply(200, mapper.createObjectNode().set("execution", execution));
		}
		return error(404, "not found");
	}

	private Reply error(int code, String message) {
		return new Reply(code, mapper.createObjectNode().put("error", message));
	}
}
