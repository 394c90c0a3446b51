package com.ralrilix.framework.utils;

import java.util.ArrayList;

/**
 * Helper methods to build SQL fragments.
 */
public class PzSQL {

	/**
	 * Joins the values as an SQL list, e.g. "(1,2)".
	 */
	public static String convertToSQLString(ArrayList<Integer> values) {
		// An empty list gives "()". Values are written with Integer's toString.
		StringBuilder s = new StringBuilder("(");
		for (int i = 0; i < values.size(); i++) {
			s.append(i == 0 ? "" : ",").append(values.get(i));
		}
		return s.append(")").toString();
	}

	/**
	 * Joins the values as a quoted SQL list, e.g. "('a','b')", single quotes doubled.
	 */
	public static String convertToSQLStringQuoted(ArrayList<String> values) {
		StringBuilder s = new StringBuilder("(");
		for (int i = 0; i < values.size(); i++) {
			// A null element becomes the text 'null'. Doubling quotes keeps one literal, e.g. it's
			// gives 'it''s'.
			s.append(i == 0 ? "'" : ",'").append(String.valueOf(values.get(i)).replace("'", "''")).append("'");
		}
		return s.append(")").toString();
	}
}
