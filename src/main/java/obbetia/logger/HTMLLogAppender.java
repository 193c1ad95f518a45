/*
 * Writes each log record as one row of an HTML table that the constructor opens. Each row has
 * cells for level letter, class, method, line number and message, coloured by level, and is
 * flushed after it is written.
 */
package obbetia.logger;

import java.io.IOException;

public class HTMLLogAppender extends FileLogAppender {
	/**
	 * Each level method sets these just before writeLine reads them; they carry nothing over
	 * between calls.
	 */
	private String logColor;
	private String logType;

	public HTMLLogAppender(String path) throws IOException {
		super(path, "html");

		// Skipped when the base class could not create the log folder.
		if (writer != null)
			writer.write("<table border='0' cellpadding='0' cellspacing='1' bgcolor='#b1c8d6'>");
	}

	/**
	 * Does nothing when writer is null. An IOException is printed and swallowed, so a failed write
	 * does not reach the logging caller.
	 */
	private void writeLine(LogInfo info) {
		if (writer != null) {
			try {
				writer.write("<tr bgcolor=" + logColor + ">" + "\n");
				writer.write("\t<td width='5%' align='center'>" + logType
						+ "</td>" + "\n");
				writer.write("\t<td width='20%' align='center'>"
						+ info.className + "</td>" + "\n");
				writer.write("\t<td width='10%' align='center'>"
						+ info.methodName + "</td>" + "\n");
				writer.write("\t<td width='5%' align='center'>"
						+ info.lineNumber + "</td>" + "\n");
				writer.write("\t<td width='60%' align='left'>" + info.message
						+ "</td>" + "\n");
				writer.write("</tr>" + "\n");
				// Flushing pushes each row out to the file at once rather than holding it in the
				// buffer.
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void logDebug(LogInfo msg) {
		logType = "D";
		logColor = "#E6E6FA";
		writeLine(msg);
	}

	@Override
	public void logError(LogInfo msg) {
		logType = "E";
		logColor = "#FF0000";
		writeLine(msg);
	}

	@Override
	public void logInfo(LogInfo msg) {
		logType = "I";
		logColor = "#32CD32";
		writeLine(msg);
	}

	@Override
	public void logWarning(LogInfo msg) {
		logType = "W";
		logColor = "#FFFF00";
		writeLine(msg);
	}

	/**
	 * If construction fails, setManager is never called, so Logger falls back to its console
	 * default on the first message.
	 */
	public static void main(String[] args) {

		try {
			Logger.setManager(new LogManager(new HTMLLogAppender("./log"), 5, 8));
		} catch (IOException e) {
			e.printStackTrace();
		}

		Logger.info("This is info");
		Logger.error("This is a error");
		Logger.warning("This is warning");
		Logger.debug("This is debug");
	}
}
