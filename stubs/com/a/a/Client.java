// Stand-in for the obfuscated social-network SDK behind com.a.a (not available): the client that
// signs in and sends requests to the service's graph. Signing in completes at once; a request is
// kept (path, parameters, method) and answered with the id of the new entry. Nothing goes over
// the network.
package com.a.a;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Client {
    /** A request the game sent. */
    public static final class Request {
        public final String path;
        public final Bundle params;
        public final String method;

        Request(String path, Bundle params, String method) {
            this.path = path;
            this.params = new Bundle(params);
            this.method = method;
        }
    }

    private final List<Request> requests = new ArrayList<Request>();
    private final List<String> permissions = new ArrayList<String>();

    /** Signs in with the given permissions, then tells the listener it completed. */
    public void a(Activity activity, String[] wanted, d listener) {
        permissions.addAll(Arrays.asList(wanted));
        Bundle values = new Bundle();
        values.putString("access_token", "session-" + requests.size());
        listener.a(values);
    }

    /** Sends a request to the graph; answers with the new entry's id as JSON. */
    public String a(String graphPath, Bundle params, String httpMethod) throws java.io.IOException {
        requests.add(new Request(graphPath, params, httpMethod));
        return "{\"id\":\"" + requests.size() + "\"}";
    }

    public List<Request> getRequests() {
        return requests;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
