/*
 * Receives push data messages and token updates from Firebase Cloud Messaging. A message carrying
 * is_app_puchased sets or clears the app_purchase entry in the prefs preferences, and a message
 * carrying user_alertmsgs is only logged. When a new token is issued, sendTokenToServer posts it
 * as JSON, with the current date and the package name, to a backend whose base address is read
 * from the same preferences, with the device id in the query string.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        Map<String, String> message = remoteMessage.getData();

        // Wraps the data map so it can be searched; the contains checks below scan the whole JSON
        // text, so the key name appearing inside any value also counts as a match.
        JSONObject js = new JSONObject(message);

        if (String.valueOf(js).contains("is_app_puchased")) {

            String is_app_puchased = null;
            try {
                is_app_puchased = js.getString("is_app_puchased");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("getDatagetDatagetData", "Message data payload: " + is_app_puchased);

            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();

            // Only the value 1, in any case, stores buy; every other value removes the entry.
            if (is_app_puchased.equalsIgnoreCase("1"))
                editor.putString("app_purchase", "buy");
            else
                editor.remove("app_purchase");

            // commit writes synchronously, so the change is on disk before this method returns.
            editor.commit();
        }
        if (String.valueOf(js).contains("user_alertmsgs")) {
            Log.d("getDatagetDatagetData", "Message data payload: " + js);
        }


    }

    @Override
    public void onNewToken(String token) {
        Log.e("NEW_TOKEN", token);

        sendTokenToServer(token);
    }

    void sendTokenToServer(String token) {

        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to a built-in base address when backend_server has never been stored.
        String posturl = getSharedPreferences("prefs", MODE_PRIVATE).getString("backend_server", "https://backend.example")
                + "/appdata/demo/paid/paid.php?device_id=" + android_id;
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        // Formats the date as day, short month name and four-digit year in the device's default
        // locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String formattedDate = df.format(currentTime);

        final JSONObject tokenJson = new JSONObject();

        try {
            tokenJson.put("pur_date", formattedDate);
            tokenJson.put("firebase", token);
            tokenJson.put("pkg_name", getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(tokenJson));
        Request.Builder builder = new Request.Builder();
        builder.url(posturl);
        builder.post(body);
        Request request = builder.build();

        // enqueue runs the call on OkHttp's worker threads, so both callbacks run off the main
        // thread and a failed post is not retried.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancel the post on failure.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The whole response body is read into a string only to log it.
                String myResponse = response.body().string();

                Log.d("TAGResponseResponse", myResponse);
            }
        });
    }
}
