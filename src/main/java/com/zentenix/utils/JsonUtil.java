package com.zentenix.utils;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zentenix.webservice.RequestFactory;

import java.lang.reflect.Field;

/**
 * Holds two Gson instances: a plain one for reading server JSON and one whose field-naming
 * strategy rewrites "und" keys when writing model objects.
 */
public class JsonUtil {

    private Gson gson;
    private Gson gsonForObject;

    private static JsonUtil instance = null;

    private JsonUtil() {
        gson = null;
        // Only serialization goes through the language strategy; parsing uses the plain instance,
        // so incoming keys are matched by the Java field name.
        gsonForObject = new GsonBuilder().setFieldNamingStrategy(new LanguageBasedFieldNameStrategy()).create();
        gson = new Gson();

    }

    /**
     * jsonToObject(String json, Class<T> toClass)
     * <br> Conver JSON object to project Model class
     *
     * @param json    (String)JSON object need to change to Model class
     * @param toClass (Class) Model class which json object is to convert
     * @return object of model class
     * @throws Exception
     */
    public static <T> T jsonToObject(String json, Class<T> toClass) throws Exception {
        // Lazy creation without synchronization, so two threads arriving together may each build
        // an instance; both are equivalent and the last one assigned wins.
        if (instance == null)
            instance = new JsonUtil();
        return instance.gson.fromJson(json, toClass);
    }

    /**
     * objectToJson(Object o, Class<T> toClass)
     * <br> Conver project Model object to JSON
     *
     * @param o       (Object) Model object need to change to JSON
     * @param toClass (Class)
     * @return JSON object of the model object
     * @throws Exception
     */
    public static <T> String objectToJson(Object o, Class<T> toClass) throws Exception {
        if (instance == null)
            instance = new JsonUtil();
        // Serializing against toClass rather than o's runtime class means only fields declared on
        // toClass and its supertypes are written.
        return instance.gsonForObject.toJson(o, toClass);

    }

    /**
     * LanguageBasedFieldNameStrategy class
     * <br> convert 'und' field to current language code
     *
     */
    class LanguageBasedFieldNameStrategy implements FieldNamingStrategy {
        /**
         * Field names are always lowercased. A field named "und" becomes the current language
         * code, e.g. "und" with language "EN" becomes "en", unless its declaring class is one of
         * the listed holders, which keep "und".
         */
        @Override
        public String translateName(Field field) {
            // Field.toString ends in "DeclaringClass.fieldName", which is what the endsWith checks
            // match against.
            String fieldDesc = field.toString();
            return field.getName().toLowerCase().equals("und")
                    && !fieldDesc.endsWith("FieldHolder.und")
                    && !fieldDesc.endsWith("FieldDeviceTitle.und")
                    && !fieldDesc.endsWith("FieldDeviceId.und")
                    && !fieldDesc.endsWith("FieldDeviceNickname.und")
                    && !fieldDesc.endsWith("FieldDeviceColor.und")
                    && !fieldDesc.endsWith("FieldDeviceNotification.und") ? RequestFactory.getLanguage().toLowerCase() : field.getName().toLowerCase();
        }
    }

}
