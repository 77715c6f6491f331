/*
 * Starts stubs/WebIODevice.java as a child JVM on port 0 with the given passcode and readings, and
 * queues every line it prints for tests to read through nextLine. The constructor blocks until the
 * first line arrives and takes the listening port from it. Closing ends the process.
 */
package com.ralvivex.webio;

import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Runs stubs/WebIODevice.java on a free port and collects what it prints. */
final class WebIOStandIn implements AutoCloseable {

	final int port;
	private final Process process;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

	WebIOStandIn(String passcode, String... readings) throws Exception {
		// The java launcher of the running JVM runs the .java file directly in source-file mode;
		// the relative path is resolved against the working directory, so the tests must run from
		// the project root.
		List<String> command = new ArrayList<>(List.of(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"stubs/WebIODevice.java", "0", passcode));
		command.addAll(List.of(readings));
		// Merging stderr means a usage message or stack trace also reaches the queue, and draining
		// the single stream keeps the child from blocking on a full pipe.
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				// the process ended
			}
		});
		// Being a daemon, the reader thread does not keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		String first = nextLine();
		assertNotNull("stand-in did not start", first);
		// The first line ends with the port, as in "listening on port N"; if anything else comes
		// first, parseInt throws.
		port = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
	}

	/** The next line it printed, or null after 30 seconds. */
	String nextLine() throws InterruptedException {
		return lines.poll(30, TimeUnit.SECONDS);
	}

	@Override
	public void close() {
		process.destroy();
	}
}
