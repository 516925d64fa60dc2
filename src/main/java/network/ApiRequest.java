/*
 * Passes the method, URL and both Volley listeners unchanged to StringRequest and adds no state,
 * so each request's own behaviour lives in its subclass.
 */
package network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The app's backend request: a Volley string request whose subclasses supply the form params by
 * overriding getParams().
 */
public class ApiRequest extends StringRequest {

    public ApiRequest(int method, String url, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
