/*
 * Serves as the entry screen: it fetches a list of countries with exchange rates, converts a typed
 * send amount into a receive amount, toggles the interface language, and routes to login, sign-up
 * or a Google sign-in prompt. onCreate starts the rate download through getData before building
 * the country bottom sheet; the Volley response fills arrayList, makes the first entry the default
 * rate and attaches MyAdapter. The field exRateDouble links the pieces: the download and country
 * taps write it, and the send-amount TextWatcher reads it on each edit. The chosen language is
 * stored under "lan" for later screens.
 */
package com.bramerel.ldld.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bramerel.ldld.R;
import com.bramerel.ldld.utils.SecureConfig;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    TextView lanText, fText, sText, tText, foText, fiText, siText, seText, currName;
    CardView lanButton, googleButton, login, signUp;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    LinearLayout countryButton;
    RecyclerView recyclerView;
    BottomSheetDialog bottomSheetDialog;
    /**
     * One map per country row, filled in response order by getData and read by position in
     * MyAdapter; it is never cleared, and getData runs once per activity instance from onCreate.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Scratch reference reused by getData and MyAdapter; the list keeps its own maps, since each
     * parse step assigns a fresh HashMap before adding it.
     */
    HashMap<String, String> hashMap;
    ImageView flag;
    EditText edInsertAmount, edReceiveAmount;
    TextView exChangeRateText;
    /**
     * Multiplier applied to the send amount; it is 1 until the first rate arrives, so before that
     * the receive field simply echoes the input.
     */
    double exRateDouble = 1;

    private static final int REQUEST_CODE_PERMISSIONS = 101;
    CredentialManager credentialManager;
    GetCredentialRequest request;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Preferences file named after the decimal text of the app_name resource id, the same name
        // VerifyoneActivity builds, so both read and write the same "lan" entry.
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        googleButton = findViewById(R.id.googleButton);
        lanButton = findViewById(R.id.lanButton);
        lanText = findViewById(R.id.lanText);
        fText = findViewById(R.id.fText);
        sText = findViewById(R.id.sText);
        tText = findViewById(R.id.tText);
        foText = findViewById(R.id.foText);
        fiText = findViewById(R.id.fiText);
        siText = findViewById(R.id.siText);
        seText = findViewById(R.id.seText);
        login = findViewById(R.id.login);
        signUp = findViewById(R.id.signUp);
        countryButton = findViewById(R.id.countryButton);
        flag = findViewById(R.id.flag);
        currName = findViewById(R.id.currName);
        edInsertAmount = findViewById(R.id.edInsertAmount);
        edReceiveAmount = findViewById(R.id.edReceiveAmount);
        exChangeRateText = findViewById(R.id.exChangeRateText);

        // Starts the network fetch; its callback later touches recyclerView, which is only
        // assigned below, but Volley delivers responses on the main thread, which cannot happen
        // until onCreate returns, so the assignment still comes first.
        getData();
        requestAppPermissions();

        bottomSheetDialog = new BottomSheetDialog(this);
        View vieww = getLayoutInflater().inflate(R.layout.country_list_diolog, null);
        recyclerView = vieww.findViewById(R.id.recylerView);
        bottomSheetDialog.setContentView(vieww);
        countryButton.setOnClickListener(v -> {
            bottomSheetDialog.show();
        });
        // A stored non-empty "number" sends the user straight to LoginActivity; the rest of
        // onCreate still runs on this finishing activity because there is no return after
        // finish().
        if (sharedPreferences.getString("number", "").length() > 0) {
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            finish();
        }
        login.setOnClickListener(v -> {
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            finish();
        });
        signUp.setOnClickListener(v -> {
            startActivity(new Intent(WelcomeActivity.this, RegisterActivity2.class));
            finish();
        });
        lanButton.setOnClickListener(v -> {
            // The current label decides the direction: when it shows this escaped text, the screen
            // switches to English and stores "eng"; otherwise it switches to the escaped texts and
            // stores "ban", which VerifyoneActivity treats as non-English.
            if (lanText.getText().toString().equals("\u09ac\u09be\u0982\u09b2\u09be")) {
                lanText.setText("ENG");
                fText.setText("\u2764\ufe0f No transfer fees on this transfer");
                sText.setText("You Send");
                tText.setText("You Receive");
                foText.setText("Exchange Rate: ");
                fiText.setText("LOG IN");
                siText.setText("SIGN UP");
                seText.setText("OR");
                // commit() writes synchronously before returning, so the preference is stored
                // before the user can move on to another screen.
                editor.putString("lan", "eng");
                editor.commit();
            } else {
                lanText.setText("\u09ac\u09be\u0982\u09b2\u09be");
                fText.setText("\u2764\ufe0f \u098f\u0987 \u099f\u09cd\u09b0\u09be\u09a8\u09cd\u09b8\u09ab\u09be\u09b0\u09c7 \u0995\u09cb\u09a8\u09cb \u099f\u09cd\u09b0\u09be\u09a8\u09cd\u09b8\u09ab\u09be\u09b0 \u09ab\u09bf \u09a8\u09c7\u0987");
                sText.setText("\u0986\u09aa\u09a8\u09bf \u09a6\u09bf\u09ac\u09c7\u09a8");
                tText.setText("\u09a4\u09be\u09b0\u09be \u09aa\u09be\u09ac\u09c7");
                foText.setText("\u098f\u0995\u09cd\u09b8\u099a\u09c7\u099e\u09cd\u099c \u09b0\u09c7\u099f: ");
                fiText.setText("\u09b2\u0997\u0987\u09a8");
                siText.setText("\u09b8\u09be\u0987\u09a8 \u0986\u09aa");
                seText.setText("\u0985\u09a5\u09ac\u09be");
                editor.putString("lan", "ban");
                editor.commit();
            }
        });
        credentialManager = CredentialManager.create(WelcomeActivity.this);
        // The nonce is a random UUID generated once per activity creation and reused for every
        // button press, because the request is built here and not per click.
        GetSignInWithGoogleOption googleOption =
                new GetSignInWithGoogleOption.Builder(getString(R.string.google_client_id))
                        .setNonce(UUID.randomUUID().toString())
                        .build();

        request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleOption)
                .build();
        googleButton.setOnClickListener(v -> {
            requestGoogleLogin();
        });
        edInsertAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with exRateDouble 117.5, typing "2" puts "235.0" in the receive field;
                // String.valueOf keeps Java's double formatting, so there is no fixed two-decimal
                // rounding.
                try {
                    edReceiveAmount.setText(String.valueOf(exRateDouble * Double.parseDouble(s.toString())));
                } catch (NumberFormatException e) {
                    // An empty field or text such as "." fails parsing and shows "0.00" instead.
                    edReceiveAmount.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Asks for the notification permission on every creation of this screen; the outcome comes
     * back through onRequestPermissionsResult tagged with REQUEST_CODE_PERMISSIONS.
     */
    private void requestAppPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.POST_NOTIFICATIONS
        };
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An empty grantResults, as Android delivers when the request is interrupted, counts
            // as denied.
            boolean allGranted = grantResults.length > 0;
            // A single non-granted entry is enough to report denial, so the loop stops at the
            // first one.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                Toast.makeText(this, "All permissions granted!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Some permissions denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the system credential picker for the prebuilt Google option; callbacks run on the main
     * executor, so they can show toasts directly. A chosen credential is only toasted and logged
     * here, not passed on.
     */
    public void requestGoogleLogin() {
        credentialManager.getCredentialAsync(
                WelcomeActivity.this,
                request,
                null,
                ContextCompat.getMainExecutor(WelcomeActivity.this),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse getCredentialResponse) {
                        Toast.makeText(WelcomeActivity.this, "Gmail Selected", Toast.LENGTH_SHORT).show();
                        Log.d("credentials", getCredentialResponse.toString());
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        Toast.makeText(WelcomeActivity.this, "Error" + e, Toast.LENGTH_SHORT).show();
                        Log.d("credentials", e.toString());
                    }
                }
        );
    }

    private void getData() {
        requestQueue = Volley.newRequestQueue(this);
        // Expects a JSON array of objects, each carrying the string fields id, img, counName,
        // exRate, exhar and currName; img is a file name resolved against the same ExchangeRate
        // folder.
        String url = SecureConfig.getBaseUrl() + "TAkaPay/ExchangeRate/getExchange.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    // The try sits inside the loop, so an object missing a field is skipped and
                    // logged while the other rows still load; if the first object fails, no
                    // default flag or rate is set and exRateDouble stays 1.
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String img = jsonObject.getString("img");
                        String counName = jsonObject.getString("counName");
                        String exRate = jsonObject.getString("exRate");
                        String exhar = jsonObject.getString("exhar");
                        String currName = jsonObject.getString("currName");
                        hashMap = new HashMap<>();
                        hashMap.put("id", id);
                        hashMap.put("img", img);
                        hashMap.put("counName", counName);
                        hashMap.put("exRate", exRate);
                        hashMap.put("exhar", exhar);
                        hashMap.put("currName", currName);
                        arrayList.add(hashMap);
                        // Only the first row becomes the initial selection; for example, exRate
                        // "117.5" makes exRateDouble 117.5 and puts that rate, with the currency
                        // name, into the label.
                        if (i == 0) {
                            Picasso.get().load(SecureConfig.getBaseUrl() + "TAkaPay/ExchangeRate/" + img).into(flag);
                            exRateDouble = Double.parseDouble(exRate);
                            // The qualified this reaches the TextView field, which the local
                            // String currName shadows inside this loop.
                            WelcomeActivity.this.currName.setText(currName);
                            exChangeRateText.setText("1" + currName + " =  BDT" + exRate);
                        }
                        Log.d("img", img);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Adapter and layout manager are attached only after the loop, so the list shows
                // every parsed row at once.
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new MyAdapter());
                recyclerView.setLayoutManager(new LinearLayoutManager(WelcomeActivity.this));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(WelcomeActivity.this, "Error" + error, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads when the screen is destroyed, so no queued request is
        // processed afterward.
        requestQueue.stop();
        super.onDestroy();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {


        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.country_list, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            // Writes the shared hashMap field as a side effect; getData's loop and the click
            // handler also assign it.
            hashMap = arrayList.get(position);
            holder.textView.setText(hashMap.get("counName") + "(" + hashMap.get("currName") + ")");
            Picasso.get().load(SecureConfig.getBaseUrl() + "TAkaPay/ExchangeRate/" + hashMap.get("img")).into(holder.imageView);
            holder.mainItem.setOnClickListener(v -> {
                // The click re-reads the row by the position captured at bind time rather than
                // trusting hashMap, which later binds may have replaced.
                hashMap = arrayList.get(position);
                exChangeRateText.setText("1" + hashMap.get("currName") + " =  BDT " + hashMap.get("exRate"));
                currName.setText(hashMap.get("currName"));
                Picasso.get().load(SecureConfig.getBaseUrl() + "TAkaPay/ExchangeRate/" + hashMap.get("img")).into(flag);
                // The rate must change before the send field is reset below, since that reset
                // triggers the recalculation with whatever exRateDouble then holds.
                exRateDouble = Double.parseDouble(hashMap.get("exRate"));
                // Setting the send amount again recalculates the receive field at the new rate.
                edInsertAmount.setText(edInsertAmount.getText());
                bottomSheetDialog.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Caches the three child views of one country_list row so that binding does not repeat
         * findViewById.
         */
        private class viewHolder extends RecyclerView.ViewHolder {
            LinearLayout mainItem;
            ImageView imageView;
            TextView textView;

            public viewHolder(@NonNull View itemView) {
                super(itemView);
                mainItem = itemView.findViewById(R.id.mainItem);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);
            }
        }
    }
}
