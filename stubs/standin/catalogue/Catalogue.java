/*
 * Stand-in data: the small movie catalogue that the stand-in catalogue servers (CatalogueHandler)
 * and the cloud SDK search stand-in (com.biaoqi.cloud.content.CloudSearch) answer from. It is the
 * file named by the setting standin.catalogue, else src/main/resources/standin/catalogue/catalogue.txt;
 * the format is described at the top of that file.
 */
package standin.catalogue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Catalogue {
	private final List<String[]> records = new ArrayList<String[]>();

	public static Catalogue load() throws IOException {
		String path = System.getProperty("standin.catalogue");
		InputStream in = path != null ? new FileInputStream(path)
				: Catalogue.class.getResourceAsStream("catalogue.txt");
		Catalogue catalogue = new Catalogue();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					catalogue.records.add(line.split("\\|", -1));
				}
			}
		} finally {
			reader.close();
		}
		return catalogue;
	}

	/** The records of one kind ("class", "film", ...), in file order; [0] is the kind. */
	public List<String[]> rows(String kind) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[0].equals(kind)) {
				list.add(r);
			}
		}
		return list;
	}

	/** The records of one kind whose field at index holds value. */
	public List<String[]> rows(String kind, int index, String value) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : rows(kind)) {
			if (r[index].equals(value)) {
				list.add(r);
			}
		}
		return list;
	}

	public String[] film(String id) {
		List<String[]> list = rows("film", 1, id);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The films of a class and of all classes below it; "0" gives every film. */
	public List<String[]> filmsUnder(String classId) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] film : rows("film")) {
			String c = film[3];
			while (c != null && !c.equals(classId) && !classId.equals("0")) {
				List<String[]> cls = rows("class", 1, c);
				c = cls.isEmpty() ? null : cls.get(0)[2];
			}
			if (c != null) {
				list.add(film);
			}
		}
		return list;
	}
}
