package com.amazon.aws.dataprovider.vhostmd;

import com.amazon.aws.util.LogWriter;

import java.net.InetSocketAddress;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Sets up the VHOSTMD server on port 8888 which can be queried using http and
 * the context VHOSTMD_CONTEXT.
 */
public class VhostmdProvider {

	private static final int DEFAULT_PORT = 8888;

	/**
	 * Binding to the loopback address makes the server reachable only from this machine.
	 */
	private static final String DEFAULT_IP = "127.0.0.1";

	private static final String VHOSTMD_CONTEXT = "/vhostmd";

	/**
	 * Jetty reads the logger class property when its logging starts up. The static block below
	 * therefore runs before any Server is built here.
	 */
	private static final LogWriter LW = LogWriter.getInstance();

	static {
		// Send Jetty server logs to a black hole
		System.setProperty("org.eclipse.jetty.util.log.class", BlackHoleLogger.class.getName());
	}

	private Server _server = null;

	public VhostmdProvider() {

		ServletHolder holder = new ServletHolder(new VhostmdServlet());
		initServer(holder);

	}

	public VhostmdProvider(Servlet servlet) {

		ServletHolder holder = new ServletHolder(servlet);
		initServer(holder);

	}

	/**
	 * Set-up the server and listen for http requests
	 */
	public void initServer(ServletHolder holder) {

		// A failure here, such as the port being taken, is logged and swallowed. The object still
		// constructs, and isStarted() stays false.
		try {

			// Initialize the server
			_server = new Server(new InetSocketAddress(DEFAULT_IP, DEFAULT_PORT));

			// Create a web application context
			ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
			// The servlet answers at path /vhostmd on port 8888.
			handler.setContextPath("/");

			// Initialize the servlet
			holder.setInitOrder(1);

			// Add the servlet to the handler
			handler.addServlet(holder, VHOSTMD_CONTEXT);

			// Start listening for http requests
			_server.setHandler(handler);
			_server.start();

			LW.info("VH_WEB_STARTED");
		} catch (Throwable t) {
			LW.severe("VH_WEB_SERVER_ERR", t);
		}

	}

	public boolean isStarted() {

		return _server != null && _server.isStarted();

	}

	public boolean isStopped() {

		return !isStarted();

	}

	/**
	 * This method will stop the server if it is currently running.
	 */
	public synchronized void shutdown() {

		// Does nothing when startup failed or the server has already stopped.
		if (isStarted()) {
			try {
				// Stop the server
				_server.stop();
				LW.info("VH_STOPPED_WEB");

			} catch (Throwable t) {
				LW.severe("VH_STOP_ERR", t);
			}

		}

	}

}
