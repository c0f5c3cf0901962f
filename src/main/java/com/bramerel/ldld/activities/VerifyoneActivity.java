/*
 * Shows the identity-document choice screen. It localizes its fixed texts from a stored language
 * preference. When one of three document rows is tapped, it records the chosen type and opens
 * VerifyAgentActivity. The language code is read from the same SharedPreferences file that
 * WelcomeActivity writes with "eng" or "ban". The document type is not passed in the Intent but
 * stored in the static VerifyAgentActivity.authType just before the activity starts, so the two
 * screens share that static state.
 */
package com.bramerel.ldld.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.ldld.R;

public class VerifyoneActivity extends AppCompatActivity {

    /**
     * Tappable rows, one per accepted document type; each click handler below maps its row to a
     * fixed type string.
     */
    RelativeLayout passportButton, nidButton, akamaButton;

    SharedPreferences sharedPreferences;
    TextView text1, text2, text3, text4, textOpenAc, passportText, nidText, akamaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyone);

        passportButton = findViewById(R.id.passportButton);
        // The file name is the decimal text of the R.string.app_name resource id, not the string
        // itself; WelcomeActivity builds the name the same way, which is how both screens reach
        // the same "lan" entry.
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);
        nidButton = findViewById(R.id.nidButton);
        akamaButton = findViewById(R.id.akamaButton);

        //Language Part
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        textOpenAc = findViewById(R.id.textOpenAc);
        passportText = findViewById(R.id.passportText);
        nidText = findViewById(R.id.nidText);
        akamaText = findViewById(R.id.akamaText);


        // An absent key yields the empty default, which fails the "eng" test, so any value other
        // than exactly "eng" (including "ban" or nothing stored) selects the second set of texts.
        String lanStr = sharedPreferences.getString("lan","");
        if (lanStr.equals("eng")){
            text1.setText("We need to verify your government-issued ID and a photo of yourself with our trusted partner, Onfido. Please choose a document below to submit");
            text2.setText("Who is onfido");
            text3.setText("Onfido Inc ('Onfido') provides identity verification services to corporate clients, including the company that owns or operates the website or app that you are using or is providing the services you wish to access ('Company').");
            text4.setText("This is required by regulation and keeps our app safe. Information you submit is always protected and secure. See our privacy policy for more details.");
            textOpenAc.setText("Removing sending limits");
            passportText.setText("Passport");
            nidText.setText("National ID Card");
            akamaText.setText("Akama");
        }else {
            // Second language branch: the same eight views get escaped Unicode texts in place of
            // the English ones, so both branches must be kept in step when a view is added.
            text1.setText("\u0986\u09ae\u09be\u09a6\u09c7\u09b0\u0995\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09b8\u09b0\u0995\u09be\u09b0 \u0995\u09b0\u09cd\u09a4\u09c3\u0995 \u0987\u09b8\u09cd\u09af\u09c1\u0995\u09c3\u09a4 \u0986\u0987\u09a1\u09bf \u098f\u09ac\u0982 \u098f\u0995\u099f\u09bf \u09a8\u09bf\u099c\u09c7\u09b0 \u099b\u09ac\u09bf \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u09ac\u09bf\u09b6\u09cd\u09ac\u09be\u09b8\u09af\u09cb\u0997\u09cd\u09af \u09aa\u09be\u09b0\u09cd\u099f\u09a8\u09be\u09b0, Onfido \u098f\u09b0 \u09ae\u09be\u09a7\u09cd\u09af\u09ae\u09c7 \u09af\u09be\u099a\u09be\u0987 \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u09a8\u09bf\u099a\u09c7 \u098f\u0995\u099f\u09bf \u09a1\u0995\u09c1\u09ae\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c7 \u099c\u09ae\u09be \u09a6\u09bf\u09a8\u0964");
            text2.setText("Onfido \u0995\u09bf?");
            text3.setText("Onfido Inc ('Onfido') \u0995\u09b0\u09cd\u09aa\u09cb\u09b0\u09c7\u099f \u0995\u09cd\u09b2\u09be\u09af\u09bc\u09c7\u09a8\u09cd\u099f\u09a6\u09c7\u09b0 \u099c\u09a8\u09cd\u09af \u09aa\u09b0\u09bf\u099a\u09af\u09bc \u09af\u09be\u099a\u09be\u0987 \u09b8\u09c7\u09ac\u09be \u09aa\u09cd\u09b0\u09a6\u09be\u09a8 \u0995\u09b0\u09c7, \u09af\u09be\u09b0 \u09ae\u09a7\u09cd\u09af\u09c7 \u09b8\u09c7\u0987 \u0995\u09cb\u09ae\u09cd\u09aa\u09be\u09a8\u09bf\u0993 \u0985\u09a8\u09cd\u09a4\u09b0\u09cd\u09ad\u09c1\u0995\u09cd\u09a4 \u09af\u09be \u0986\u09aa\u09a8\u09bf \u09af\u09c7 \u0993\u09af\u09bc\u09c7\u09ac\u09b8\u09be\u0987\u099f \u09ac\u09be \u0985\u09cd\u09af\u09be\u09aa \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u099b\u09c7\u09a8 \u09ac\u09be \u09b8\u09c7\u0987 \u09b8\u09c7\u09ac\u09be \u09aa\u09cd\u09b0\u09a6\u09be\u09a8 \u0995\u09b0\u099b\u09c7 ('\u0995\u09cb\u09ae\u09cd\u09aa\u09be\u09a8\u09bf')\u0964");
            text4.setText("\u098f\u099f\u09bf \u09a8\u09bf\u09af\u09bc\u09ae\u09be\u09ac\u09b2\u09c0 \u0985\u09a8\u09c1\u09af\u09be\u09af\u09bc\u09c0 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8\u09c0\u09af\u09bc \u098f\u09ac\u0982 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u0985\u09cd\u09af\u09be\u09aa\u0995\u09c7 \u09a8\u09bf\u09b0\u09be\u09aa\u09a6 \u09b0\u09be\u0996\u09c7\u0964 \u0986\u09aa\u09a8\u09bf \u09af\u09c7 \u09a4\u09a5\u09cd\u09af \u099c\u09ae\u09be \u09a6\u09bf\u099a\u09cd\u099b\u09c7\u09a8 \u09a4\u09be \u09b8\u09ac\u09b8\u09ae\u09af\u09bc \u09b8\u09c1\u09b0\u0995\u09cd\u09b7\u09bf\u09a4 \u098f\u09ac\u0982 \u09a8\u09bf\u09b0\u09be\u09aa\u09a6 \u09a5\u09be\u0995\u09c7\u0964 \u0986\u09b0\u0993 \u09ac\u09bf\u09b8\u09cd\u09a4\u09be\u09b0\u09bf\u09a4 \u099c\u09be\u09a8\u09a4\u09c7 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u0997\u09cb\u09aa\u09a8\u09c0\u09af\u09bc\u09a4\u09be \u09a8\u09c0\u09a4\u09bf \u09a6\u09c7\u0996\u09c1\u09a8\u0964");
            textOpenAc.setText("\u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \u09b8\u09c0\u09ae\u09be \u09b8\u09b0\u09be\u09a8\u09cb");
            passportText.setText("\u09aa\u09be\u09b8\u09aa\u09cb\u09b0\u09cd\u099f");
            nidText.setText("\u09a8\u09cd\u09af\u09be\u09b6\u09a8\u09be\u09b2 \u0986\u0987\u09a1\u09bf \u0995\u09be\u09b0\u09cd\u09a1");
            akamaText.setText("\u0986\u0995\u09be\u09ae\u09be");
        }


        //Clicks Part

        passportButton.setOnClickListener(v -> {
            // The choice is handed over through a static field rather than an Intent extra, so it
            // must be assigned before startActivity; it stays set after this screen is left and is
            // overwritten on the next tap.
            VerifyAgentActivity.authType = "PASSPORT";
            startActivity(new Intent(VerifyoneActivity.this, VerifyAgentActivity.class));
        });
        nidButton.setOnClickListener(v -> {
            VerifyAgentActivity.authType = "NID";
            startActivity(new Intent(VerifyoneActivity.this, VerifyAgentActivity.class));
        });
        // Each row starts a new VerifyAgentActivity without finishing this one, so Back returns
        // here to choose again.
        akamaButton.setOnClickListener(v -> {
            VerifyAgentActivity.authType = "AKAMA";
            startActivity(new Intent(VerifyoneActivity.this, VerifyAgentActivity.class));
        });

    }
}
