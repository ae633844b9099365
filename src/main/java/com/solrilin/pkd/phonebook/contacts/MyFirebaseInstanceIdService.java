package com.solrilin.pkd.phonebook.contacts;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.u;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import m.a0;
import m.c0;
import m.d0;
import m.e0;
import m.f;
import m.g_2;
import m.z;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    public static final z JSON_MEDIA_TYPE
            = z.f("application/json; charset=utf-8");


    @Override
    public void p(u remoteMessage) {


        Map<String, String> message = remoteMessage.d();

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

            if (is_app_puchased.equalsIgnoreCase("1"))
                editor.putString("app_purchase", "buy");
            else
                editor.remove("app_purchase");

            editor.commit();
        }
        if (String.valueOf(js).contains("user_alertmsgs")) {
            Log.d("getDatagetDatagetData", "Message data payload: " + js);
        }


    }

    @Override
    public void r(String token) {
        Log.e("NEW_TOKEN", token);

        sendTokenToServer(token);
    }

    void sendTokenToServer(String token) {

        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String posturl = "https://backend.example/appdata/demo/paid/paid.php?device_id=" + android_id;
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String formattedDate = df.format(currentTime);

        final JSONObject employee = new JSONObject();

        try {
            employee.put("pur_date", formattedDate);
            employee.put("firebase", token);
            employee.put("pkg_name", getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        a0 client = new a0();

        d0 body = d0.c(JSON_MEDIA_TYPE, String.valueOf(employee));
        c0.a builder = new c0.a();
        builder.i(posturl);
        builder.g(body);
        c0 request = builder.b();

        client.a(request).w(new g_2() {
            @Override
            public void b(f call, IOException e) {
                // Cancel the post on failure.
                call.cancel();
            }

            @Override
            public void a(f call, e0 response) throws IOException {

                String myResponse = response.a().q();

                Log.d("TAGResponseResponse", myResponse);
            }
        });
    }
}
