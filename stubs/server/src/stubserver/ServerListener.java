/*
 * Stand-in server for the app's backend: a JUnit RunListener (registered with surefire) that
 * starts the server once when the test run starts, so that `mvn test` needs nothing else.
 */
package stubserver;

import java.net.BindException;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		try {
			StubServer.startOnce();
		} catch (BindException e) {
			// ports taken: a server started alone (StubServer.main) is already answering
			System.err.println("stub server not started here: " + e.getMessage());
		}
	}
}
