/*
 * Backend stand-in (stubs/): the member endpoints.
 */
package backend;

public class MemberApi {

	static void register(final BackendServer server) {
	}
}
