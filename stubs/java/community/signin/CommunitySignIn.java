package community.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.naver.plug.core.LoginManager2;

/**
 * Stand-in for the community's sign-in service, which the game hands to the plug-in as its login
 * delegate. It shows a plain sign-in screen (a name, Sign in, Cancel); signing in makes the token
 * "member-&lt;name&gt;", which the community server stand-in takes as that member. Cancel and an
 * empty name sign nobody in.
 */
public class CommunitySignIn implements LoginManager2.LoginDelegate {
    private SharedPreferences preferences;

    @Override
    public void init(Context context) {
        preferences = context.getSharedPreferences("community.signin", Context.MODE_PRIVATE);
    }

    @Override
    public String getUserId() {
        return preferences == null ? null : preferences.getString("userId", null);
    }

    @Override
    public void setUserId(String userId) {
        preferences.edit().putString("userId", userId).apply();
    }

    @Override
    public String getToken() {
        return preferences == null ? null : preferences.getString("token", null);
    }

    @Override
    public void setToken(String token) {
        preferences.edit().putString("token", token).apply();
    }

    @Override
    public void logout() {
        preferences.edit().clear().apply();
    }

    @Override
    public void login(Context context, String nClick) {
        loginWithListener(context, nClick, null);
    }

    @Override
    public void loginWithListener(Context context, String nClick, final LoginManager2.LoginListener listener) {
        final EditText name = new EditText(context);
        name.setHint("Name");
        new AlertDialog.Builder(context).setTitle("Sign in to the community").setView(name)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String user = name.getText().toString().trim();
                        if (!user.isEmpty()) {
                            setUserId(user);
                            setToken("member-" + user);
                        }
                        // The listener hears only whether a name was typed: no account or password
                        // is checked, so any non-empty name signs in.
                        answer(listener, !user.isEmpty());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(listener, false);
                    }
                })
                .show();
    }

    private static void answer(LoginManager2.LoginListener listener, boolean loggedIn) {
        if (listener != null) {
            listener.onLoggedIn(loggedIn);
        }
    }
}
