/*
 * Stand-in for Pushlet (served by no package registry): only the members that this project calls.
 */
package nl.justobjects.pushlet.util;

@SuppressWarnings("serial")
public class PushletException extends Exception {

	public PushletException(String message) {
		super(message);
	}
}
