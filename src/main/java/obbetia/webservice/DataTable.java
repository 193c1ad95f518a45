package obbetia.webservice;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A table answered by the web service: named columns, rows of numbers, texts or nulls. */
public class DataTable {

	/** Public instance fields of each registered class, inherited ones too, by name. */
	private static final Map<Class<?>, Map<String, List<Field>>> classFields = new HashMap<Class<?>, Map<String, List<Field>>>();

	private final String[] columns;
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public DataTable(String[] columns) {
		this.columns = columns;
	}

	void addRow(Object[] cells) {
		rows.add(cells);
	}

	public int getRowCount() {
		return rows.size();
	}

	public String[] getColumnNames() {
		return columns;
	}

	/**
	 * The first column with that name wins. An unknown column, or a row past the end, gives null,
	 * and a negative row throws.
	 */
	private Object cell(int row, String column) {
		for (int i = 0; i < columns.length; i++)
			if (columns[i].equals(column))
				return row < rows.size() ? rows.get(row)[i] : null;
		return null;
	}

	public String getStringData(int row, String column) {
		Object v = cell(row, column);
		return v == null ? null : v.toString();
	}

	public int getIntData(int row, String column) {
		return toInt(cell(row, column));
	}

	/** A number as it is, a text of digits parsed, anything else 0. */
	static int toInt(Object v) {
		// A decimal number is truncated: 4.9 gives 4.
		if (v instanceof Number)
			return ((Number) v).intValue();
		try {
			// The text is trimmed first, so " 42 " gives 42, while "4.5" or "" give 0.
			return v == null ? 0 : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void addClassFields(String className) {
		try {
			fieldsOf(Class.forName(className));
		} catch (ClassNotFoundException e) {
			// An unknown class name is only printed; nothing is registered and nothing is thrown.
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized because the shared map is a plain HashMap. Each class is scanned only once.
	 */
	private static synchronized Map<String, List<Field>> fieldsOf(Class<?> c) {
		Map<String, List<Field>> m = classFields.get(c);
		if (m == null) {
			m = new HashMap<String, List<Field>>();
			// Walks up to Object, so inherited fields count. A name used in both a subclass and a
			// superclass lists both fields, and both get set.
			for (Class<?> k = c; k != null; k = k.getSuperclass())
				for (Field f : k.getDeclaredFields()) {
					Class<?> t = f.getType();
					if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())
							&& (t == int.class || t == String.class || t == Date.class)) {
						if (!m.containsKey(f.getName()))
							m.put(f.getName(), new ArrayList<Field>());
						m.get(f.getName()).add(f);
					}
				}
			classFields.put(c, m);
		}
		return m;
	}

	/** Copies each column of the row into the item's public int, String or Date field of that name. */
	public void transferRowToItem(int row, Object item) {
		Map<String, List<Field>> m = fieldsOf(item.getClass());
		for (String column : columns) {
			List<Field> fs = m.get(column);
			// A field with no column of its name keeps its value.
			if (fs == null)
				continue;
			for (Field f : fs)
				try {
					// A missing or non-numeric cell sets an int field to 0, and a String or Date
					// field to null.
					if (f.getType() == int.class)
						f.setInt(item, getIntData(row, column));
					else if (f.getType() == String.class)
						f.set(item, getStringData(row, column));
					else
						f.set(item, toDate(getStringData(row, column)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
		}
	}

	private static Date toDate(String s) {
		if (s == null)
			return null;
		// The full timestamp form is tried first, so a bare date falls through to the second
		// pattern. Text that fits neither gives null.
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" })
			try {
				// A new formatter each time, because SimpleDateFormat is not thread-safe.
				return new SimpleDateFormat(p).parse(s);
			} catch (ParseException e) {
			}
		return null;
	}
}
