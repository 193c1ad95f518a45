package obbetia.logger;

/***
 * 一条日志记录: 时间, 调用者的类, 方法, 行号和消息
 */
public class LogInfo {
	public String time;
	public String className;
	public String methodName;
	public String lineNumber;
	public String message;

	@Override
	public String toString() {
		// Fields left null, as when no caller was found, print as "null".
		return time + " " + className + "." + methodName + "(" + lineNumber + "): " + message;
	}
}
