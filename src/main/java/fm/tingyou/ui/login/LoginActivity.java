/*
 * Shows the login screen by placing a LoginFragment in the container on the first creation. It
 * uses the platform fragment manager, so LoginFragment must be a platform fragment, not a support
 * one.
 */
package fm.tingyou.ui.login;

import android.os.Bundle;

import fm.tingyou.R;
import fm.tingyou.ui.BaseActivity;

/**
 * Hosts LoginFragment, which finishes this activity once the login succeeds.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On recreation the framework restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new LoginFragment())
                    .commit();
        }
    }
}
