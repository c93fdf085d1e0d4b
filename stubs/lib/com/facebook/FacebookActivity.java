// Stand-in for the Facebook SDK login screen: there is no login service, so it is a plain form (email,
// first name, last name). "Log in" finishes RESULT_OK with what was typed as the profile (extras "id",
// "email", "first_name", "last_name"; the id is made from the email); leaving it finishes cancelled.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FacebookActivity extends Activity {

    EditText email, firstName, lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        email = field(form, "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        firstName = field(form, "First name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastName = field(form, "Last name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(v -> logIn());
        form.addView(logIn);
        setContentView(form);
        setResult(RESULT_CANCELED);
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine();
        form.addView(field);
        return field;
    }

    private void logIn() {
        String typedEmail = email.getText().toString().trim();
        // Any typed text is accepted, even blank fields. The SDK's login screen returns a token
        // issued by the service, not data the user typed.
        setResult(RESULT_OK, new Intent()
                .putExtra("id", Integer.toHexString(typedEmail.toLowerCase().hashCode()))
                .putExtra("email", typedEmail)
                .putExtra("first_name", firstName.getText().toString().trim())
                .putExtra("last_name", lastName.getText().toString().trim()));
        finish();
    }
}
