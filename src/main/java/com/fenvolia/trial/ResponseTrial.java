/*
 * Carries one trial reply: a success flag, an auth-error flag, error text and an optional end
 * time. setDateEnd returns this for chaining.
 */
package com.fenvolia.trial;

public class ResponseTrial {
	public boolean userAuthError;
	public boolean success;
	private Long dateEnd;
	public Long getDateEnd() {
		return dateEnd;
	}
	public ResponseTrial setDateEnd(Long dateEnd) {
		this.dateEnd = dateEnd;
		return this;
	}

	public String errorMessage;
	/**
	 * A no-argument instance counts as success, and a String-only one as failure.
	 */
	public ResponseTrial() {
		this(true);
	}
	public ResponseTrial(boolean success) {
		this.success = success;
	}
	public ResponseTrial(boolean success, String errorMessage) {
		this.success = success;
		this.errorMessage = errorMessage;
	}
	public ResponseTrial(String errorMessage) {
		this(false, errorMessage);
	}
}
