package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for Google Analytics v3's MapBuilder, which no registry here serves: it builds an
 * event hit's fields as a map.
 */
public class MapBuilder {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.fields.put("category", category);
		builder.fields.put("action", action);
		builder.fields.put("label", label);
		if (value != null) builder.fields.put("value", value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return fields;
	}
}
