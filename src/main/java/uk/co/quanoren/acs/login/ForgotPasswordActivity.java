/*
 * Shows a forgotten-password screen that sends a reset request through a support-library loader
 * and passes the result to its view. The header and background come from RemoteViews that the
 * login screen forwards in the intent; when absent, default layouts are inflated. The view drives
 * the flow through its listener. onSendRequest builds loader args from string resources plus the
 * entered email and starts the loader, and onResetDatasourceNeeded destroys it so the next request
 * starts fresh.
 */
package uk.co.quanoren.acs.login;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import uk.co.quanoren.acs.BaseActivity;
import uk.co.quanoren.acs.R;
import uk.co.quanoren.acs.analytics.AcsAnalyticsBroadcasts;
import uk.co.quanoren.acs.analytics.AcsBroadcasts;
import uk.co.quanoren.acs.analytics.AcsEvent;

public class ForgotPasswordActivity  extends BaseActivity implements LoaderManager.LoaderCallbacks, ForgotPasswordView.Listener {

    private static final int LOADER_ID = R.id.acs__forgot_password_loader_id;

    /**
     * These three keys only carry values from buildLoaderArgs to onCreateLoader.
     */
    private static final String BUNDLE_KEY_RESET_URL = "uk.co.quanoren.acs.reset_url";
    private static final String BUNDLE_KEY_REDIRECT_URL = "uk.co.quanoren.acs.redirect_url";
    private static final String BUNDLE_KEY_EMAIL = "uk.co.quanoren.acs.email";

    private ForgotPasswordView forgotPasswordView;

    @Override protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acs__forgot_password_activity);
        forgotPasswordView = findViewById(R.id.acs__forgot_password);
        forgotPasswordView.setListener(this);
        updateWith(getIntentExtras());
        AcsAnalyticsBroadcasts.broadcastAnalytics(getApplicationContext(),AcsAnalyticsBroadcasts.AnalyticsEventType.SCREEN_TRACK,AcsAnalyticsBroadcasts.ScreenTrack.FORGOTTEN_PASSWORD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AcsBroadcasts.broadcastAcsEvent(getApplicationContext(), AcsEvent.ON_FORGOT_PASSWORD_DISPLAYED);
    }

    private Bundle getIntentExtras() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras : new Bundle(0);
    }

    public void updateWith(Bundle intentExtras) {
        setupBackgroundView(intentExtras);
        setupHeader(intentExtras);
    }

    private void setupBackgroundView(Bundle intentExtras) {
        ViewGroup backgroundContainer = findViewById(R.id.acs__forgot_password_background_container);
        Parcelable backgroundView = intentExtras.getParcelable(AcsLoginActivity.EXTRA_BACKGROUND_VIEW);
        setupRemoteView(backgroundView, backgroundContainer, R.layout.acs__login_background_default);
    }

    private void setupHeader(Bundle intentExtras) {
        ViewGroup headerContainer = findViewById(R.id.acs__forgot_password_header_container);
        Parcelable headerView = intentExtras.getParcelable(AcsLoginActivity.EXTRA_HEADER_VIEW);
        setupRemoteView(headerView, headerContainer, R.layout.acs__login_header_default);
    }

    /**
     * apply inflates the RemoteViews for this context with the container as parent, and the result
     * is then added. Null or any other type falls back to the default layout, which is attached
     * directly by inflate, so no addView is needed.
     */
    private void setupRemoteView(Parcelable remoteView, ViewGroup container, int defaultLayout) {
        if (remoteView instanceof RemoteViews) {
            container.addView(((RemoteViews) remoteView).apply(this, container));
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(defaultLayout, container, true);
        }
    }

    /**
     * Unlike the login screen, this falls through to super after finishing instead of returning
     * true.
     */
    @Override public boolean onOptionsItemSelected (MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The bundle is the one built by buildLoaderArgs, because startPasswordResetRequestLoader is
     * the only place the loader is started.
     */
    @Override public Loader onCreateLoader (int i, Bundle bundle) {
        String resetUrl = bundle.getString(BUNDLE_KEY_RESET_URL);
        String redirectUrl = bundle.getString(BUNDLE_KEY_REDIRECT_URL);
        String email = bundle.getString(BUNDLE_KEY_EMAIL);
        return new ResetPasswordRequestTaskLoader(this, resetUrl, redirectUrl, email);
    }

    @Override public void onLoadFinished (Loader loader, Object resultObj) {
        // The cast relies on this activity only ever creating ResetPasswordRequestTaskLoader.
        ResetPasswordRequestTaskLoader.Result result = (ResetPasswordRequestTaskLoader.Result) resultObj;
        forgotPasswordView.updateAfterResult(result);
    }

    @Override public void onLoaderReset (Loader loader) {
        loader.cancelLoad();
    }

    @Override public void onResetDatasourceNeeded () {
        destroyLoader();
    }

    private void destroyLoader() {
        getSupportLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override public void onSendRequest (String email) {
        startPasswordResetRequestLoader(email);
        AcsAnalyticsBroadcasts.broadcastAnalytics(getApplicationContext(),AcsAnalyticsBroadcasts.AnalyticsEventType.SCREEN_TRACK,AcsAnalyticsBroadcasts.ScreenTrack.EMAIL_SUBMITTED);
    }

    private void startPasswordResetRequestLoader(String email) {
        Bundle extras = buildLoaderArgs(email);
        // initLoader reuses a loader that still exists under this id and ignores the new email, so
        // a fresh request needs onResetDatasourceNeeded first; startLoading is called explicitly
        // on the returned loader.
        getSupportLoaderManager().initLoader(LOADER_ID, extras, this).startLoading();
    }

    private Bundle buildLoaderArgs(String email) {
        // Capacity of three matches the three keys put below.
        Bundle extras = new Bundle(3);
        extras.putString(BUNDLE_KEY_RESET_URL, getString(R.string.acs__reset_password_url));
        extras.putString(BUNDLE_KEY_REDIRECT_URL, getString(R.string.acs__redirect_after_password_reset_url));
        extras.putString(BUNDLE_KEY_EMAIL, email);
        return extras;
    }


}
