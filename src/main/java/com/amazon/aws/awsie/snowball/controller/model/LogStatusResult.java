package com.amazon.aws.awsie.snowball.controller.model;

import java.nio.file.Path;

import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * Holds the Logs Zip File either as a String or as a Path
 */
@Accessors(chain = true)
public class LogStatusResult {

	/**
	 * The two fields are set independently, so either, both or neither may be present. Check each
	 * for null.
	 */
	@Getter
	private Path logsPath;
	@Getter
	private String logDataZipFileAsBase64EncodedString;


	public LogStatusResult setLogsPath(Path logsPath) {
		this.logsPath = logsPath;
		return this;
	}

	public LogStatusResult setLogDataZipFileAsBase64EncodedString(String logDataZipFileAsBase64EncodedString) {
		this.logDataZipFileAsBase64EncodedString = logDataZipFileAsBase64EncodedString;
		return this;
	}

}
