/*
 * Runs the login form inside an account-authenticator request. The entered credentials go to a
 * cookie loader, and its callbacks report success, local failure or remote failure back here. On
 * success the account is added or updated in AccountManager with the password and the cookie as
 * auth token, and the screen closes. On failure the error is shown and the form stays open. The
 * current LoginStatus is kept across recreation through saved state and is handed the activity in
 * finish(). Because the loader uses one fixed id, a loader that survives recreation is re-attached
 * in onCreate before the views are built.
 */
package uk.co.quanoren.acs.login;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RemoteViews;

import uk.co.quanoren.AndroidLogger;
import uk.co.quanoren.acs.AcsAccountAuthenticator;
import uk.co.quanoren.acs.AcsAccountManager;
import uk.co.quanoren.acs.BaseActivity;
import uk.co.quanoren.acs.R;
import uk.co.quanoren.acs.analytics.AcsAnalyticsBroadcasts;
import uk.co.quanoren.acs.analytics.AcsBroadcasts;
import uk.co.quanoren.acs.analytics.AcsEvent;
import uk.co.quanoren.acs.network.OkAcsClient;
import uk.co.quanoren.acs.session.AcsCookie;
import uk.co.quanoren.acs.session.AcsCookieCollected;
import uk.co.quanoren.acs.session.AcsCookieLocalFailure;
import uk.co.quanoren.acs.session.AcsCookieRemoteFailure;
import uk.co.quanoren.acs.session.AcsTokenType;
import uk.co.quanoren.acs.session.CookieLoader;
import uk.co.quanoren.acs.session.CookieLoaderCallbacks;
import uk.co.quanoren.acs.session.CreateSessionTask;
import uk.co.quanoren.acs.signup.SignUpUrl;
import uk.co.quanoren.parser.JsonParser;
import uk.co.quanoren.parser.ParserFactory;

