package com.ralrilix.framework.base.database;

import com.ralrilix.framework.utils.PzSQL;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The PzCursorFilter is a class used to filter the result of a SQL query
 *
 */
public class PzCursorFilter {

	HashMap<String, Object> filters;

	public PzCursorFilter() {
		filters = new HashMap<String, Object>();
	}

	/**
	 * Builds a PzCursorFilter object. The variable length argument has to contain strings describing the filters to be applied on the data, and their values respectively.
	 * @param keysAndValues list of arguments, such as "ID","1","CITY","Paris" ...
	 */
	public PzCursorFilter(Object... keysAndValues) {
		// Reads the arguments as key and value pairs; an odd argument count leaves the last key
		// unused.
		String key = "";
		boolean expectKey = true;
		boolean error = false;
		filters = new HashMap<String, Object>();
		for (Object o : keysAndValues) {
			if (!error) {
				if (expectKey) {
					// A non-string key stops parsing; pairs read before it are kept and everything
					// after it is ignored.
					if (o instanceof String)
						key = (String) o;
					else {
						System.err.println("Error in the creation of the PZCursorFilter : BadArgumentType");
						error = true;
					}
				} else {
					// A repeated key keeps only its last value.
					filters.put(key, o);
				}
				if (expectKey)
					expectKey = false;
				else
					expectKey = true;
			}
		}
	}

	/**
	 * Adds a new filter to this CursorFilter
	 * 
	 * @param key
	 * @param value
	 * @return the updated PzCursorFilter object. Useful if the used wants to chain the modifications.
	 */
	public PzCursorFilter put(String key, Object value) {
		filters.put(key, value);
		return this;
	}

	/**
	 * Removes a filter based on its key
	 * 
	 * @param key
	 * @return the updated PzCursorFilter object. Useful if the used wants to chain the modifications.
	 */
	public PzCursorFilter remove(String key) {
		filters.remove(key);
		return this;
	}

	/**
	 * Converts the PzCursorFilter into a string exploitable by SQLite. The string is of the form "field1 = 4 AND field2 = 'toto' AND field3 in (1,2) ..."
	 * @return the PzCursorFilter as a string
	 */
	public String generateString() {
		StringBuilder s = new StringBuilder();
		String spacer = "";

		// HashMap iteration order is undefined, so the order of the AND terms can change.
		for (String k : filters.keySet()) {
			Object o = filters.get(k);

			if (o instanceof Integer)
				s.append(spacer).append(k).append(" = ").append(o);
			else if (o instanceof ArrayList<?>) {
				// The type of the first element picks the quoting; an empty list gives "in ()",
				// which matches nothing.
				Object t = ((ArrayList<?>) o).isEmpty() ? null : ((ArrayList<?>) o).get(0);
				if (t instanceof Integer)
					s.append(spacer).append(k).append(" in ").append(PzSQL.convertToSQLString((ArrayList<Integer>) o));
				else
					s.append(spacer).append(k).append(" in ").append(PzSQL.convertToSQLStringQuoted((ArrayList<String>) o));

			} else
				// single quotes are doubled so the value stays inside the SQL literal
				s.append(spacer).append(k).append(" = '").append(String.valueOf(o).replace("'", "''")).append("'");

			spacer = " AND ";
		}

		return s.toString();
	}
}
