/*
 * Serves one XML document: every request gets the text produced by a VelocityRenderer, either one
 * passed in or one built from the vhostmd.template resource in this package. A null renderer is
 * replaced on the first request.
 */
package com.amazon.aws.dataprovider.vhostmd;

import com.amazon.aws.dataprovider.collector.VelocityRenderer;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VhostmdServlet extends HttpServlet {

	private final String VHOSTMD_TEMPLATE = "vhostmd.template";

	private static final String BASE_PACKAGE_NAME = VhostmdServlet.class.getPackage().getName();
	/**
	 * Turns the package name into a resource path, so the template resolves to
	 * com/amazon/aws/dataprovider/vhostmd/vhostmd.template.
	 */
	private static final String PACKAGE_NAME = BASE_PACKAGE_NAME.replace('.', '/') + '/';

	private VelocityRenderer _renderer;

	public VhostmdServlet(VelocityRenderer renderer) {

		_renderer = renderer;

	}

	public VhostmdServlet() {

		_renderer = new VelocityRenderer(PACKAGE_NAME + VHOSTMD_TEMPLATE);

	}

	public void init(ServletConfig config) throws ServletException {
	}

	/**
	 * Overriding service bypasses HttpServlet's per-method dispatch, so GET, POST and every other
	 * method get the same reply.
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) {

		response.setHeader("content-type", "text/xml");
		// Covers a renderer of null given to the first constructor.
		if (_renderer == null) {
			_renderer = new VelocityRenderer(PACKAGE_NAME + VHOSTMD_TEMPLATE);
		}

		PrintWriter pw = null;
		try {
			pw = response.getWriter();
			pw.print(_renderer.fetchLatestText());
			pw.flush();

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		if (pw != null) {
			pw.close();
		}
	}

}
