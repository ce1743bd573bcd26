/*
 * Reports no encoding as supported, since the switch has only a default case.
 */
package welladex;

public class Encoder {

	static public boolean supported(int encoding) {
		switch (encoding) {
			default:
				return false;
		}
	}
}
