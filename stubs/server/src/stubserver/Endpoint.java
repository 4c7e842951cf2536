/*
 * Stand-in server for the app's backend (all *.example hosts): one endpoint of it.
 * An endpoint computes its answer from the request and the server's data.
 */
package stubserver;

public interface Endpoint {

	/**
	 * Returns a Reply, or any other object, which is sent as JSON (fastjson). Throwing
	 * Refused sends {"status":code,"resultdes":message}.
	 */
	Object handle(Request request) throws Exception;

	/** Thrown by an endpoint to refuse a request. */
	class Refused extends Exception {
		final int status;

		public Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
