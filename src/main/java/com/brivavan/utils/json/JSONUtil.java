/*
 * Converts objects to and from JSON text with Jackson 1.x. Every method goes through one lazily
 * built ObjectMapper that leaves null properties out of the output, allows beans with no
 * properties, and ignores unknown JSON fields on input. toJSON writes through a generator on a
 * StringWriter, fromJSON and fromJSONIterator read through a parser, and fromJSON2 and
 * fromJSONList call the mapper directly.
 */
package com.brivavan.utils.json;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.ser.CustomSerializerFactory;
import org.codehaus.jackson.type.TypeReference;

public class JSONUtil {
	private static ObjectMapper objectMapper; // 这里采用单实例方式创建。
	
	
	/**
	 * The configuration runs on first use, and later calls return the same mapper, so a setting
	 * changed here affects every method.
	 */
	private static ObjectMapper getMapper(){
		if(objectMapper==null){
			objectMapper=new ObjectMapper();
			objectMapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false); 
			objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// A new CustomSerializerFactory with no custom serializers registered replaces the
			// mapper's default serializer factory.
			CustomSerializerFactory serializerFactory=new CustomSerializerFactory();
			// NON_NULL makes toJSON leave out fields whose value is null. For example, a UserVO
			// whose role is null is written without a role key.
			objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
			objectMapper.setSerializerFactory(serializerFactory);
		}
		return objectMapper;
	}
	
	
	private static JsonParser getParser(String content) 
	{
		JsonParser parser = null; 
		try {
			// On an IOException the parser stays null, and that null is what gets returned.
			parser = getMapper().getJsonFactory().createJsonParser(content);
		} catch (IOException e) {
		}
        return parser;
    }
	private static JsonGenerator getGenerator(StringWriter sw) 
	{
		JsonGenerator generator = null; 
		try { 
			generator = getMapper().getJsonFactory().createJsonGenerator(sw);
		} catch (IOException e) { 
		}
		return generator;
	}
	
	public static String toJSON(Object obj) throws JsonGenerationException, IOException 
	{
		StringWriter sw = new StringWriter();
		JsonGenerator jsonGen = getGenerator(sw);
		if (jsonGen == null) 
		{ 
			sw.close();
		}
		// A null obj writes nothing, so toJSON(null) returns an empty string.
		if(obj!=null)
		{
			jsonGen.writeObject(obj);
		}
        jsonGen.flush();
        jsonGen.close();
        return sw.toString();
    }

    public static <T> T fromJSON(String json, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException
    {
    	JsonParser jp = getParser(json);
    	// Binds only the first JSON value in the content to clazz and ignores any text after it.
    	return jp.readValueAs(clazz);
    }
    
    public static <T> Iterator<T> fromJSONIterator(String json, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException 
	{
    	JsonParser jp = getParser(json);
		// Returns a lazy iterator over successive root-level values, so "{...}{...}" yields two
		// objects. Nothing is read until the iterator is used.
		return jp.readValuesAs(clazz);
	}
    
    public static <T> T fromJSON2(String json, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException
    {
    	// Gives the same single-value result as fromJSON, but the mapper creates and closes its
    	// own parser.
    	return getMapper().readValue(json, clazz);
    }
    public static <T> List<T> fromJSONList(String json,Class<T> clazz) throws JsonParseException, JsonMappingException, IOException 
    {
		// A List type with clazz as its element type makes each element bind to clazz instead of
		// to a generic map. The input "[]" gives an empty list.
		return (List<T>) getMapper().readValue(json, getMapper().getTypeFactory().constructCollectionType(List.class, clazz));
	}
}
