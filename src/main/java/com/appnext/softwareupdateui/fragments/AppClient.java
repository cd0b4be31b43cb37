package com.appnext.softwareupdateui.fragments;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import com.appnext.softwareupdateapi.request.MCrypt;

import engine.app.network.request.SignUpRequest;
import preferences.GCMPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one Volley request per communicate call and reports the result to the UpdateResponse
 * given; the context is held weakly.
 */
class AppClient {
    private WeakReference<Context> weakReference;
    /**
     * One queue for every request: each queue starts dispatcher threads that run until it stops.
     */
    private static RequestQueue queue;
    private int response_type = 0;
    private ArrayList<String> list;
    private UpdateResponse resp;

    AppClient(Context context, UpdateResponse response) {
        weakReference = new WeakReference<>(context);
        resp = response;
        GCMPreferences fcmHelper = new GCMPreferences(context);
        // The stored value is replaced only while it still reads "NA"; any other value is kept.
        if (fcmHelper.getUniqueId().equalsIgnoreCase("NA"))
           fcmHelper.setUniqueId(UUID.randomUUID().toString());
    }

    void communicate(String url, Object requestBody, int response_type) {
        System.out.println("json check request : url: " + url + " value: " + requestBody.toString());
        // Kept on the instance for getJsonObject; each request's listeners get their own copy, so a
        // later call does not change the type reported for responses still in flight.
        this.response_type = response_type;
        boolean cache_request = isCacheRequestApplicable(response_type);
        try {
            // Any exception while building or queueing the request is reported as an error.
            if (queue == null) queue = Volley.newRequestQueue(weakReference.get().getApplicationContext());
            // A null body, which every type except 1 produces, makes Volley send GET; a non-null
            // body makes it POST.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, getJsonObject(requestBody), createResponseListener(response_type), createErrorListener(response_type));
            int socketTimeout = 40000;//40 seconds
            // With Volley's defaults of one retry and multiplier 1, the retry waits 40 + 40 = 80
            // s, so an error can take about two minutes.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);

            if (cache_request) {
                String cached = getCachedValue(queue, jsObjRequest);
                System.out.println("65656 cache status is here " + cached + " and " + response_type);
                System.out.println("7869 response obtained id " + cached);
                // A cached string of length 0 or 1 counts as a miss; a hit is delivered at once as
                // a String, not a JSONObject.
                if (cached == null || cached.length() <= 1) {
                    queue.add(jsObjRequest);
                } else
                    resp.onResponseObtained(cached, this.response_type, false);
            } else {
                queue.add(jsObjRequest);
                System.out.println("json obtained is here " + url + " a,d " + jsObjRequest + " and ");

            }

        } catch (Exception e) {
            e.printStackTrace();
            resp.onErrorObtained(String.valueOf(e), response_type);
        }

    }


    private String getCachedValue(RequestQueue queue, JsonObjectRequest jsObjRequest) {
        Cache cache = queue.getCache();
        Cache.Entry entry = cache.get(jsObjRequest.getCacheKey());
            System.out.println("78989 status of cache entry is here " + jsObjRequest.getCacheKey() );
        if (entry != null && entry.data != null) {
            return new String(entry.data);
        }
        return null;
    }

    /**
     * Must be called before communicate with type 1, which reads list when it builds the body.
     */
    void checkUpdateRequest(ArrayList<String> mainApplist) {
        list = mainApplist;
    }

    private JSONObject getJsonObject(Object requestBody) throws JSONException {

        String json = null;
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        // only the check-update request (type 1) carries a body
        if (response_type == 1) {
            // requestBody must be a SignUpRequest here: the encrypted update request goes into
            // its field data, then the whole object is sent. Another type throws, communicate reports
            // it as an error, and nothing is sent.
            CheckUpdateRequest request = new CheckUpdateRequest(weakReference.get(), list);
            json = gson.toJson(request);
            ((SignUpRequest) requestBody).data = getEncrypterString(json);
            json = gson.toJson(requestBody);

            System.out.println("check app update request " + json);
            jsonObject = new JSONObject(json);
        }
        return jsonObject;
    }

    /**
     * Returns "" if encryption fails, so the request still goes out.
     */
    private String getEncrypterString(String json) {
        String encryptedString = "";
        MCrypt encrypter = new MCrypt();
        try {
            encryptedString = MCrypt.bytesToHex(encrypter.encrypt(json));
        } catch (Exception e) {
            System.out.println("exception encryption " + e);
            e.printStackTrace();
        }
        return encryptedString;
    }

    /**
     * Returns false for every type, so communicate never takes the cache branch.
     */
    private boolean isCacheRequestApplicable(int request_type) {
        return false;
    }


    private Response.Listener<JSONObject> createResponseListener(int response_type) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("7869 response obtained id " + response);
                resp.onResponseObtained(response, response_type, false);
            }
        };
    }

    private Response.ErrorListener createErrorListener(int response_type) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               System.out.println("response is here " + error);
                resp.onErrorObtained(String.valueOf(error), response_type);
            }
        };
    }

}
