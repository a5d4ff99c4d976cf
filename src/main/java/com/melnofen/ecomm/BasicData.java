package com.melnofen.ecomm;

import java.io.Serializable;

public class BasicData implements Serializable  {
	private static final long serialVersionUID = -6872942053922376946L;

	protected Integer _id = -1;
	protected Integer _error = 0;
	protected String _errorText = "";

	/**
	 * setId - sets id
	 * @param int - id
	 */
	public void setId(int i) {
		_id = i;
	}

	/**
	 * getId - returns id
	 * @return int - id
	 */
	public int getId() {
		return _id;
	}

	/**
	 * setError - sets error code
	 * @param int - code
	 */
	public void setError(int i) {
		_error = i;
	}

	/**
	 * getError - returns error code
	 * @return int - code
	 */
	public int getError() {
		return _error;
	}

	/**
	 * setErrorText - sets error code text
	 * @param String - text
	 */
	public void setErrorText(String et) {
		_errorText = et;
	}

	/**
	 * getErrorText - returns error code text
	 * @return String - text
	 */
	public String getErrorText() {
		return _errorText;
	}
}
