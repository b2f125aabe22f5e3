package signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the screens that the outside sign-in services (Google's account chooser, Facebook's
 * login, Twitter's authorization) open for a result. A plain screen: the account to sign in with,
 * Sign in and Cancel. Sign in returns the account it is given (extra "account"); with no account
 * it returns an error (extra "error"); Cancel and back return a cancel.
 */
public class AccountScreen extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_ERROR = "error";

    /** The intent that opens this screen under the given title. */
    public static Intent intent(Activity activity, String title) {
        return new Intent(activity, AccountScreen.class).putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        final EditText account = new EditText(this);
        account.setHint("Account");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = account.getText().toString().trim();
                if (name.isEmpty()) {
                    setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_ERROR, "No account was given."));
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, name));
                }
                finish();
            }
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(title);
        root.addView(account);
        root.addView(signIn);
        root.addView(cancel);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "cancelled"));
        finish();
    }
}
