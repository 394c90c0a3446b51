package com.ralrilix.framework.base.database;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The PzCursorSort is a class used to sort the result of a SQL query
 * 
 */
public class PzCursorSort {

	public static final String ASC = "ASC", DESC = "DESC", DEFAULT_SORT = ASC;
	/**
	 * -1 means unset; LIMIT is written only when both offset and limit are set.
	 */
	public int offset = -1;
	public int limit = -1;
	public ArrayList<String> keyOrder;
	public HashMap<String, String> sorters;

	public PzCursorSort() {
		keyOrder = new ArrayList<String>();
		sorters = new HashMap<String, String>();
	}

	/**
	 * Builds a PzCursorSort object. The variable length argument has to contain strings describing the sort on the data, and the order to be applied, respectively.
	 * @param keysAndValues list of arguments, such as "ID","ASC","CITY","DESC" ...
	 */
	public PzCursorSort(String... keysAndValues) {
		String key = "";
		boolean expectKey = true;
		keyOrder = new ArrayList<String>();
		sorters = new HashMap<String, String>();

		for (String o : keysAndValues) {
			if (expectKey) {
				// A trailing key with no order value is dropped.
				key = o;
			} else {
				sorters.put(key, o);
				// keyOrder keeps the ORDER BY sequence while sorters holds each key's direction; a
				// repeated key is listed twice with its last direction.
				keyOrder.add(key);
			}
			if (expectKey)
				expectKey = false;
			else
				expectKey = true;
		}
	}
	
	public PzCursorSort(int limit,int offset) {
		keyOrder = new ArrayList<String>();
		sorters = new HashMap<String, String>();
		// "_id" ascending is the default sort, listed in keyOrder so that generateString writes it.
		put("_id",ASC);
		this.offset = offset;
		this.limit = limit;
	}
	
	public PzCursorSort(int limit,int offset,String... keysAndValues) {
		String key = "";
		boolean expectKey = true;
		keyOrder = new ArrayList<String>();
		sorters = new HashMap<String, String>();

		for (String o : keysAndValues) {
			if (expectKey) {
				key = o;
			} else {
				sorters.put(key, o);
				keyOrder.add(key);
			}
			if (expectKey)
				expectKey = false;
			else
				expectKey = true;
		}
		this.offset = offset;
		this.limit = limit;
	}

	/**
	 * Adds a sort for SQL queries
	 * @param key
	 * @param value
	 * @return the updated PzCursorSort object. Usefull if the used wants to chain the modifications.
	 */
	public PzCursorSort put(String key, String value) {
		sorters.put(key, value);
		// Adding an existing key again lists it twice in the output.
		keyOrder.add(key);
		return this;
	}
	
	/**
	 * Adds a limit and an offset to this object. Usefull when the user want to limit the number of
	 * results of this search.
	 * @param limit number of maximum results
	 * @param offset number of lines to skip before returning the results.
	 * @return the updated PzCursorSort object. Usefull if the used wants to chain the modifications.
	 */
	public PzCursorSort addLimitAndOffset(int limit,int offset) {
		this.offset = offset;
		this.limit = limit;
		return this;
	}

	/**
	 * Removes a sort from the PzCursorSort
	 * @param key
	 * @return the updated PzCursorSort object. Useful if the used wants to chain the modifications.
	 */
	public PzCursorSort remove(String key) {
		sorters.remove(key);
		// ArrayList.remove(Object) removes only the first occurrence of a key that was added
		// twice.
		keyOrder.remove(key);
		return this;
	}

	/**
	 * Converts the PzCursorSort into a string exploitable by SQLite. The string is of the form "field1 ASC, field2 DESC, field3 ASC ..."
	 * @return the PzCursorSort as a string
	 */
	public String generateString() {
		StringBuilder s = new StringBuilder();
		String spacer = "";

		for (String k : keyOrder) {
			String o = sorters.get(k);
			s.append(spacer).append(k).append(" ").append(o);

			spacer = ", ";
		}
		
		if(limit!=-1 && offset!=-1){
			// The SQLite "LIMIT offset,count" form, e.g. limit 20 and offset 40 gives " LIMIT
			// 40,20"; with no sort keys the string starts with a space.
			s.append(" LIMIT "+offset+","+limit);
		}

		return s.toString();
	}
}
