/*
 * Reads frames from the connection's socket in readPackets. Heartbeat frames only update a
 * timestamp; other frames are parsed into PushMessage objects and submitted to a single-thread
 * executor, which runs them one at a time in submission order. initialize builds the daemon thread
 * and executor and must come before start. Errors close the reader, disconnect it and notify the
 * listener.
 */
package com.iflytek.pushclient.core.connection;

import com.iflytek.pushclient.core.connection.frame.Frame;
import com.iflytek.pushclient.core.connection.frame.FrameReader;
import com.iflytek.pushclient.core.message.MessageParser;
import com.iflytek.pushclient.core.message.PushMessage;
import com.iflytek.pushclient.core.message.PushRequest;
import com.iflytek.pushclient.core.message.ResponseHandler;
import com.iflytek.pushclient.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class PacketReader
{

	private final String tag = "PacketReader";

	private final int bufferSize = 4096;

	Connection connection;

	private ConnectionListener2 listener;
	private Thread readerThread;
	ExecutorService executor;
	/**
	 * Keyed by request, so registering the same request again replaces its entry.
	 * ConcurrentHashMap rejects a null request with NullPointerException.
	 */
	protected final Map handlers = new ConcurrentHashMap();
	/**
	 * Updated by heartbeats and delivered messages, but not by frames that yield no message.
	 * Nothing in this class compares it to a timeout.
	 */
	protected long lastHeartbeatTime;
	boolean closed;

	public PacketReader(Connection connection)
	{
		this.connection = connection;

		initialize();
	}

	/**
	 * Reads frames until the connection or this reader is closed. Heartbeats only
	 * refresh the timestamp; other frames are parsed and handed to the executor.
	 */
	static void readPackets(PacketReader reader)
	{
		try
		{
			while (!reader.connection.isClosed() && !reader.connection.isSocketClosed() && !reader.closed)
			{
				Frame frame = FrameReader.read(reader.connection.socket.getInputStream());
				if (frame.isHeartbeat())
				{
					Logger.debug("PacketReader", "parserPacket | it is heartbeat message");
					Logger.debug("PacketReader", "processHeartbeatPacket");
					reader.lastHeartbeatTime = System.currentTimeMillis();
					continue;
				}

				Logger.debug("PacketParser", "parserPacket");
				PushMessage message;
				if (frame.getBody() != null && frame.getBody().length != 0)
				{
					message = MessageParser.parse(frame.getBody());
				}
				else
				{
					Logger.debug("PacketParser", "parserPacket | httpResponse or body is null");
					message = null;
				}

				if (message == null)
				{
					Logger.debug("PacketReader", "processPacket | packet is null");
					continue;
				}

				Logger.debug("PacketReader", "processPacket | nofify packet");
				reader.executor.submit(new PacketNotifier(reader, message));
				reader.lastHeartbeatTime = System.currentTimeMillis();
			}
		}
		catch (Exception ex)
		{
			// An exception raised after the reader was closed is swallowed, so stopping is not
			// also reported as an error.
			if (!reader.closed)
			{
				reader.handleError(ex);
			}
		}
	}

	public final void initialize()
	{
		closed = false;

		// A Thread can be started only once, so starting again needs another initialize call to
		// get a fresh thread.
		readerThread = new ReaderThread(this);
		readerThread.setName("PushConnection_Reader_Thread");
		readerThread.setDaemon(true);

		executor = Executors
				.newSingleThreadExecutor(new ReaderThreadFactory(this));
		lastHeartbeatTime = System.currentTimeMillis();
	}

	public final void registerHandler(PushRequest request,
			ResponseHandler handle)
	{
		HandlerEntry handlerEntry = new HandlerEntry(request, handle);
		handlers.put(request, handlerEntry);
	}

	public final void setListener(ConnectionListener2 listener)
	{
		this.listener = listener;
	}

	protected final void handleError(Exception ex)
	{
		// closed is set first so the loop ends and a later stop skips onClosed. onError is then
		// the listener's only notice.
		closed = true;
		connection.disconnect();

		Logger.error(tag, "", ex);

		if (listener != null)
		{
			try
			{
				listener.onError(ex);
			}
			catch (Exception e)
			{
				Logger.error(tag, "", e);
			}
		}
	}

	public final void start()
	{
		readerThread.start();
	}

	protected final void notifyConnected()
	{
		if (listener != null)
		{
			try
			{
				listener.onConnected();
			}
			catch (Exception ex)
			{
				Logger.error(tag, "", ex);
			}
		}
	}

	public final void stop()
	{
		// The closed check means handleError or an earlier stop suppresses onClosed. shutdown lets
		// notifiers already submitted finish but accepts no new ones.
		if (!closed && listener != null)
		{
			try
			{
				listener.onClosed();
			}
			catch (Exception ex)
			{
				Logger.error(tag, "", ex);
			}
		}

		closed = true;
		executor.shutdown();
	}

	public final void clearHandlers()
	{
		handlers.clear();
	}

}
