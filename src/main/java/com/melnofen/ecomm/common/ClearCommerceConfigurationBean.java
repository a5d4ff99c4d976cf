/*
 * Serializable, deprecated holder of connection settings: a configuration name, certificate and
 * key file paths, host name, port and mode. Each is a plain string with a getter and a setter that
 * does no checks. The constructor fills every field with fixed defaults, so a new instance can be
 * used before any setter runs.
 */
package com.melnofen.ecomm.common;

import java.io.Serializable;

@Deprecated
public class ClearCommerceConfigurationBean implements Serializable {
	private static final long serialVersionUID = -8690449027735298283L;

	private String config;
	private String certFile;
	private String keyFile;
	private String hostName;
	private String port;
	private String mode;

	public ClearCommerceConfigurationBean() {
		config = "demo";
		certFile = "/usr/local/ssl/certs/testcertcert.der";
		keyFile = "/usr/local/ssl/certs/testcertkey.der";
		hostName = "commerce.example";
		// The port is kept as a string, and nothing here parses it as a number.
		port = "1139";
		mode = "GOOD";
	}

	public void setConfig(String cfg) {
		config = cfg;
	}

	public String getConfig() {
		return config;
	}

	public void setCertFile(String cf) {
		certFile = cf;
	}

	public String getCertFile() {
		return certFile;
	}

	public void setKeyFile(String kf) {
		keyFile = kf;
	}

	public String getKeyFile() {
		return keyFile;
	}

	public void setHostName(String hn) {
		hostName = hn;
	}

	public String getHostName() {
		return hostName;
	}

	public void setPort(String cp) {
		port = cp;
	}

	public String getPort() {
		return port;
	}

	public void setMode(String m) {
		mode = m;
	}

	public String getMode() {
		return mode;
	}

}
