/*
 * A Volley request that sends a map as form fields and parses the reply body as one JSON object.
 * The body is wrapped together with the response headers, so a single listener call can read both.
 */
package com.garriro.farmsnow;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts its parameters as a form and delivers {"data": body JSON, "headers": response headers},
 * header names in lower case.
 */
public class JsonPostRequest extends Request<JSONObject> {

    /**
     * The form fields; held, not copied.
     */
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public JsonPostRequest(int method, String url, Map<String, String> params,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the body of a POST or PUT.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                // Lower-casing lets callers find a header such as rendom in whatever case the
                // server sent it; names that differ only in case collapse into one entry, and the
                // later one wins.
                headers.put(header.getKey().toLowerCase(), header.getValue());
            }
            JSONObject result = new JSONObject();
            // The body is decoded as UTF-8 whatever charset is declared; a body that is not a JSON
            // object, an empty one included, throws JSONException.
            result.put("data", new JSONObject(new String(response.data, StandardCharsets.UTF_8)));
            result.put("headers", headers);
            // parseCacheHeaders builds the cache entry from the response headers.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Goes to the error listener, so the success listener never sees a partial result.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley delivers here on the main thread, so the listener may touch views.
        listener.onResponse(response);
    }
}
