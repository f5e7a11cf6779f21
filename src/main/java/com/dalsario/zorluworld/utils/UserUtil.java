/*
 * Drives login by sending the email and password through LoginRequest while a progress indicator
 * shows. On success it stores the returned customer id, names, credentials, token and consent flag
 * in SettingsUtil, then asks IsValidRequest whether the account is validated. A "true" answer
 * opens MainActivity; otherwise ValidationFragment is pushed and opens MainActivity once it
 * reports onValid. Each callback fetches the current activity from the application singleton when
 * it runs, instead of keeping one from before the request.
 */
package com.dalsario.zorluworld.utils;

import android.content.Intent;

import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.IsValidRequest;
import com.dalsario.zorluworld.dataaccess.Customer.LoginRequest;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.fragments.welcome.ValidationFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the customer in, keeps the session, and goes on to phone validation or the main screen.
 */
public class UserUtil {

    /**
     * Starts the chain and returns at once, because the result arrives later in the listener.
     */
    public void LoginUser(final String p_email, final String p_password) {
        DalsarioWorld.getInstance().getActivity().startProgress();
        new LoginRequest(p_email, p_password, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                activity.stopProgress();
                // On failure the server's message is shown under the login title and nothing is
                // stored.
                if (!Success) {
                    activity.showAlert(activity.getResources().getString(R.string.login_title), Message, null);
                    return;
                }
                // The fields are copied into the shared User and saved before the token and Kvkk
                // flag are set. If a key is missing, JSONException ends the flow with no alert,
                // and any setters that already ran stay applied to the in-memory User.
                try {
                    JSONObject customer = new JSONObject(Data);
                    SettingsUtil settings = SettingsUtil.getInstance();
                    User user = settings.getUser();
                    user.setId(customer.getString("Id"));
                    user.setName(customer.getString("FirstName"));
                    user.setLastName(customer.getString("LastName"));
                    user.setEmail(p_email);
                    user.setPassword(p_password);
                    settings.Save();
                    SettingsUtil.setCustomerToken(customer.getString("CustomerToken"));
                    settings.setKvkk(customer.getBoolean("Kvkk"));
                    SettingsUtil.IsNoLogin = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Reached only when every field parsed.
                checkValid();
            }
        });
    }

    private void checkValid() {
        new IsValidRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                // Compares against the literal text "true"; any other answer, such as "false",
                // shows the validation screen.
                if (Data.equals("true")) {
                    openMain();
                } else {
                    // The listener passes a successful validation on to openMain.
                    activity.addFragmentToActivity(R.id.container, ValidationFragment.newInstance(new ValidationFragment.onValidationEventListener() {
                        @Override
                        public void onValid() {
                            openMain();
                        }
                    }, 0), true);
                }
            }
        });
    }

    private void openMain() {
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity, and finish() closes the
        // current activity so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
