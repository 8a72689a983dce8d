/*
 * Each test starts a fresh ZapiStubServer, points the client at it through the zapi.serverUrl
 * system property and captures System.out, then drives ZephyrAppTest.main, ZephyrClient or
 * ZapiClientV1 and checks the server's executions map or the printed text. Setup and teardown run
 * around every test, so execution ids restart at "1" in each test and the console is always
 * restored even when an assertion fails.
 */
package com.privotor.zapiconsumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privotor.zapiutil.ZapiClientV1;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import zapistub.ZapiStubServer;

/**
 * Every job through the program's own code, against the stand-in ZAPI server started with main's keys.
 */
class ZephyrJobsTest {

	private ZapiStubServer stub;
	/**
	 * The real console is kept so stop can put it back; without that, later tests would print into
	 * this test's buffer.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system pick a free port, which url() then reports, so the property below
		// must be set on every run.
		stub = new ZapiStubServer(0, "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
		System.setProperty("zapi.serverUrl", stub.url());
		// Autoflush makes each println reach the buffer before the assertions read it.
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void stop() {
		System.setOut(console);
		stub.stop();
	}

	@Test
	void recordsPassAndFail() throws Exception {
		// The lowercase "ok" ends up as status id 1 with the last argument as the comment, and as
		// the first create it gets execution id "1".
		ZephyrAppTest.main(new String[] {"10000", "10007", "10001", "-1", "ok", "Passed"});
		assertEquals(1, stub.executions.get("1").path("status").path("id").asInt());
		assertEquals("Passed", stub.executions.get("1").path("comment").asText());
		assertTrue(out.toString().contains("ExecutionID = 1"));

		// The server's id counter keeps running within one test, so this second run is stored as
		// "2"; "ERROR" ends up as status id 2.
		ZephyrAppTest.main(new String[] {"10000", "10007", "10001", "-1", "ERROR", "reason"});
		assertEquals(2, stub.executions.get("2").path("status").path("id").asInt());
		assertEquals("reason", stub.executions.get("2").path("comment").asText());
	}

	@Test
	void listsExecutionStatuses() {
		ZephyrClient.listExecutionStatuses(new ZapiClientV1("YOUR_ACCOUNT_ID", "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY"));
		// The server lists statuses in TreeMap key order (-1, 1, 2, 3, 4), so PASS and FAIL sit
		// next to each other in the printed JSON, which this substring check relies on.
		assertTrue(out.toString().contains("{\"id\":1,\"name\":\"PASS\"},{\"id\":2,\"name\":\"FAIL\"}"));
	}

	@Test
	void badArgumentsSendNothing() throws Exception {
		// Five arguments instead of six only print the usage line.
		ZephyrAppTest.main(new String[] {"10000", "10007", "10001", "-1", "OK"});
		assertTrue(out.toString().contains("java -jar zapi_client.jar projectId issueId versionId cycleId testStatus testMessage"));
		// A projectId of -1 is also turned away, and the empty map after both calls shows that
		// neither reached the server.
		ZephyrAppTest.main(new String[] {"-1", "10007", "10001", "-1", "OK", "Passed"});
		assertTrue(stub.executions.isEmpty());

		// A non-integer argument exits the process, so it runs in a JVM of its own.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				ZephyrAppTest.class.getName(), "10000", "x", "10001", "-1", "OK", "Passed").start();
		// An exit code of 1 is expected from the child JVM that got the non-integer issueId.
		assertEquals(1, process.waitFor());
		assertTrue(new String(process.getErrorStream().readAllBytes()).contains("Argumentx must be an integer."));
	}

	@Test
	void wrongSecretKeyIsRefused() {
		// The server signs its check with the right secret, so this client's HMAC signature fails
		// verification, the server answers 401, and the client turns that status into a
		// RuntimeException carrying the code.
		ZapiClientV1 client = new ZapiClientV1("YOUR_ACCOUNT_ID", "YOUR_ACCESS_KEY", "WRONG_SECRET_KEY");
		RuntimeException error = assertThrows(RuntimeException.class, client::getExecutionStatuses);
		assertEquals("Failed : HTTP error code : 401", error.getMessage());
	}
}
