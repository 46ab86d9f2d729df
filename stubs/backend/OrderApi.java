/*
 * Backend stand-in (stubs/): the supplier order endpoints.
 */
package backend;

public class OrderApi {

	static void register(final BackendServer server) {
	}
}
