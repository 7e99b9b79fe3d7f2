// Stand-in for the part of Android's account service that Robolectric lacks: addAccount and getAuthToken go to the
// authenticator service the app's manifest declares for the account type (read from its authenticator XML), on a
// background thread as in the system's own process; an intent the authenticator returns is launched from the
// caller's activity, and the result it reports completes the call. Adding or removing an account is broadcast as
// LOGIN_ACCOUNTS_CHANGED, as the system does. Used by the start and by the tests.
package standin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Implements(AccountManager.class)
public class AuthenticatorAccountManager extends ShadowAccountManager {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Implementation
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return new Call(activity, callback, handler) {
            @Override
            void start(IAccountAuthenticator authenticator) throws Exception {
                // Options reach the authenticator as given, or empty when null; Android also adds
                // the caller's package name to them, and the system adds the caller's uid and pid,
                // which this stub leaves out.
                authenticator.addAccount(this, accountType, authTokenType, requiredFeatures, options == null ? new Bundle() : options);
            }
        }.run(accountType);
    }

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return authToken(account, authTokenType, options, activity, callback, handler);
    }

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        // notifyAuthFailure is ignored here: an intent from the authenticator only comes back in
        // the result, while Android, when the flag is set, also posts a notification for it.
        return authToken(account, authTokenType, options, null, callback, handler);
    }

    private AccountManagerFuture<Bundle> authToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return new Call(activity, callback, handler) {
            @Override
            void start(IAccountAuthenticator authenticator) throws Exception {
                authenticator.getAuthToken(this, account, authTokenType, options == null ? new Bundle() : options);
            }
        }.run(account.type);
    }

    @Implementation
    protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        boolean added = super.addAccountExplicitly(account, password, userdata);
        if (added) accountsChanged();
        return added;
    }

    @Implementation
    protected AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
        AccountManagerFuture<Boolean> removed = super.removeAccount(account, callback, handler);
        // The broadcast goes out on every call, even when no account was removed, whereas Android
        // sends it only when an account is actually removed.
        accountsChanged();
        return removed;
    }

    private static void accountsChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
    }

    /** The authenticator service of the app that declares this account type. */
    private static IAccountAuthenticator bindAuthenticator(String accountType) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName());
        for (ResolveInfo resolved : context.getPackageManager().queryIntentServices(intent, android.content.pm.PackageManager.GET_META_DATA)) {
            ServiceInfo service = resolved.serviceInfo;
            if (accountType.equals(declaredAccountType(context, service))) {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> serviceClass = (Class<? extends android.app.Service>) Class.forName(service.name);
                android.app.Service instance = Robolectric.buildService(serviceClass, intent).create().get();
                return IAccountAuthenticator.Stub.asInterface(instance.onBind(intent));
            }
        }
        throw new AuthenticatorException("No authenticator for " + accountType);
    }

    private static String declaredAccountType(Context context, ServiceInfo service) throws Exception {
        XmlResourceParser parser = service.loadXmlMetaData(context.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
        if (parser == null) return null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("account-authenticator")) {
                int resource = parser.getAttributeResourceValue(ANDROID, "accountType", 0);
                return resource != 0 ? context.getString(resource) : parser.getAttributeValue(ANDROID, "accountType");
            }
        }
        return null;
    }

    /** One call to the authenticator, answered through IAccountAuthenticatorResponse as the system answers it. */
    private abstract static class Call extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        private final Activity activity;
        private final AccountManagerCallback<Bundle> callback;
        private final Handler handler;
        private final CountDownLatch done = new CountDownLatch(1);
        private Bundle result;
        private Exception failure;
        private boolean cancelled;

        Call(Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            this.activity = activity;
            this.callback = callback;
            this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
        }

        abstract void start(IAccountAuthenticator authenticator) throws Exception;

        Call run(String accountType) {
            // The authenticator takes calls only from the holder of this permission: the system, here this piece.
            org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
            // Android makes the service on its main thread; the calls reach it on a binder thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    IAccountAuthenticator authenticator = bindAuthenticator(accountType);
                    new Thread(() -> {
                        try {
                            start(authenticator);
                        } catch (Exception e) {
                            finish(null, e);
                        }
                    }, "account-authenticator").start();
                } catch (Exception e) {
                    finish(null, e);
                }
            });
            return this;
        }

        @Override
        public void onResult(Bundle bundle) {
            Intent intent = bundle == null ? null : bundle.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null && activity != null) {
                // The system starts the authenticator's screen from the caller's activity; it answers later.
                handler.post(() -> Robolectric.buildActivity(intentClass(intent), intent).setup());
            } else if (bundle != null && bundle.getInt(AccountManager.KEY_ERROR_CODE, -1) > 0 && intent == null) {
                onError(bundle.getInt(AccountManager.KEY_ERROR_CODE), bundle.getString(AccountManager.KEY_ERROR_MESSAGE));
            } else {
                finish(bundle, null);
            }
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            if (code == AccountManager.ERROR_CODE_CANCELED) {
                finish(null, new OperationCanceledException(message));
            } else if (code == AccountManager.ERROR_CODE_NETWORK_ERROR) {
                finish(null, new IOException(message));
            } else {
                finish(null, new AuthenticatorException(message));
            }
        }

        private static Class<? extends Activity> intentClass(Intent intent) {
            try {
                return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private synchronized void finish(Bundle bundle, Exception exception) {
            if (done.getCount() == 0) return;
            result = bundle;
            failure = exception;
            done.countDown();
            if (callback != null) handler.post(() -> callback.run(this));
        }

        @Override
        public synchronized boolean cancel(boolean mayInterruptIfRunning) {
            if (done.getCount() == 0) return false;
            cancelled = true;
            finish(null, new OperationCanceledException());
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            // This waits at most 60 seconds and then throws OperationCanceledException, and it may
            // be called on the main thread; Android's getResult waits without a limit and throws
            // IllegalStateException when called on the main thread before the result is ready.
            return getResult(60, TimeUnit.SECONDS);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                if (!done.await(timeout, unit)) throw new OperationCanceledException("Timed out");
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            if (failure instanceof OperationCanceledException) throw (OperationCanceledException) failure;
            if (failure instanceof IOException) throw (IOException) failure;
            if (failure instanceof AuthenticatorException) throw (AuthenticatorException) failure;
            if (failure != null) throw new AuthenticatorException(failure);
            return result;
        }
    }
}
