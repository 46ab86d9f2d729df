/*
 * Backend stand-in (stubs/): the sales, payment, stock-in and their statistics endpoints.
 */
package backend;

public class TradeApi {

	static void register(final BackendServer server) {
	}
}
