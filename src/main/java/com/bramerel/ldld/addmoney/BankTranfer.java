/*
 * Collects a bank transfer request. On creation it queues two Volley requests on one shared queue:
 * one loads the bank list into a horizontal picker, the other shows the logged-in user's balance.
 * Tapping a bank card stores its name in the shared bankName field. The confirm button checks the
 * amount and the fields, copies the values into ConfirmBankTransfer's static fields and then
 * starts that screen. The queue is created in onCreate and stopped in onDestroy.
 */
package com.bramerel.ldld.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankTranfer extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView confirmButton,extraBalance,titletext;
    CardView pinCard;
    ImageView image;
    /**
     * Static, so a value assigned before this activity is created is what edAmount shows on
     * creation; it defaults to "0.0".
     */
    public static String amountString = "0.0";
    SharedPreferences sharedPreferences;
    /**
     * Holds one map per bank, keyed by the server's field names; the adapter reads it by position.
     */
    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
    /**
     * Reassigned to a fresh map for every bank in the response, so entries in arrayList never
     * share one map.
     */
    HashMap<String, String> hashMap;
    /**
     * Stays empty until a bank card is tapped, and the confirm button refuses to continue while it
     * is empty.
     */
    String bankName ="";
    EditText  edAcNum,edHolName,edBrunch,edAmount,edMobNum;
    /**
     * Guards against re-entry, because setText("") inside afterTextChanged fires the watcher
     * again.
     */
    boolean isEditing = false;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_tranfer);

        // The file name is the string form of the resource id, so code that writes "number" and
        // "lan" must use the same name.
        sharedPreferences = getSharedPreferences(""+R.string.app_name , MODE_PRIVATE);
        recyclerView = findViewById(R.id.recylerView);
        extraBalance = findViewById(R.id.extraBalance);
        edAcNum = findViewById(R.id.edAcNum);
        edHolName = findViewById(R.id.edHolName);
        edBrunch = findViewById(R.id.edBrunch);
        edAmount = findViewById(R.id.edAmount);
        edMobNum = findViewById(R.id.edMobNum);
        confirmButton = findViewById(R.id.confirmButton);
        titletext = findViewById(R.id.titletext);
        queue = Volley.newRequestQueue(BankTranfer.this);
        // Both requests run at once and each shows its own progress dialog, so their responses may
        // arrive in either order.
        getData();
        // With no stored number this sends an empty mobNum, and the balance label keeps its layout
        // text unless a row with an empty mobNum comes back.
        getData(sharedPreferences.getString("number", ""));


        edMobNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEditing) return;

                isEditing = true;

                // Only the first character is checked: "017" is kept, "17" is cleared, and an
                // empty field is left alone.
                if (s.length() > 0 && s.charAt(0) != '0') {
                    // First digit is not 0: clear the field and tell the user
                    edMobNum.setText("");
                    Toast.makeText(BankTranfer.this, "First digit must be 0", Toast.LENGTH_SHORT).show();
                }

                isEditing = false;
            }
        });
        // Runs after the watcher is attached, but the watcher is on edMobNum, so prefilling the
        // amount triggers nothing.
        edAmount.setText(amountString);

        confirmButton.setOnClickListener(v->{
            String sAmount = edAmount.getText().toString();

            String sMobileNum = edMobNum.getText().toString();
            String sHolName = edHolName.getText().toString();
            String sAcNum = edAcNum.getText().toString();
            String sBrunch = edBrunch.getText().toString();

            double amountToSend;
            // An empty or non-numeric amount such as "abc" becomes 0, so it fails the minimum
            // check below.
            try {
                amountToSend = Double.parseDouble(sAmount);
            } catch (NumberFormatException e) {
                amountToSend = 0;
            }
            double minimumBalance = 50.0;
            // For example 49.99 is rejected and 50 passes. The toast, in Bengali, says at least 50
            // taka must be transacted.
            if (amountToSend < minimumBalance){
                Toast.makeText(this, "সর্বনিম্ন ৫০ টাকা ট্রানজেকশন করতে হবে", Toast.LENGTH_SHORT).show();

                return;
            }

            // Each text field must be non-empty and a bank must have been tapped.
            if (sAmount.isEmpty()||sMobileNum.isEmpty()||sHolName.isEmpty()||sAcNum.isEmpty()||sBrunch.isEmpty()||bankName.isEmpty()){
                Toast.makeText(this, "Fill in all fields and select a bank", Toast.LENGTH_SHORT).show();
            }
            else {

                // The values are set before startActivity so the next screen opens with the
                // current input; the account number goes into acType.
                ConfirmBankTransfer.amount = sAmount;
                ConfirmBankTransfer.recNumber = sMobileNum;
                ConfirmBankTransfer.bankName = bankName;
                ConfirmBankTransfer.holderName = sHolName;
                ConfirmBankTransfer.acType = sAcNum;
                ConfirmBankTransfer.brunch = sBrunch;


                startActivity(new Intent(BankTranfer.this, ConfirmBankTransfer.class));
            }
        });

    }
    /**
     * Fetches the bank list with a GET request and turns each JSON object into a map of eight
     * string fields appended to arrayList. Once the loop ends it attaches the adapter and a
     * horizontal layout manager. The list is never cleared, so a second call would append
     * duplicate banks.
     */
    private void getData() {

        final ProgressDialog progressDialog = new ProgressDialog(BankTranfer.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String url = SecureConfig.getBaseUrl() + "TAkaPay/WithdrawAddBankList/getData.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {
                    // The try is per element: a missing key makes getString throw, so that bank is
                    // skipped with a toast and the loop moves on to the next one.
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String id = object.getString("id");
                        String bankName = object.getString("bankName");
                        String holName = object.getString("holName");
                        String acNo = object.getString("acNo");
                        String ibnNo = object.getString("ibnNo");
                        String brunchName = object.getString("brunchName");
                        String counName = object.getString("counName");
                        String img = object.getString("img");


                        hashMap = new HashMap<>();
                        hashMap.put("id",id);
                        hashMap.put("bankName",bankName);
                        hashMap.put("holName",holName);
                        hashMap.put("acNo",acNo);
                        hashMap.put("ibnNo",ibnNo);
                        hashMap.put("brunchName",brunchName);
                        hashMap.put("counName",counName);
                        hashMap.put("img",img);


                        arrayList.add(hashMap);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(BankTranfer.this, ""+ e, Toast.LENGTH_SHORT).show();
                    }
                }

                // The adapter is attached only after every row is added, so its item count covers
                // the whole list.
                recyclerView.setAdapter(new ONbankAdapter()); //Hookup the adapter
                recyclerView.setLayoutManager(new LinearLayoutManager(BankTranfer.this, LinearLayoutManager.HORIZONTAL,false));

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });

        queue.add(jsonArrayRequest);

    }


    /**
     * Fetches user rows for the given mobile number and shows the balance of the row whose mobNum
     * equals it. Uri.encode keeps characters such as + or & from breaking the query string.
     */
    private void getData(String mob) {

        final ProgressDialog progressDialog = new ProgressDialog(BankTranfer.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String url = SecureConfig.getBaseUrl() + "TAkaPay/accountlist/getUserDetails.php?mobNum=" + Uri.encode(mob);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String mobNum = object.getString("mobNum");

                        // Only the entry of the logged in user is shown
                        if (mob.equals(mobNum)){
                            String balance = object.getString("balance");


                            // Only "eng" gives English. Any other value, including the "" default
                            // when the key is missing, gives Bengali. For example, balance "120.5"
                            // shows as "Available Balance 120.5TK".
                            String currentLanguage = sharedPreferences.getString("lan", "");
                            // Set the text based on the current language
                            if (currentLanguage.equals("eng")) {
                                // Set the text for English
                                extraBalance.setText("Available Balance " +balance+"TK");
                            } else {
                                // Set the text for Bengali or other languages
                                extraBalance.setText("ব্যবহার যোগ্য ব্যালেন্স "+balance+" টাকা");
                            }

                        }


                    } catch (JSONException e) {
                        // A malformed row is skipped and the remaining rows are still checked.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the balance label keeps whatever text it already had.
                progressDialog.dismiss();
            }
        });

        queue.add(jsonArrayRequest);

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before teardown, so requests still waiting are not
        // processed.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Reads the outer arrayList directly rather than a copy, so its size always matches what
     * getData has appended.
     */
    private class ONbankAdapter extends RecyclerView.Adapter<ONbankAdapter.viewHolder>
    {

        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_list, parent, false);

            return new viewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {

            holder.textView.setText(arrayList.get(position).get("bankName"));
            // The server returns only a file name; it is resolved against the bank list folder on
            // the base URL.
            String img = SecureConfig.getBaseUrl() + "TAkaPay/WithdrawAddBankList/" + arrayList.get(position).get("img");
            Picasso.get().load(img).into(holder.imageView);
            // The listener captures the position at bind time. The last tap overwrites bankName,
            // and only the tapped card animates; other cards are not marked unselected.
            holder.mainItem.setOnClickListener(v->{

                bankName = arrayList.get(position).get("bankName");
                Toast.makeText(BankTranfer.this, "Selected "+bankName, Toast.LENGTH_SHORT).show();
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                holder.mainItem.startAnimation(animation);
            });


        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }


        /**
         * Caches the name, logo and card views from item_bank_list so binding does not search the
         * layout again.
         */
        private class viewHolder extends RecyclerView.ViewHolder
        {

            TextView textView;
            ImageView imageView;
            CardView mainItem;


            public viewHolder(@NonNull View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);
                mainItem = itemView.findViewById(R.id.mainItem);

            }
        }
    }
}
