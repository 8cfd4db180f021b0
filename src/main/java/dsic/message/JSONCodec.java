/*
 * Turns any object into JSON with one shared Gson instance that keeps field names unchanged and
 * leaves HTML characters such as < and & unescaped.
 */
package dsic.message;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JSONCodec {
    private static Gson gson;
    
    static {
        gson = new GsonBuilder().disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
    }
    public static final String toJson(Object object) {
        return gson.toJson(object);
    }
}
