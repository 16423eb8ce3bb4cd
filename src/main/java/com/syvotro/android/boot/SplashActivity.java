/*
 * Gates entry to the app on privacy-policy consent: it initializes the app config, then either
 * forwards straight to the main screen when consent was recorded earlier or reveals the consent
 * layout. The consent text carries two tappable spans that open the policy pages in a web view. A
 * checkbox toggles the agree button, agreeing records consent and moves on, and declining just
 * closes the screen.
 */
package com.syvotro.android.boot;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvotro.android.boot.config.AppConfig;
import com.syvotro.android.boot.webview.WebViewActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Initialized before the consent check at the end of this method reads from it.
        AppConfig.getInstance().init(this);

        ConstraintLayout layout = findViewById(R.id.activity_splash_layout);
        TextView tvPrivacyTip = findViewById(R.id.tv_privacy_tip);
        Button btnAgree = findViewById(R.id.piece_auth_privacy_policy_agree);
        Button btnDisagree = findViewById(R.id.piece_auth_privacy_policy_disagree);
        CheckBox checkBox = findViewById(R.id.privacy_policy_check);
        // Agreeing is only possible while the box is ticked, and unticking disables the button
        // again.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btnAgree.setEnabled(isChecked);
        });

        SpannableString spannableString = new SpannableString("阅读并同意《隐私政策》和《用户协议》");
        // Span 5 to 11 (end exclusive) covers 《隐私政策》, which is characters 5 through 10 of the
        // 18-character text, so rewording the sentence means moving both span ranges.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://canteen.example/other/jczs_ys.html");
                startActivity(intent);
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#22C0FF"));
                textPaint.setUnderlineText(false);
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Span 12 to 18 covers 《用户协议》 and ends exactly at the string length of 18, so the text
        // cannot be shortened without adjusting this range.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://canteen.example/other/jczs_yh.html");
                startActivity(intent);
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#22C0FF"));
                textPaint.setUnderlineText(false);
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans are drawn but do not react to taps.
        tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance()); // 使链接可点击
        tvPrivacyTip.setText(spannableString);
        tvPrivacyTip.setHighlightColor(Color.TRANSPARENT); // 点击后的颜色

        // Consent is recorded before the main screen opens, so the next launch skips this layout;
        // finish removes the splash screen from the back stack.
        btnAgree.setOnClickListener(v -> {
            AppConfig.getInstance().authPrivacyPolicy(true);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        });

        // Declining records nothing, so the consent layout appears again on the next launch.
        btnDisagree.setOnClickListener(v -> {
            finish();
        });

        // The listeners are wired first, but when consent already exists the layout stays hidden
        // and the user is forwarded at once.
        if (AppConfig.getInstance().isAuthPrivacyPolicy()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }
}
