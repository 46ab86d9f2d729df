/*
 * Backend stand-in (stubs/): the goods, categories and the stock list endpoints.
 */
package backend;

public class GoodsApi {

	static void register(final BackendServer server) {
	}
}
