package com.melnofen.ecomm;

import java.io.Serializable;

/**
 * A request to the Envision server: sent sealed over a socket, run there with service() and
 * sent back filled in.
 */
public interface EnvisionData extends Serializable {

	void service() throws Exception;

	void printData();
}
