/*
 * Activity that shows the user's referral code, read from the my_referral key of the
 * loancreditpoint preferences, and offers ways to pass it on: copying it to the clipboard, sending
 * an invitation text through WhatsApp, Facebook Messenger, an email chooser or any share target,
 * and opening the app's store page to rate it. All click handlers are wired in onCreate and
 * capture the code read there, so a value changed later in preferences is seen only when the
 * activity is created again. onclick_back ends the activity.
 */
package com.garriro.farmsnow.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.garriro.farmsnow.AppUtils.HomeCustomTextView;
import com.garriro.farmsnow.AppUtils.HomeCustomTextView1;
import com.garriro.farmsnow.R;

public class ShareFragment extends AppCompatActivity {

    public HomeCustomTextView referralText;
    public HomeCustomTextView1 rateUsText;
    public LinearLayout referralLayout;
    public CardView whatsAppCard, facebookCard,mailCard,moreCard;
    public TextView referralCodeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_share);

        referralCodeText = (TextView) findViewById(R.id.txtReferralCode);
        referralText = (HomeCustomTextView) findViewById(R.id.txtReferral);
        rateUsText = (HomeCustomTextView1) findViewById(R.id.txtRateUs);
        referralLayout = (LinearLayout) findViewById(R.id.linearReferral);
        whatsAppCard = (CardView) findViewById(R.id.linearWhatsApp);
        facebookCard = (CardView) findViewById(R.id.linearFacebook);
        mailCard =  (CardView) findViewById(R.id.linearMail);
        moreCard = (CardView) findViewById(R.id.linearMore);

        // Read once; every click handler below closes over this final value instead of reading
        // preferences again.
        final String referralCode = getSharedPreferences("loancreditpoint", MODE_PRIVATE).getString("my_referral", "");

        referralCodeText.setText("" + referralCode);
        // The store link is built from the package name, so for package com.garriro.farmsnow it
        // ends in details?id=com.garriro.farmsnow; this on-screen text uses single line breaks and
        // no closing line, unlike the shared messages below.
        referralText.setText("Hey,Earn Real Money by Stock Bonus app.\nHere is my Referral Code "
                + referralCode + "\n"+ "https://play.google.com/store/apps/details?id=" + getPackageName());

        rateUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The market scheme is handled by an installed store app; when none handles it,
                // startActivity throws ActivityNotFoundException and the catch opens the same page
                // over http instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store page opens in a new task of its own each time and is not kept in the
                // back stack once the user leaves it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        referralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text shown in the code view, which was set from referralCode, under
                // the label code.
                ClipData clip = ClipData.newPlainText("code", referralCodeText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShareFragment.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });
        whatsAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent whatsapp = new Intent(Intent.ACTION_SEND);
                whatsapp.setType("text/plain");
                // Restricting the intent to this package means only WhatsApp may receive it; if it
                // is not installed, startActivity throws and the catch shows a toast instead.
                whatsapp.setPackage("com.whatsapp");
                whatsapp.putExtra(Intent.EXTRA_TEXT, "Hey,Earn Real Money by Stock Bonus app.\n\nHere is my Referral Code "
                        + referralCode + "\n\n"+ "https://play.google.com/store/apps/details?id=" + getPackageName()+ "\n\nTry it.");
                try {
                    startActivity(whatsapp);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareFragment.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SENDTO with a mailto URI and empty address lets only email apps answer, leaving
                // the recipient for the user to fill in; the subject is the app name.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "Hey,Earn Real Money by Stock Bonus app.\n\nHere is my Referral Code "
                        + referralCode + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nTry it.");

                try {
                    startActivity(Intent.createChooser(intent, "Send email..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareFragment.this, "Mail have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        facebookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebook = new Intent(Intent.ACTION_SEND);
                facebook.setType("text/plain");
                // Limited to Facebook Messenger, with the same not-installed toast fallback as
                // WhatsApp.
                facebook.setPackage("com.facebook.orca");
                facebook.putExtra(Intent.EXTRA_TEXT, "Hey,Earn Real Money by Stock Bonus app.\n\nHere is my Referral Code "
                        + referralCode + "\n\n"+ "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nTry it.");
                try {
                    startActivity(facebook);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareFragment.this, "Facebook Messenger have not been installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No package and no try: the chooser lists every app that accepts text/plain, and
                // the subject extra is fixed text.
                Intent more = new Intent(android.content.Intent.ACTION_SEND);
                more.setType("text/plain");
                more.putExtra(Intent.EXTRA_SUBJECT, "Stock Bonus");
                more.putExtra(Intent.EXTRA_TEXT, "Hey,Earn Real Money by Stock Bonus app.\n\nHere is my Referral Code "
                        + referralCode + "\n\n"+ "https://play.google.com/store/apps/details?id=" + getPackageName()+ "\n\nTry it.");
                startActivity(Intent.createChooser(more, "Share via"));
            }
        });

    }

    /**
     * Public and taking a View, the signature a layout's android:onClick needs.
     */
    public void onclick_back(View v){
        finish();
    }

}
