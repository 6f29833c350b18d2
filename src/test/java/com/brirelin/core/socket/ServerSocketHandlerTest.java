package com.brirelin.core.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

public class ServerSocketHandlerTest {

	/** The demo client sends 0 to 39 to the demo server on this machine, then both close the connection. */
	@Test
	public void theDemoClientTalksToTheDemoServer() throws Exception {
		// both demos use the port fixed in the code
		try (ServerSocket probe = new ServerSocket(ServerSocketHandler.DEFAULT_PORT)) {
		} catch (IOException e) {
			Assume.assumeNoException("port 2004 is in use", e);
		}
		StringBuilder sent = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			sent.append(i).append(System.lineSeparator());
		}
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setOut(new PrintStream(shown, true));
		System.setErr(new PrintStream(errors, true));
		try {
			runAsDaemon(() -> {
				ServerSocketHandler.main(new String[0]);
				return null;
			});
			runAsDaemon(() -> {
				ClientSocketHandler.main(new String[] { "localhost" });
				return null;
			});
			long end = System.currentTimeMillis() + 10000;
			while (errors.toString().split("shut down received!", -1).length < 3 && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals(sent.toString(), shown.toString());
		// the server gets the shut-down command and echoes it to the client
		assertEquals(errors.toString(), 3, errors.toString().split("shut down received!", -1).length);
	}

	/** A server that closes the connection without the shut-down command also ends the client's reader. */
	@Test
	public void theClientStopsReadingWhenTheServerClosesTheConnection() throws Exception {
		CountDownLatch close = new CountDownLatch(1);
		try (ServerSocket server = new ServerSocket(0)) {
			Thread serverSide = new Thread(() -> {
				// the server's side of the handshake, then the connection is closed
				try (Socket socket = server.accept()) {
					ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
					new ObjectOutputStream(socket.getOutputStream()).flush();
					in.readObject();
					close.await();
				} catch (Exception e) {
				}
			});
			serverSide.setDaemon(true);
			serverSide.start();
			Set<Thread> before = readers();
			new ClientSocketHandler(new SysoutMessageHandler(), "localhost", server.getLocalPort());
			Set<Thread> started = readers();
			started.removeAll(before);
			assertEquals(1, started.size());
			Thread reader = started.iterator().next();
			close.countDown();
			reader.join(5000);
			assertFalse(reader.isAlive());
		}
	}

	/** A client that connects and sends nothing does not keep the server from accepting the next one. */
	@Test
	public void aSilentClientDoesNotStopTheServerAccepting() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Thread accepting = new Thread(new ServerSocketHandler(port));
		accepting.setDaemon(true);
		accepting.start();
		try (Socket silent = new Socket("localhost", port)) {
			runAsDaemon(() -> new ClientSocketHandler(new SysoutMessageHandler(), "localhost", port));
			// closed with a reset, which the server drops without a line on the demo test's captured output
			silent.setSoLinger(true, 0);
		}
	}

	private static Set<Thread> readers() {
		Set<Thread> readers = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals(ClientSocketConnectionHandler.class.getName()) && thread.isAlive()) {
				readers.add(thread);
			}
		}
		return readers;
	}

	/** Runs a main in a daemon thread: the threads it starts are daemons too, so none keeps the JVM alive. */
	private static void runAsDaemon(Callable<Object> main) throws Exception {
		FutureTask<Object> task = new FutureTask<>(main);
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		task.get(10, TimeUnit.SECONDS);
	}
}
