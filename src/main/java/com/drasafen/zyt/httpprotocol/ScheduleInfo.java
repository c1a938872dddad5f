package com.drasafen.zyt.httpprotocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The level-2 departments with schedules, per level-1 department, as AsyncDeptScheLoader last
 * loaded them.
 */
public class ScheduleInfo {

	private static Map<String, JSONArray> childScheDept = new HashMap<String, JSONArray>();

	public static void setChildScheDept(String level1Id, JSONArray children) {
		childScheDept.put(level1Id, children);
	}

	/** The children of that department; an empty array when none are known. */
	public static JSONArray getChildScheDept(String level1Id) {
		JSONArray children = childScheDept.get(level1Id);
		return children == null ? new JSONArray() : children;
	}
}
