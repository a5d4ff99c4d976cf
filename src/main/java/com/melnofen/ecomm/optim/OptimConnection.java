package com.melnofen.ecomm.optim;

import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.TSConfigUtil;
import blackboard.ecomm.config.TSConfigurationSettings;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.Socket;

/**
 * A socket to the optim card system. Each command is one sealed String each way; all commands
 * of a connection (e.g. BeginWork ... CommitWork) share the socket and its two sealed streams
 * until close().
 */
public class OptimConnection
{
	private final String _key;
	private Socket _socket = null;
	private SealedObjectOutputStream _out = null;
	private SealedObjectInputStream _in = null;

	/**
	 * Connects to host:port, trying as often as the ts_num_retries setting says, with the
	 * ts_retry_timeout setting as the read timeout in seconds.
	 */
	public OptimConnection(String host, int port, String key) throws IOException
	{
		_key = key;
		int numRetries = TSConfigUtil.getNumRetries();
		for (int i = 1; _socket == null; i++)
		{
			try
			{
				_socket = new Socket(host, port);
			}
			catch (IOException e)
			{
				if (i >= numRetries)
					throw e;
			}
		}
		_socket.setSoTimeout(TSConfigUtil.getTimeout() * 1000);
	}

	/**
	 * A new connection with the current card system settings; the caller must close it.
	 */
	public static OptimConnection getInstance() throws CASOfflineException
	{
		return TSConfigurationSettings.getOptimConnection();
	}

	/**
	 * Sends the command's request and hands it the reply. As in ClientDataManager, the input
	 * stream is opened only after the first request is written, so neither side waits for the
	 * other's stream header.
	 */
	public void executeCommand(Command cmd) throws TSCommunicationException
	{
		if (_socket == null)
			throw new TSCommunicationException("The optim connection is closed");
		Object reply = null;
		try
		{
			if (_out == null)
				_out = new SealedObjectOutputStream(_socket.getOutputStream(), _key);
			_out.writeObject(cmd.getRequestString());
			if (_in == null)
				_in = new SealedObjectInputStream(_socket.getInputStream(), _key);
			reply = _in.readObject();
		}
		catch (Exception e)
		{
			throw new TSCommunicationException("Error executing an optim command: " + e, e);
		}
		if (!(reply instanceof String))
			throw new TSCommunicationException("Unexpected optim reply: " + reply);
		cmd.setResponseString((String) reply);
	}

	/**
	 * Closes the socket; safe to call more than once.
	 */
	public void close()
	{
		if (_socket == null)
			return;
		try
		{
			_socket.close();
		}
		catch (IOException e)
		{
			LogWriter.logError("Error closing the optim connection " + e);
		}
		_socket = null;
		_out = null;
		_in = null;
	}
}
