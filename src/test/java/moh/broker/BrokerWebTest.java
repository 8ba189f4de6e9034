/*
 * Drives the broker servlet over HTTP with one shared BrokerClient, sending one request per
 * ExternalAction and checking the returned pages by their text. The client keeps the status and
 * body of its last call, so each assertion on client.status must directly follow the request it
 * checks. The reload test also sends Reload and Hello requests together from a thread pool, and
 * checks that every Hello still gets its page while configurations are being reloaded.
 */
package moh.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

import testsupport.BrokerClient;

/** The broker's own jobs, over HTTP against the started web app. */
public class BrokerWebTest {

	private final BrokerClient client = new BrokerClient();

	@Test
	public void chainForwardsToMessageMakerAndComesBackToBrokerDateTime() throws Exception {
		// Hello is expected to run through a chain of internal actions and end on the broker
		// date/time page; status 200 shows that a page came back, not a redirect or an error.
		String page = client.get("/broker?ExternalAction=Hello");
		assertEquals(200, client.status);
		assertTrue(page, page.contains("Current Date/Time of the Transaction Broker is:"));
	}

	@Test
	public void dateTimeAction() throws Exception {
		assertTrue(client.get("/broker?ExternalAction=DateTime").contains("Transaction Broker Date/Time Request"));
	}

	@Test
	public void statusReportShowsTimesAndConfiguration() throws Exception {
		String page = client.get("/broker?ExternalAction=Status");
		assertTrue(page, page.contains("Transaction Broker Status Information"));
		assertTrue(page, page.contains("Hello"));
	}

	@Test
	public void forcedReloadDumpsTheConfiguration() throws Exception {
		// reloadconfig forces a reload and returns a dump that names the configuration file. The
		// Hello request after it checks that the reloaded configuration still routes requests.
		String page = client.get("/broker?ExternalAction=reloadconfig");
		assertTrue(page, page.contains("Broker Configuration Information"));
		assertTrue(page, page.contains("broker.xml"));
		assertTrue(client.get("/broker?ExternalAction=Hello").contains("Current Date/Time"));
	}

	@Test
	public void configuredReloadThenStatus() throws Exception {
		String page = client.get("/broker?ExternalAction=Reload");
		assertTrue(page, page.contains("Transaction Broker Status Information"));
		assertTrue(client.get("/broker?ExternalAction=Status").contains("Transaction Broker Status Information"));

		// requests that run while others reload still find their actions
		ExecutorService pool = Executors.newFixedThreadPool(8);
		// Only the Hello futures are kept. The Reload results are never checked, because their
		// role is only to overlap with the Hello requests. Each task builds its own BrokerClient,
		// so the threads share no client state.
		List<Future<String>> hellos = new ArrayList<Future<String>>();
		for (int i = 0; i < 20; i++) {
			pool.submit(() -> new BrokerClient().get("/broker?ExternalAction=Reload"));
			hellos.add(pool.submit(() -> new BrokerClient().get("/broker?ExternalAction=Hello")));
		}
		for (Future<String> hello : hellos) {
			page = hello.get();
			assertTrue(page, page.contains("Current Date/Time"));
		}
		pool.shutdown();
	}

	@Test
	public void jumpsToErrorAndLoginPages() throws Exception {
		assertTrue(client.get("/broker?ExternalAction=Error").contains("The transaction could not be completed"));
		assertTrue(client.get("/broker?ExternalAction=Login").contains("name=\"password\""));
	}

	@Test
	public void unknownActionPageNamesTheAction() throws Exception {
		String page = client.get("/broker?ExternalAction=NoSuchThing");
		assertTrue(page, page.contains("Unable to process an externally arrived transaction"));
		assertTrue(page, page.contains("NoSuchThing"));
	}

	@Test
	public void handlerReachedDirectlyIsForbidden() throws Exception {
		// A handler path requested directly must be refused with 403, and the handler's output
		// must not appear in the body.
		client.get("/handler/MessageMaker");
		assertEquals(403, client.status);
		assertFalse(client.body.contains("Hello"));
	}
}
