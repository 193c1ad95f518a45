/*
 * ILogger that formats each step's day of month and description, then always reports success, so
 * the LogManager consumer keeps running.
 */
package obbetia.analysis;

public class DefaultLogger implements ILogger{

	@Override
	public int Log(Action a) {
		StringBuilder sb = new StringBuilder();
		if(a.steps != null){
			for(Step s:a.steps){
				sb.append(String.format("%td%s", s.date,s.des));
			}
		}
		return 1;
	}

}
