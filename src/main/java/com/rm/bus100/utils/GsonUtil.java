/*
 * Serialises and parses JSON through two prebuilt Gson instances that differ only in Date
 * handling. One writes dates as epoch milliseconds; the other writes DateUtil's standard date-time
 * strings and accepts three string layouts. Overloads without a flag read the shared static
 * longDateMode, set by setLongDateMode, while flagged overloads choose per call. Null input
 * returns null before Gson is touched.
 */
package com.rm.bus100.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class GsonUtil{

	/**
	 * 长日期使用的gson实例
	 */
	private static final Gson longDateGson;
	/**
	 * 标准日期时间格式使用的gson实例
	 */
	private static final Gson stringDateGson;

	/**
	 * Starts false, so flagless calls use string dates until setLongDateMode(true) is called.
	 */
	private static boolean longDateMode = false;

	static {
		GsonBuilder gb = new GsonBuilder();

		// 长日期
		gb.registerTypeAdapter(Date.class, new LongDateSerializer()).setDateFormat(DateFormat.LONG);
		gb.registerTypeAdapter(Date.class, new LongDateDeserializer()).setDateFormat(DateFormat.LONG);
		longDateGson = gb.create();

		// A fresh builder is used so the string-date instance does not inherit the long-date
		// adapters registered above.
		gb = new GsonBuilder();
		// 标准日期时间格式
		gb.registerTypeAdapter(Date.class, new StdDateSerializer()).setDateFormat(DateFormat.FULL);
		gb.registerTypeAdapter(Date.class, new StdDateDeserializer()).setDateFormat(DateFormat.FULL);
		stringDateGson = gb.create();
	}

	/**
	 * 将JSON字符串反序列化成指定类型的对象
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> classOfT){
		return fromJson(json, classOfT, longDateMode);
	}

	/**
	 * 将JSON字符串反序列化成指定类型的对象
	 * 
	 * @param json
	 * @param classOfT
	 * @param longDateMode 是否是长日期格式
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> classOfT, boolean longDateMode){
		// Null JSON gives null rather than being handed to Gson.
		if (json == null) return null;
		return (longDateMode ? longDateGson : stringDateGson).fromJson(json, classOfT);
	}

	/**
	 * 将JSON字符串反序列化成指定类型的对象
	 * 
	 * @param json
	 * @param typeOfT
	 * @return
	 */
	public static Object fromJson(String json, Type typeOfT){
		return fromJson(json, typeOfT, longDateMode);
	}

	/**
	 * 将JSON字符串反序列化成指定类型的对象
	 * 
	 * @param json
	 * @param typeOfT
	 * @param longDateMode 是否是长日期格式
	 * @return
	 */
	public static Object fromJson(String json, Type typeOfT, boolean longDateMode){
		if (json == null) return null;
		return (longDateMode ? longDateGson : stringDateGson).fromJson(json, typeOfT);
	}

	/**
	 * 将对象序列化为JSON字符串
	 * 
	 * @param src
	 * @return
	 */
	public static String toJson(Object src){
		return toJson(src, longDateMode);
	}

	/**
	 * 将对象序列化为JSON字符串
	 * 
	 * @param src 对象
	 * @param typeOfSrc 基类，父类型
	 * @return
	 */
	public static String toJson(Object src, Type typeOfSrc){
		return toJson(src, typeOfSrc, longDateMode);
	}

	/**
	 * 将对象序列化为JSON字符串
	 * 
	 * @param src 对象
	 * @param typeOfSrc 基类，父类型
	 * @param longDateMode 是否是长日期格式
	 * @return
	 */
	public static String toJson(Object src, Type typeOfSrc, boolean longDateMode){
		// A null source gives null, not the JSON text "null".
		if (src == null) return null;
		return (longDateMode ? longDateGson : stringDateGson).toJson(src, typeOfSrc);
	}

	/**
	 * 将对象序列化为JSON字符串
	 * 
	 * @param src 对象
	 * @param longDateMode 是否是长日期格式
	 * @return
	 */
	public static String toJson(Object src, boolean longDateMode){
		if (src == null) return null;
		return (longDateMode ? longDateGson : stringDateGson).toJson(src);
	}

	/**
	 * 设置是否将日期序列化成long型
	 * 
	 * @param isLongDateMode 是否long型
	 */
	public static synchronized void setLongDateMode(boolean isLongDateMode){
		longDateMode = isLongDateMode;
	}
	
	static class StdDateSerializer implements JsonSerializer<Date>{

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context){
			String ds = src == null ? null : DateUtil.toStdDateTimeStr(src);
			JsonPrimitive obj = new JsonPrimitive(ds);
			return obj;
		}
	}

	static class StdDateDeserializer implements JsonDeserializer<Date>{

		@Override
		public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException{
			JsonPrimitive prim = json.getAsJsonPrimitive();
			// Non-string primitives, such as a number in string mode, produce a null Date instead
			// of an error.
			String ds = prim.isString() ? prim.getAsString() : null;
			if (ds == null) return null;

			Date rd = null;
			// Tries the full date-time form, then the short date-time form, then the date-only
			// form. Only a failure of the last form surfaces, as a JsonParseException carrying its
			// message.
			try{
				rd = DateUtil.fromStdDateTimeStr(ds);
			}catch (ParseException pe00){
				ds = prim.isString() ? prim.getAsString() : null;
				if (ds == null) return null;
				try{
					rd = DateUtil.fromStdShortDateTimeStr(ds);
				}catch (ParseException pe01){
					try{
						ds = prim.isString() ? prim.getAsString() : null;
						if (ds == null) return null;
						rd = DateUtil.fromStdDateStr(ds);
					}catch (ParseException pe02){
						throw new JsonParseException(pe02.getMessage());
					}
				}
			}
			return rd;
		}
	}

	static class LongDateSerializer implements JsonSerializer<Date>{

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context){
			// A null Date would be written as -1, which LongDateDeserializer maps back to null.
			long ds = src == null ? -1 : src.getTime();
			JsonPrimitive obj = new JsonPrimitive(ds);
			return obj;
		}
	}

	static class LongDateDeserializer implements JsonDeserializer<Date>{

		@Override
		public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException{
			JsonPrimitive prim = json.getAsJsonPrimitive();
			// Non-numeric values and any negative value become null. For example, -1 gives null,
			// while 0 gives the epoch itself.
			long ds = prim.isNumber() ? prim.getAsLong() : -1;
			if (ds < 0) return null;

			Date rd = new Date(ds);
			return rd;
		}
	}
}
