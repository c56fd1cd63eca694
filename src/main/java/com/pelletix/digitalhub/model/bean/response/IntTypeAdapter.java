package com.pelletix.digitalhub.model.bean.response;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads int fields leniently: numbers and numeric strings are taken, while null, empty or
 * non-numeric values give 0.
 */
public class IntTypeAdapter extends TypeAdapter<Number> {
	@Override
	public void write(JsonWriter out, Number value) throws IOException {
		out.value(value);
	}

	@Override
	public Number read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return 0;
		}
		String value = in.nextString().trim();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(value);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}
}
