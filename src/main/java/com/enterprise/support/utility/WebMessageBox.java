/*
 * Holds a message that toString returns as is; destroy removes the message box entry from the
 * current session under WebUtility's key.
 */
package com.enterprise.support.utility;

public class WebMessageBox {

	public String message;

	public WebMessageBox(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return this.message;
	}

	public void destroy() {
		ActionContext.getContext().getSession().removeAttribute(WebUtility.WEB_SESSION_SHOW_MSG_BOX_KEY);
	}

}
