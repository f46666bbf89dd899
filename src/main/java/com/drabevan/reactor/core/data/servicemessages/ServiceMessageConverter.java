/*
 * Converts service messages to and from JSON by reflection over their public instance fields.
 * Outbound, a message becomes a JsonPacket addressed by its service name and server class name;
 * that packet's bytes, minus the first six, are wrapped in a BlobPacket. Inbound, the static
 * mappings table picks the class to instantiate, keyed by the packet's recipient string and by
 * "@class" tags on nested objects, and unmapped names yield null. Nested messages are written
 * without a tag, so on read they are rebuilt only when their field type is itself a value in
 * mappings.
 */
package com.drabevan.reactor.core.data.servicemessages;

import android.util.Log;

import com.drabevan.reactor.core.internal.BlobPacket;
import com.drabevan.reactor.core.internal.JsonPacket;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMessageConverter {

	/**
	 * Besides resolving names, the set of values decides which declared field and list element
	 * types are read as nested messages.
	 */
	public static HashMap<String, Class<?>> mappings = new HashMap<String, Class<?>>();

	public static BlobPacket toAddressedPacket(ServiceMessage serviceMessage) {
		return toAddressedPacket(-1, serviceMessage);
	}


	public static BlobPacket toAddressedPacket(int packetId, ServiceMessage serviceMessage) {

		JsonPacket json_packet = createServicePacket(packetId, serviceMessage);

		byte[] json_data = json_packet.toBytes();

		// Drop the 6-byte header of the JSON packet
		byte[] blob_data = Arrays.copyOfRange(json_data, 6, json_data.length);

		return new BlobPacket("api", (byte)1, (byte)0, "ServiceMessagePacket", blob_data);
	}

	private static JsonPacket createServicePacket(int packetId, ServiceMessage serviceMessage) {
		return new JsonPacket(packetId, serviceMessage.getServiceName(), serviceMessage.getServerMessageClassName(), serializeMessage(serviceMessage));
	}

	private static JSONObject serializeMessage(ServiceMessage message) {
		// getFields returns public fields only, inherited ones included, so protected members such
		// as serviceName are never written.
		Field[] fields = message.getClass().getFields();
		JSONObject serialized_message = new JSONObject();
		for(int i=0; i<fields.length; i++) {
			Field field = fields[i];

			// Skip static fields
			if (Modifier.isStatic(field.getModifiers())) continue;

			try {
				Object value = field.get(message);
				// Null fields are omitted rather than written as JSON null; the reader then finds
				// the key absent and sets the field to null.
				if (value != null) {
					// Dates are written as epoch milliseconds, the Long form the reader expects
					// for Date fields.
					if(value instanceof Date) serialized_message.putOpt(field.getName(), (((Date)value).getTime()));
					else if(value instanceof List<?>) serialized_message.putOpt(field.getName(), serializeList((List<?>)value));
					else if (value instanceof Map<?,?>) serialized_message.putOpt(field.getName(), serializeMap((Map<?,?>)value));
					else if (value instanceof ServiceMessage) serialized_message.putOpt(field.getName(), serializeMessage((ServiceMessage)value));
					else serialized_message.putOpt(field.getName(), value);
				}
			} catch (JSONException e) {
				// A failing field is printed and skipped, and the rest of the message is still
				// serialized.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return serialized_message;
	}


	private static JSONArray serializeList(List<?> value) {
		JSONArray json_array = new JSONArray();
		// Dates and nested messages are converted as for fields; other elements are put as they are.
		for (Object o:value) {
			if (o instanceof Date) json_array.put(((Date)o).getTime());
			else if (o instanceof ServiceMessage) json_array.put(serializeMessage((ServiceMessage)o));
			else json_array.put(o);
		}
		return json_array;
	}

	private static JSONObject serializeMap(Map<?, ?> map) {
		// Unlike list elements, map values get no Date or nested-message conversion.
		return new JSONObject(map);
	}


	/**
	 * Returns null for an unmapped recipient, a failed deserialization or a mapped class that is
	 * not a ServiceMessage; runtime exceptions are logged with the recipient and rethrown.
	 */
	public static ServiceMessage getMessageObject(JsonPacket json_packet) {
		try {
			Class<?> template = mappings.get(json_packet.getRecipient());
			if (template == null) return null;
			Object service_message = deserializeMessage(template, json_packet.getJson());
			if (service_message instanceof ServiceMessage) return (ServiceMessage) service_message;
			return null;
		}
		catch (RuntimeException e) {
			Log.d("Parse failed", json_packet.getRecipient());
			throw e;
		}

	}

	/**
	 * Requires a public no-argument constructor; on any exception returns null, never a partly
	 * filled instance.
	 */
	private static Object deserializeMessage(Class<?> template, JSONObject json_object) {
		Object instance = null;
		try {
			Field[] fields = template.getFields();
			instance = template.getConstructor().newInstance();

			for(int i=0; i<fields.length; i++) {
				Field field = fields[i];

				// Skip static fields and the service name field.
				if (Modifier.isStatic(field.getModifiers()) || field.getName().contains("serviceName")) continue;

				// opt gives null for a missing key but the JSONObject.NULL sentinel for JSON null,
				// which then falls through to the type checks below.
				Object value = json_object.opt(field.getName());

				// A tagged object overrides the declared type: {"@class":"X",...} is built from
				// mappings.get("X"), and if that class does not fit the field, set throws and the
				// whole message becomes null. Untagged objects go on to the type checks.
				if (value instanceof JSONObject) {
					String nested_class = ((JSONObject)value).optString("@class", null);
					if (nested_class != null) {
						Class<?> nested_template = mappings.get(nested_class);
						if (nested_template != null) field.set(instance, deserializeMessage(nested_template, ((JSONObject)value)));
						else {
							Log.d("ServerMessage", "class not found for: " + nested_class);
							field.set(instance, null);
						}
						continue;
					}
				}

				// Absent or non-tagged JSON keys set the field to null; this throws for primitive
				// fields, and the message is then not returned.
				if (value == null) {	
					Log.w("ServerMessage", template.getSimpleName() + ": value for attribute (" + field.getName() + ") not found");
					field.set(instance, null);
				}
				else if (field.getType().equals(List.class)) {
					if (value instanceof JSONArray) field.set(instance, deserializeList(field, ((JSONArray)value)));
					else field.set(instance, null);
				}
				else if (field.getType().equals(Map.class)) {
					if (value instanceof JSONObject) field.set(instance, deserializeMap(field, ((JSONObject)value)));
					else field.set(instance, null);
				}
				else if (mappings.values().contains(field.getType())) {
					// A nested message that fails returns null instead of throwing, so only this
					// field becomes null and the outer message is still returned.
					if (value instanceof JSONObject) field.set(instance, deserializeMessage(field.getType(), ((JSONObject)value)));
					else field.set(instance, null);
				}
				else if (field.getType().equals(Date.class)) {
					// Only a Long is accepted; org.json reads small numbers such as 1000 as
					// Integer, which leaves the field at its constructor value.
					if (value instanceof Long) field.set(instance, new Date((Long) value));
				}
				else if (field.getType().equals(BigDecimal.class)) {
					// Any JSON number is taken by its decimal text; other values set the field to null.
					if (value instanceof Number) field.set(instance, new BigDecimal(value.toString()));
					else field.set(instance, null);
                }
                else if (field.getType().isPrimitive()) {
					assignPrimitiveField(instance, field, value);
				}
				else {
					if(field.getType().isAssignableFrom(value.getClass()))	field.set(instance, value);
				}
			}							 
			return instance;
		} catch (Exception e) {
			Log.e("Deserialization", "failed to parse service message: " + template.getName() + ", " + e);
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * The element class comes from the field's declared type argument; a raw List field keeps
	 * every JSON value as it is.
	 */
	private static List<?> deserializeList(Field field, JSONArray json_array) {

		List<Object> list = null;
		if (field.getGenericType() instanceof ParameterizedType) {
			Type arg = ((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
			// The type argument must be a plain class; a wildcard or parameterized argument makes
			// this cast throw, and the enclosing message becomes null.
			Class<?> arg_class = (Class<?>)arg;
			// Mapped element types are built from untagged objects; elements that are not objects
			// are skipped.
			if (mappings.values().contains(arg_class)) {
				list = new ArrayList<Object>();
				for (int i=0;i<json_array.length();i++) {
					Object json_array_value = json_array.opt(i);
					if (json_array_value instanceof JSONObject) list.add(deserializeMessage(arg_class, ((JSONObject)json_array_value)));
				}
			}
			else if (arg_class == Date.class) {
				list = new ArrayList<Object>();
				for (int i=0;i<json_array.length();i++) {
					Object json_array_value = json_array.opt(i);
					// Only Long elements become Dates; all others are dropped.
					if (json_array_value instanceof Long) list.add(new Date((Long)json_array_value));
				}
			}
			else {
				list = new ArrayList<Object>();
				for (int i=0;i<json_array.length();i++) {
					Object json_array_value = json_array.opt(i);
                    // Tagged objects are resolved through mappings, while untagged ones and
                    // unmapped tags are dropped; scalars, arrays and the JSONObject.NULL sentinel
                    // are kept as they are.
                    if (json_array_value instanceof JSONObject) {
                        JSONObject json_object = (JSONObject)json_array_value;
                        String nested_class = json_object.optString("@class", null);
                        if (nested_class != null) {
                            Class<?> nested_template = mappings.get(nested_class);
                            if(nested_template != null) list.add(deserializeMessage(nested_template, json_object));
                            else Log.d(ServiceMessage.class.getSimpleName(), "Could not find class definition for JSON: " + json_object.toString());
                        }
                    }
					else list.add(json_array.opt(i));
				}
			}
		}
		else {
			list = new ArrayList<Object>();
			for (int i=0;i<json_array.length();i++) {
				list.add(json_array.opt(i));
			}
		}

		// An element that failed to convert is dropped, as unconvertible elements are above.
		list.removeAll(Collections.singleton(null));
		return list;

	}

	/**
	 * Copies the top-level entries as they are; nested objects and arrays stay org.json types, and
	 * JSON null stays the JSONObject.NULL sentinel.
	 */
	private static Map<String, Object> deserializeMap(Field field, JSONObject json_object) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<?> i = json_object.keys();
		while (i.hasNext()) {
			String key = (String)i.next();
			map.put(key, json_object.opt(key));
		}
		return map;
	}

	private static void assignPrimitiveField(Object message, Field field,
			Object value) throws Exception {
		
		// A value of any other type is cast to String and parsed, so an int field given "42" gets
		// 42, while a Long or Double value throws ClassCastException and fails the message.
		// Primitive types not listed here, such as char, are left unchanged.
		if (field.getType().equals(int.class)) {
			if(value instanceof Integer) field.set(message, ((Integer)value).intValue());
			else field.set(message, new Integer((String)value).intValue());
		}
		else if (field.getType().equals(boolean.class)) {
			// An Integer gives true only when it is 1; other values compare their lower-cased text
			// with "true", so "TRUE" is true and "yes" is false.
			if (value instanceof Boolean) field.set(message, ((Boolean)value).booleanValue());
			else if (value instanceof Integer) field.set(message, ((Integer)value).intValue()==1?true:false);
			else field.set(message, value.toString().toLowerCase().equals("true"));
		}

		else if (field.getType().equals(byte.class)) {
			if(value instanceof Byte) field.set(message, ((Byte)value).byteValue());
			else if(value instanceof Integer) field.set(message, ((Integer)value).byteValue());
			else field.set(message, new Byte((String)value).byteValue());
		}

		else if (field.getType().equals(short.class)) {
			if (value instanceof Short) field.set(message, ((Short)value).shortValue());
			else if (value instanceof Integer) field.set(message, ((Integer)value).shortValue());
			else field.set(message, new Short((String)value).shortValue());
		}

		else if (field.getType().equals(long.class)) {						
			if (value instanceof Long) field.set(message, ((Long)value).longValue());
			else if (value instanceof Integer) field.set(message, ((Integer)value).longValue());
			else field.set(message, new Long((String)value).longValue());
		}

		else if (field.getType().equals(float.class)) {						
			if (value instanceof Float) field.set(message, ((Float)value).floatValue());
			else if (value instanceof Double) field.set(message, ((Double)value).floatValue());
			else if (value instanceof Integer) field.set(message, ((Integer)value).floatValue());
			else field.set(message, new Float((String)value).floatValue());
		}

		else if (field.getType().equals(double.class)) {						
			// A Long value, such as 5000000000, matches neither case and fails the String cast.
			if (value instanceof Double) field.set(message, ((Double)value).doubleValue());
			else if (value instanceof Integer) field.set(message, ((Integer)value).doubleValue());
			else field.set(message, new Double((String)value).doubleValue());
		}

	}

}
