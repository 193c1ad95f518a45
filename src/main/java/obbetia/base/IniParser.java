package obbetia.base;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/***
 * 读取ini格式的配置文件: [section] 和 key=value
 */
public class IniParser {
	private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	public void load(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			Map<String, String> current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				// A repeated section header continues the same map, so its keys merge with the
				// earlier ones.
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim();
					current = sections.get(name);
					if (current == null) {
						current = new HashMap<String, String>();
						sections.put(name, current);
					}
				} else if (current != null && line.indexOf('=') > 0) {
					// Only the first '=' splits, so a value may itself contain '='.
					int pos = line.indexOf('=');
					current.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	public String getProperty(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}
}
