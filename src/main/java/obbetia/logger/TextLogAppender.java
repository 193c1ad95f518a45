/*
 * Writes each log record as one line, '[L]' followed by the LogInfo's string form, into the .txt
 * file that FileLogAppender creates, flushing after every line.
 */
package obbetia.logger;

import java.io.IOException;

public class TextLogAppender extends FileLogAppender {

	public TextLogAppender(String path) throws IOException {
		super(path, "txt");
	}

	private String logHeader(String prefix) {
		return "[" + prefix + "]";

	}

	/**
	 * Does nothing when the base class left writer null. An IOException is printed and dropped
	 * instead of reaching the caller.
	 */
	private void writeLine(String line) {
		if (writer != null) {
			try {
				writer.write(line);
				writer.newLine();
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void logDebug(LogInfo msg) {
		writeLine(logHeader("D") + msg);
	}

	@Override
	public void logError(LogInfo msg) {
		writeLine(logHeader("E") + msg);
	}

	@Override
	public void logInfo(LogInfo msg) {
		writeLine(logHeader("I") + msg);
	}

	@Override
	public void logWarning(LogInfo msg) {
		writeLine(logHeader("W") + msg);
	}

	/**
	 * If the constructor throws, no manager is set and the messages below go to Logger's console
	 * default.
	 */
	public static void main(String[] args) {

		try {
			Logger.setManager(new LogManager(new TextLogAppender("./log"), -1,
					-1));
		} catch (IOException e) {
			e.printStackTrace();
		}

		Logger.info("This is info");
		Logger.error("This is a error");
		Logger.warning("This is warning");
		Logger.debug("This is debug");
	}
}
