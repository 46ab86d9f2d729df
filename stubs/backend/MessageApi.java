/*
 * Backend stand-in (stubs/): the message, favourite, marketing SMS and SMS order endpoints.
 */
package backend;

public class MessageApi {

	static void register(final BackendServer server) {
	}
}
