package com.amazon.aws.dataprovider.vhostmd;

import org.eclipse.jetty.util.log.Logger;

/**
 * Jetty logger that discards everything. VhostmdProvider selects it through a system property.
 */
public class BlackHoleLogger implements Logger {

	@Override
	public String getName() {
		return "empty";
	}

	@Override
	public void warn(String msg, Object... args) {
		// black hole, do nothing
	}

	@Override
	public void warn(Throwable thrown) {
		// black hole, do nothing
	}

	@Override
	public void warn(String msg, Throwable thrown) {
		// black hole, do nothing
	}

	@Override
	public void info(String msg, Object... args) {
		// black hole, do nothing
	}

	@Override
	public void info(Throwable thrown) {
		// black hole, do nothing
	}

	@Override
	public void info(String msg, Throwable thrown) {
		// black hole, do nothing
	}

	@Override
	public boolean isDebugEnabled() {
		// Reporting debug as off lets Jetty skip building debug messages.
		return false;
	}

	@Override
	public void setDebugEnabled(boolean enabled) {
		// black hole, do nothing
	}

	@Override
	public void debug(String msg, Object... args) {
		// black hole, do nothing
	}

	@Override
	public void debug(Throwable thrown) {
		// black hole, do nothing
	}

	@Override
	public void debug(String msg, long value) {
		// black hole, do nothing
	}

	@Override
	public void debug(String msg, Throwable thrown) {
		// black hole, do nothing
	}

	@Override
	public Logger getLogger(String name) {
		// Every named logger is this same instance, so all Jetty output is dropped.
		return this;
	}

	@Override
	public void ignore(Throwable ignored) {
		// black hole, do nothing
	}

}