public class AcsLoginActivity extends BaseActivity implements
        LoginView.Listener, CreateSessionTask.Listener {

    public static final String EXTRA_ACCOUNT_AUTHENTICATOR_RESPONSE = "uk.co.quanoren.acs.ACCOUNT_AUTHENTICATOR_RESPONSE";
    public static final String EXTRA_SIGNUP_URL = "uk.co.quanoren.acs.SIGNUP_URL";
    public static final String EXTRA_ACCOUNT_NAME = "uk.co.quanoren.acs.ACCOUNT_NAME";
    public static final String EXTRA_ACCOUNT_TYPE = "uk.co.quanoren.acs.ACCOUNT_TYPE";
    public static final String EXTRA_TOKEN_TYPE = "uk.co.quanoren.acs.TOKEN_TYPE";
    public static final String EXTRA_BACKGROUND_VIEW = "uk.co.quanoren.acs.BACKGROUND_VIEW";
    public static final String EXTRA_HEADER_VIEW = "uk.co.quanoren.acs.HEADER_VIEW";
    /**
     * Private and used only as the saved-instance-state key for currentStatus, never as an intent
     * extra.
     */
    private static final String EXTRA_STATUS = "uk.co.quanoren.acs.STATUS";

    private static final String TAG = AcsLoginActivity.class.getSimpleName();
    /**
     * One id serves both sign-in and re-attachment. LoaderManager.initLoader reuses a live loader
     * with the same id and ignores new args, so each result handler destroys it before another
     * sign-in can start.
     */
    private static final int LOADER_ID = R.id.acs__cookie_loader_id;

	private AccountManager accountManager;
	private LoginErrorDisplayer errorDisplayer;
    /**
     * Final, so it is built in the constructor and not in onCreate; the same callbacks, HTTP
     * client and parser serve every loader this instance starts or re-attaches.
     */
    private final CookieLoaderCallbacks loaderCallbacks;

    private LoginView loginView;

    /**
     * Starts as a canceled status and is replaced by a success or error status when a result
     * arrives; onSaveInstanceState persists it.
     */
    private LoginStatus currentStatus;

    public AcsLoginActivity() {
        AndroidLogger logger = new AndroidLogger();
        OkAcsClient httpClient = OkAcsClient.newInstance(AcsAccountAuthenticator.userAgent(), logger);
        JsonParser parser = ParserFactory.createJsonParser();
        this.loaderCallbacks = new CookieLoaderCallbacks(this, this, httpClient, parser);
    }

    @Override protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        accountManager = AccountManager.get(this);
        currentStatus = getLoginStatus(savedInstanceState);
        // Tells the calling AccountManager request that the authenticator is still working while
        // the form is shown.
        getAuthenticatorResponse().onRequestContinued();
        // Only a loader that already exists is re-attached, so a fresh start does not create one
        // without credentials.
        if (loaderNeedsToBeReAttached()) {
            reAttachCookieLoader();
        }
        setupViews();
        AcsAnalyticsBroadcasts.broadcastAnalytics(getApplicationContext(), AcsAnalyticsBroadcasts.AnalyticsEventType.SCREEN_TRACK, AcsAnalyticsBroadcasts.ScreenTrack.LOGIN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sign-up disables the form while the sign-up page is open; coming back enables it again.
        loginView.setEnabled(true);
        // The error state left by an earlier failed sign-in chooses which of the two display
        // events is sent.
        if(loginView.isInErrorState()) {
            AcsBroadcasts.broadcastAcsEvent(getApplicationContext(), AcsEvent.ON_LOGIN_FAILED_DISPLAYED);
        } else {
            AcsBroadcasts.broadcastAcsEvent(getApplicationContext(), AcsEvent.ON_LOGIN_DISPLAYED);
        }
    }

    /**
     * After recreation the status comes from the saved bundle; on a first start it is a canceled
     * status, so leaving before any result finishes with that status.
     */
    private LoginStatus getLoginStatus(Bundle savedInstanceState) {
        return savedInstanceState != null
                ? (LoginStatus) savedInstanceState.getParcelable(EXTRA_STATUS)
                : new LoginCanceledStatus(getAuthenticatorResponse());
	}

    private boolean loaderNeedsToBeReAttached() {
        Loader currentLoader = getLoaderManager().getLoader(LOADER_ID);
        return currentLoader != null;
    }

    private void reAttachCookieLoader() {
        // Null args are enough here because initLoader returns the existing loader and does not
        // read args for it.
        getLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);
    }

    private void setupViews() {
		setContentView(R.layout.acs__login_activity);

        loginView = findViewById(R.id.acs__login_form);
        loginView.updateWith(getAccountNameExtra(), getSignUpUrlExtra(), getIntentExtras(), this);

        errorDisplayer = LoginErrorDisplayer.from(loginView);
	}

    private SignUpUrl getSignUpUrlExtra() {
        return SignUpUrl.from(getIntentExtras().getString(EXTRA_SIGNUP_URL));
    }

    /**
     * Never returns null: a missing extras bundle becomes an empty one, so lookups such as the
     * sign-up URL simply yield null.
     */
    private Bundle getIntentExtras() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras : new Bundle(0);
    }

    /**
     * Shows progress, then starts the cookie loader with the credentials and the token type from
     * the intent; the result arrives in onSuccess, onLocalFailure or onRemoteFailure.
     */
    @Override public void onSignIn( String email, String password) {
        loginView.showProgress();
        AcsTokenType tokenType = AcsTokenType.from(getTokenTypeExtra());

        Bundle loaderArgs = CookieLoader.createBundle(email, password, tokenType);
        getLoaderManager().initLoader(LOADER_ID, loaderArgs, loaderCallbacks);
	}

	@Override public void onSignUp(SignUpUrl signUpUrl) {
        loginView.setEnabled(false);
        Intent intent = AcsAccountManager.createSignUpIntent(signUpUrl);
        startActivity(intent);
	}

    @Override public void onForgottenPassword() {
        Intent intent = createForgotPasswordActivityIntent();
        startActivity(intent);
    }

    private Intent createForgotPasswordActivityIntent() {
        Intent result = new Intent(this, ForgotPasswordActivity.class);
        Parcelable backgroundView = getBackgroundViewExtra();
        // The instanceof test also rejects null, so only real RemoteViews are forwarded; otherwise
        // ForgotPasswordActivity inflates its default layouts.
        if (backgroundView instanceof RemoteViews) {
            result.putExtra(EXTRA_BACKGROUND_VIEW, backgroundView);
        }
        Parcelable headerView = getHeaderViewExtra();
        if (headerView instanceof RemoteViews) {
            result.putExtra(EXTRA_HEADER_VIEW, headerView);
        }
        return result;
    }

    /**
     * Overridden so that the home button and the success path both run the current status hook
     * before the activity closes.
     */
    @Override public void finish () {
        currentStatus.onFinish(this);
		super.finish();
	}

    /**
     * Username and password are read back from the form, not from the result. An account with the
     * same name and type gets the new password, otherwise a new one is added with the result's
     * user data. In both cases the cookie string is stored as the auth token for the requested
     * token type before the success status is set and the screen finishes.
     */
    @Override public void onSuccess(AcsCookieCollected result) {
        AcsAnalyticsBroadcasts.broadcastAnalytics(getApplicationContext(), AcsAnalyticsBroadcasts.AnalyticsEventType.ACTION, AcsAnalyticsBroadcasts.Action.LOGIN_SUCCESSFUL_MANUAL);
        AcsBroadcasts.broadcastAcsEvent(getApplicationContext(), AcsEvent.ON_ACCOUNT_ADDED);
        getLoaderManager().destroyLoader(LOADER_ID);
		String email = loginView.getUsername();
		String accountType = getAccountTypeExtra();
		String password = loginView.getPassword();

        AcsCookie cookie = result.getCookie();

        Account account = getAccount(email, accountType);
        if (account != null) {
            Log.d(TAG, "Update account credentials: {type:" + accountType + ", " + result.toString() + "} (+cookie)"); //DO NOT LOG the password
            accountManager.setPassword(account, password);
        } else {
            Log.d(TAG, "Add new account: {type:" + accountType + ", " + result.toString() + "} (+cookie)"); //DO NOT LOG the password
            account = new Account(email, accountType);
            accountManager.addAccountExplicitly(account, password, result.getUserData());
        }

        accountManager.setAuthToken(account, getTokenTypeExtra(), cookie.toString());
        currentStatus = new LoginSuccessfulStatus(getAuthenticatorResponse(), account.name, account.type, cookie);
        onSignInFinished();
		finish();
	}

    /**
     * Linear scan over accounts of this type with an exact, case-sensitive name match; returns
     * null when none matches.
     */
    private Account getAccount(String email, String accountType) {
        for (Account account : accountManager.getAccountsByType(accountType)) {
            if (account.name.equals(email)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The form stays open: progress is hidden and the error shown. The status records the
     * exception so a later finish reports it, and destroying the loader lets the next sign-in
     * start a new request.
     */
    @Override public void onLocalFailure(AcsCookieLocalFailure result) {
        AcsAnalyticsBroadcasts.broadcastAnalytics(getApplicationContext(), AcsAnalyticsBroadcasts.AnalyticsEventType.ACTION, AcsAnalyticsBroadcasts.Action.LOGIN_FAILED);
        Log.d(TAG, "Local failure adding account: {type:" + getAccountTypeExtra() + ", " + result.toString() + "}"); //DO NOT LOG the password
        loginView.hideProgress();
        errorDisplayer.showError(result);
        currentStatus = new LoginLocalErrorStatus(getAuthenticatorResponse(), result.getException());
        onSignInFinished();
    }

    /**
     * Same flow as a local failure, except the status keeps the server's error message instead of
     * an exception.
     */
    @Override public void onRemoteFailure(AcsCookieRemoteFailure result) {
        AcsAnalyticsBroadcasts.broadcastAnalytics(getApplicationContext(), AcsAnalyticsBroadcasts.AnalyticsEventType.ACTION, AcsAnalyticsBroadcasts.Action.LOGIN_FAILED);
        Log.d(TAG, "Remote failure adding account: {type:" + getAccountTypeExtra() + ", " + result.toString() + "}"); //DO NOT LOG the password
        loginView.hideProgress();
        errorDisplayer.showError(result);
        currentStatus = new LoginRemoteErrorStatus(getAuthenticatorResponse(), result.getErrorMessage());
        onSignInFinished();
    }

    /**
     * Destroying the finished loader is what makes the next onSignIn's initLoader build a new
     * loader from fresh credentials instead of reusing the old one.
     */
    private void onSignInFinished() {
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(LOADER_ID);
    }

    @Override protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_STATUS, currentStatus);
    }

    private AccountAuthenticatorResponse getAuthenticatorResponse() {
		return getIntent().getParcelableExtra(EXTRA_ACCOUNT_AUTHENTICATOR_RESPONSE);
	}

	/**
	 * Home goes through finish(), so the current status hook still runs.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private String getAccountNameExtra() {
		return getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
	}

	private String getAccountTypeExtra() {
		return getIntent().getStringExtra(EXTRA_ACCOUNT_TYPE);
	}

	private String getTokenTypeExtra() {
		return getIntent().getStringExtra(EXTRA_TOKEN_TYPE);
	}

    private Parcelable getBackgroundViewExtra() {
        return getIntent().getParcelableExtra(EXTRA_BACKGROUND_VIEW);
    }

    private Parcelable getHeaderViewExtra() { return getIntent().getParcelableExtra(EXTRA_HEADER_VIEW); }
}
