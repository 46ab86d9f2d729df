/*
 * Backend stand-in (stubs/): the data synch endpoints.
 */
package backend;

public class SynchApi {

	static void register(final BackendServer server) {
	}
}
