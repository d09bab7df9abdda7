// Stand-in for the mail provider's backend (not the provider's code): one HTTP request as the handlers see it,
// the business error that becomes the {"error": {...}} envelope, and small JSON helpers.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {

    private Api() {
    }

    /** A business error: answered with HTTP 200 and {"error": {"code", "message", "type"}}. */
    static final class ApiError extends RuntimeException {
        final String code;
        final String type;

        ApiError(String code, String message, String type) {
            super(message);
            this.code = code;
            this.type = type;
        }

        ApiError(String code, String message) {
            this(code, message, "");
        }
    }

    /** A request: method, the path after the service prefix, query, headers and body. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String rest;
        final Map<String, String> query;
        final byte[] body;
        private JsonObject json;

        Req(HttpExchange ex, String rest, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.rest = rest;
            this.query = form(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The JSON body; an empty body reads as {}. */
        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonElement e = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (!e.isJsonObject()) throw new ApiError("INVALID_REQUEST", "body is not a JSON object");
                json = e.getAsJsonObject();
            }
            return json;
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The first of the given keys that is present and not null, as a string. */
    static String str(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e == null ? null : e.getAsString();
    }

    static JsonElement get(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && !e.isJsonNull()) return e;
        }
        return null;
    }

    static Long num(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e == null || (e.isJsonPrimitive() && e.getAsString().isEmpty()) ? null : e.getAsLong();
    }

    static boolean bool(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e != null && e.getAsBoolean();
    }

    static String required(JsonObject o, String... keys) {
        String s = str(o, keys);
        if (s == null) throw new ApiError("INVALID_REQUEST", "missing " + keys[0]);
        return s;
    }

    static List<JsonObject> objects(JsonObject o, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = get(o, keys);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        }
        return out;
    }

    static List<Long> longs(JsonObject o, String... keys) {
        List<Long> out = new ArrayList<>();
        JsonElement e = get(o, keys);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsLong());
        }
        return out;
    }

    /** A JSON object from key/value pairs; values go through Gson (null values are left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : Store.GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
