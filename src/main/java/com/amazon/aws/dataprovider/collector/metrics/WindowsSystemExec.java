package com.amazon.aws.dataprovider.collector.metrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs a bundled binary through cmd and returns its standard output.
 */
public class WindowsSystemExec {

	/**
	 * Runs the named binary, looked up in the current directory or its bin
	 * subdirectory, and returns what it writes to standard output.
	 * 
	 * @param exeName the binary to run
	 * @param args the arguments to pass, may be null or empty
	 * @return the standard output of the binary
	 * @throws Exception if the binary is missing or writes to standard error
	 */
	public String executeBinary(String exeName, String args) throws Exception {
		// Paths resolve against the working directory, and ./name wins over ./bin/name.
		String exePath = "." + File.separator + exeName;
		if (!new File(exePath).exists()) {
			exePath = "." + File.separator + "bin" + File.separator + exeName;
		}
		if (!new File(exePath).exists()) {
			throw new FileNotFoundException("File not found: " + exeName);
		}
		String cmd = "cmd /c " + exePath;
		if (args != null && args.length() > 0) {
			cmd = cmd + " " + args;
		}
		return exec(cmd);

	}

	private String exec(final String command) throws Exception {
		StringBuilder sbInput = new StringBuilder();
		StringBuilder sbError = new StringBuilder();
		Process proc = Runtime.getRuntime().exec(command);
		// With stdin closed, a child that reads input sees end of stream rather than waiting for
		// it.
		proc.getOutputStream().close();
		final IOException[] errFailure = new IOException[1];
		Thread errReader = new Thread(() -> {
			try {
				readInto(sbError, proc.getErrorStream());
			} catch (IOException e) {
				errFailure[0] = e;
			}
		});
		errReader.start();
		readInto(sbInput, proc.getInputStream());
		errReader.join();
		if (errFailure[0] != null) {
			throw errFailure[0];
		}
		// Any standard error text fails the call and discards the standard output. The exit code
		// is never read.
		if (sbError.length() > 0) {
			throw new Exception("The command [" + command + "] failed to execute!\n\nResult returned:\n" + sbError);
		} else {
			return sbInput.toString();
		}
	}

	private void readInto(StringBuilder sbInput, InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
		String line;
		while ((line = br.readLine()) != null) {
			// Lines are decoded as UTF-8 and each one ends with "\n". No output gives "".
			sbInput.append(line).append("\n");
		}
		br.close();
	}

}
