// Stand-in for the third-party sign-in screen (WeChat, QQ, ...; outside code, a host that can't be had here): the user
// types the account of the type asked ("type" extra) and authorizes; the screen answers RESULT_OK with an OauthResult
// (extra "oauth_result": that account as the open id and a fresh access token), or RESULT_CANCELED with a message there.
package com.sankuai.meituan.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class OauthLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String type = getIntent().getStringExtra("type");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with " + type);
        final EditText account = new EditText(this);
        account.setId(android.R.id.edit);
        account.setHint(type + " account");
        Button authorize = new Button(this);
        authorize.setId(android.R.id.button1);
        authorize.setText("Authorize");
        authorize.setOnClickListener(v -> {
            String openId = account.getText().toString().trim();
            if (!TextUtils.isEmpty(openId)) {
                answer(RESULT_OK, new OauthResult(type, UUID.randomUUID().toString(), openId));
            }
        });
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> answer(RESULT_CANCELED, null));
        layout.addView(title);
        layout.addView(account);
        layout.addView(authorize);
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        answer(RESULT_CANCELED, null);
    }

    private void answer(int resultCode, OauthResult result) {
        Intent data = new Intent();
        if (result != null) {
            data.putExtra("oauth_result", result);
        } else {
            data.putExtra("oauth_result", "Authorization cancelled");
        }
        setResult(resultCode, data);
        finish();
    }
}
