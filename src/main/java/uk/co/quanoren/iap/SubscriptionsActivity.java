/*
 * Shows the subscriptions a user can buy or restore and turns a chosen one into a signed-in
 * account. Launch extras set the mode: in sign-in mode a purchased store subscription has its
 * receipt validated, otherwise an unpurchased one starts a store purchase that is then
 * acknowledged and validated. A successful validation yields a signing key handed to the account
 * manager, whose success finishes the activity. One lazily created, replayed repository feeds the
 * listing, purchase and acknowledgement flows, each of which works on the I/O scheduler, delivers
 * to the main thread and is held in a disposable container cleared on destroy.
 */
package uk.co.quanoren.iap;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;

import uk.co.quanoren.AndroidLogger;
import uk.co.quanoren.acs.AcsAccountManager;
import uk.co.quanoren.acs.AddAccountListener;
import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.network.OkAcsClient;
import uk.co.quanoren.acs.network.UserAgent;
import uk.co.quanoren.acs.session.AcsTokenType;
import uk.co.quanoren.acs.session.SigningKey;
import uk.co.quanoren.acs.signup.SignUpUrl;
import uk.co.quanoren.iap.IapAnalyticsBroadcasts.AnalyticsEvent;
import uk.co.quanoren.iap.IapAnalyticsBroadcasts.AnalyticsPath;
import uk.co.quanoren.iap.google.GoogleBillingObserver;
import uk.co.quanoren.iap.google.GoogleInAppBilling;
import uk.co.quanoren.iap.google.GooglePurchase;
import uk.co.quanoren.iap.receipts.ReceiptsValidationSuccess;
import uk.co.quanoren.iap.receipts.ReceiptsValidator;
import uk.co.quanoren.iap.subscriptions.GoogleInAppSubscription;
import uk.co.quanoren.iap.subscriptions.InAppSubscription;
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository;
import uk.co.quanoren.iap.subscriptions.RemoteInAppSubscriptionsRepository;
import uk.co.quanoren.iap.subscriptions.WebsiteBundleSubscription;
import uk.co.quanoren.iap.subscriptions.view.SubscriptionsView;
import uk.co.quanoren.parser.JsonParser;

import static uk.co.quanoren.iap.IapAnalyticsBroadcasts.AnalyticsEventOutcome.FAILURE;
import static uk.co.quanoren.iap.IapAnalyticsBroadcasts.AnalyticsEventOutcome.SUCCESS;
import static uk.co.quanoren.iap.IapAnalyticsBroadcasts.broadcastAnalytics;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.acknowledgePurchase;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.broadcastInAppValidationFailure;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.broadcastInAppValidationSuccess;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.broadcastRestorePurchaseFailure;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.broadcastRestorePurchaseSuccess;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.createPurchaseRequestFor;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.getWebsiteBundleSubscription;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.isGooglePlayAvailableFor;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.logPurchase;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.requestSigningKeyVia;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.retrieveAllSubscriptions;
import static uk.co.quanoren.iap.SubscriptionsActivityFunctions.showOnlyRelevantSubscriptions;
import static uk.co.quanoren.parser.ParserFactory.createJsonParser;

/**
 * Acts as its own view listener, subscription visitor, purchase listener and add-account listener,
 * so user actions and asynchronous results come back to methods of this class.
 */
public class SubscriptionsActivity extends Activity implements AddAccountListener,
        SubscriptionsView.Listener, InAppSubscription.Visitor, GoogleBillingObserver.GooglePurchaseListener {

  /**
   * Keys of the launch intent's extras: token type, package name, user agent and IAP environment
   * are required, while the sign-up URL and sign-in flag are read without a presence check.
   */
  public static final String EXTRA_USER_AGENT = "uk.co.quanoren.acs.EXTRA_USER_AGENT";
  public static final String EXTRA_PACKAGE_NAME = "uk.co.quanoren.acs.EXTRA_PACKAGE_NAME";
  public static final String EXTRA_TOKEN_TYPE = "uk.co.quanoren.acs.EXTRA_TOKEN_TYPE";
  public static final String EXTRA_SIGN_IN = "uk.co.quanoren.acs.EXTRA_SIGN_IN";
  public static final String EXTRA_SIGNUP_URL = "uk.co.quanoren.acs.EXTRA_SIGNUP_URL";
  public static final String EXTRA_IAP_ENVIRONMENT = "uk.co.quanoren.acs.EXTRA_IAP_ENVIRONMENT";
  private static final String TAG = SubscriptionsActivity.class.getSimpleName();
  /**
   * Stays null when Google Play was unavailable at creation, which onPostCreate and onDestroy use
   * to skip their work.
   */
  private CompositeDisposable disposables;
  private UserAgent userAgent;
  private AcsTokenType authTokenType;
  private String iapPackageName;
  private SignUpUrl signUpUrl;
  /**
   * Used both to open the interactive add-account screen and to add an account from a validated
   * signing key.
   */
  private AcsAccountManager sunPlusAccountManager;
  private JsonParser jsonParser;
  private String iapEnvironment;
  private SubscriptionsView subscriptionsView;
  /**
   * Replays the one remote repository to every flow that asks for it, so the remote fetch happens
   * at most once per activity instance.
   */
  private ReplaySubject<InAppSubscriptionsRepository> subscriptionsRepository;
  private AcsClient acsClient;
  /**
   * Turns a Google purchase into a signing key by validating it for the IAP environment.
   */
  private ReceiptsValidator receiptsValidator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the Play check, so a missing required extra throws at once whatever the device
    // state.
    getExtrasFrom(getIntent());
    // When Play services are missing, none of the fields below are created and no content view is
    // set; the check itself may show a resolution dialog.
    if (isGooglePlayAvailableFor(this)) {
      disposables = new CompositeDisposable();
      sunPlusAccountManager = AcsAccountManager.get(this);
      jsonParser = createJsonParser();
      // One unauthenticated client backs both the receipt validator and the remote repository
      // fetch; the validator factory is given it as the concrete OkAcsClient.
      acsClient = OkAcsClient.newUnauthenticatedInstance(userAgent, new AndroidLogger());
      receiptsValidator = ReceiptsValidator.newInstance(iapEnvironment, (OkAcsClient) acsClient, jsonParser);
      // The view can only be looked up after setContentView has inflated the layout, otherwise
      // findViewById finds nothing.
      setContentView(R.layout.acs__activity_subscriptions);
      subscriptionsView = findViewById(R.id.subscriptions);
    }
  }

  /**
   * Copies the launch extras into fields, throwing IllegalStateException for the first absent
   * required extra in the order token type, package name, user agent, environment.
   */
  private void getExtrasFrom(Intent intent) {
    if (!intent.hasExtra(EXTRA_TOKEN_TYPE)) {
      throw new IllegalStateException("One must provide Auth Token Type");
    }
    if (!intent.hasExtra(EXTRA_PACKAGE_NAME)) {
      throw new IllegalStateException("One must provide Package Name");
    }
    if (!intent.hasExtra(EXTRA_USER_AGENT)) {
      throw new IllegalStateException("One must provide User-Agent string");
    }
    if (!intent.hasExtra(EXTRA_IAP_ENVIRONMENT)) {
      throw new IllegalStateException("One must provide an IAP environment");
    }
    // The sign-up URL is optional and goes to SignUpUrl.from as read, which may be null.
    String signUpUrlString = intent.getStringExtra(EXTRA_SIGNUP_URL);
    signUpUrl = SignUpUrl.from(signUpUrlString);
    String tokenType = intent.getStringExtra(EXTRA_TOKEN_TYPE);
    authTokenType = AcsTokenType.from(tokenType);
    iapPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
    String userAgentExtra = intent.getStringExtra(EXTRA_USER_AGENT);
    userAgent = new UserAgent(userAgentExtra);
    iapEnvironment = intent.getStringExtra(EXTRA_IAP_ENVIRONMENT);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Nothing was set up in onCreate when Google Play is unavailable
    if (disposables == null) {
      return;
    }
    // Read once so the prepended website entry and the filter work from the same mode.
    boolean isSignIn = shouldSignIn();
    // The website entry comes first through startWith, then every store subscription; the filter
    // drops irrelevant ones and toList gathers the rest, so the view gets one list or one error;
    // for example, sign-in mode with one purchased and one unpurchased store subscription lists
    // the website entry and the purchased one.
    disposables.add(
            getSubscriptionsRepository()
                    .flatMap(getGoogleInAppBilling())
                    .flatMap(retrieveAllSubscriptions())
                    .startWith(getWebsiteBundleSubscription(isSignIn, signUpUrl, getResources()))
                    .filter(showOnlyRelevantSubscriptions(isSignIn))
                    .toList()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new InAppSubscriptionsObserver())
    );
  }

  /**
   * Creates the subject on the first call and subscribes it to the remote repository straight
   * away; later calls get the same subject, which replays the repository already received, or its
   * error, without a new request.
   */
  private Observable<InAppSubscriptionsRepository> getSubscriptionsRepository() {
    if (subscriptionsRepository == null) {
      subscriptionsRepository = ReplaySubject.create();
      RemoteInAppSubscriptionsRepository.newInstance(iapEnvironment, iapPackageName, jsonParser, acsClient)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(subscriptionsRepository);
    }
    return subscriptionsRepository;
  }

  /**
   * Returns a flatMap step that opens Google billing for a repository, bound to this activity and
   * the package name.
   */
  private Function<InAppSubscriptionsRepository, Observable<GoogleInAppBilling>> getGoogleInAppBilling() {
    return SubscriptionsActivityFunctions.getGoogleInAppBilling(this, iapPackageName);
  }

  /**
   * Read from the intent on every call; an absent flag means purchase mode.
   */
  private boolean shouldSignIn() {
    return getIntent().getBooleanExtra(EXTRA_SIGN_IN, false);
  }

  /**
   * Only a successful purchase is taken further; any other result is broadcast as a store failure
   * and logged with its state code.
   */
  @Override
  public void onGooglePurchase(GooglePurchase purchase) {
    if (purchase.isPurchaseSuccess()) {
      broadcastAnalytics(this, AnalyticsPath.PURCHASE, AnalyticsEvent.GOOGLE_STORE, SUCCESS);
      subscriptionsView.showThrobber();
      // Acknowledges the purchase with the store, logs it and validates it for a signing key; an
      // error at any of these steps is also broadcast as a validation failure before it reaches
      // the observer.
      disposables.add(
              getSubscriptionsRepository()
                      .flatMap(getGoogleInAppBilling())
                      .flatMap(acknowledgePurchase(purchase))
                      .doOnNext(logPurchase())
                      .flatMap(requestSigningKeyVia(receiptsValidator))
                      .doOnNext(broadcastInAppValidationSuccess(getApplicationContext(), AnalyticsPath.PURCHASE))
                      .doOnError(broadcastInAppValidationFailure(getApplicationContext(), AnalyticsPath.PURCHASE))
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribeWith(new CreateAccountFromSigningKeyObserver())
      );
    } else {
      broadcastAnalytics(this, AnalyticsPath.PURCHASE, AnalyticsEvent.GOOGLE_STORE, FAILURE);
      Log.e(TAG, "Impossible to complete the purchase: purchase state code = " + purchase.getPurchaseState());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (disposables != null) {
      // Flows run on while the screen is stopped, for example behind the store's purchase screen,
      // and end here. clear() disposes them but keeps the container usable, unlike dispose(),
      // which would reject later additions.
      disposables.clear();
    }
  }

  /**
   * Last step of both flows: the outcome is filed under restore or purchase by the sign-in flag,
   * then the activity closes.
   */
  @Override
  public void onAccountAdded(Account account) {
    broadcastAnalytics(getApplicationContext(), shouldSignIn() ? AnalyticsPath.RESTORE : AnalyticsPath.PURCHASE,
        AnalyticsEvent.ACS_AUTHENTICATION, SUCCESS);
    finish();
  }

  /**
   * Cancelling the add-account screen leaves the activity open and sends no analytics.
   */
  @Override
  public void onAddAccountCanceled() {
    // ignore this
  }

  @Override
  public void onAddAccountException(Exception e) {
    // Hides the throbber shown by the validation flows and logs the cause, leaving the activity
    // open.
    broadcastAnalytics(getApplicationContext(), shouldSignIn() ? AnalyticsPath.RESTORE : AnalyticsPath.PURCHASE, AnalyticsEvent.ACS_AUTHENTICATION, FAILURE);
    subscriptionsView.hideThrobber();
    Log.e(TAG, "Failed to add account", e);
  }

  /**
   * Double dispatch: the subscription calls back whichever visit overload matches its own type.
   */
  @Override
  public void onActionClicked(InAppSubscription subscription) {
    subscription.accept(this);
  }

  /**
   * Sign-in mode validates the receipt of an existing purchase; purchase mode starts a new store
   * purchase for this SKU and user.
   */
  @Override
  public void visit(GoogleInAppSubscription subscription) {
    if (shouldSignIn()) {
      startSignIn(subscription.getReceipt());
    } else {
      startPurchase(subscription.getSku(), subscription.getUserId());
    }
  }

  /**
   * Sign-in mode opens the account manager's sign-in screen; purchase mode opens the sign-up URL
   * in another app.
   */
  @Override
  public void visit(WebsiteBundleSubscription subscription) {
    if (shouldSignIn()) {
      navigateToSignIn(authTokenType, signUpUrl);
    } else {
      navigateToSignUp(signUpUrl);
    }
  }

  /**
   * Each outcome sends two broadcasts on the restore path, the Google store event and the in-app
   * validation event, both success or both failure.
   */
  private void startSignIn(GooglePurchase purchase) {
    subscriptionsView.showThrobber();
    disposables.add(
            receiptsValidator
                    .validate(purchase)
                    .doOnNext(broadcastRestorePurchaseSuccess(getApplicationContext()))
                    .doOnError(broadcastRestorePurchaseFailure(getApplicationContext()))
                    .doOnNext(broadcastInAppValidationSuccess(getApplicationContext(), AnalyticsPath.RESTORE))
                    .doOnError(broadcastInAppValidationFailure(getApplicationContext(), AnalyticsPath.RESTORE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new CreateAccountFromSigningKeyObserver())
    );
  }

  /**
   * Shows no throbber; the observer is given this activity as its purchase listener together with
   * the SKU being bought.
   */
  private void startPurchase(Sku sku, UserId userId) {
    disposables.add(
            getSubscriptionsRepository()
                    .flatMap(getGoogleInAppBilling())
                    .flatMap(createPurchaseRequestFor(this, sku, userId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new GoogleBillingObserver(this, sku))
    );
  }

  private void navigateToSignIn(AcsTokenType signInType, SignUpUrl url) {
    // Passes this activity both as the host of the add-account screen and as the listener for its
    // outcome.
    sunPlusAccountManager.startAddAccountUsingActivity(this, this, signInType.toString(), url);
  }

  private void navigateToSignUp(SignUpUrl url) {
    // An implicit VIEW intent, so whatever app handles the URI opens it while this activity stays
    // on the back stack.
    Intent intent = new Intent(Intent.ACTION_VIEW, url.asUri());
    startActivity(intent);
  }

  /**
   * Receives the single list made by toList, so onNext runs at most once per listing flow.
   */
  private class InAppSubscriptionsObserver extends DisposableObserver<List<InAppSubscription>> {
    @Override
    public void onError(Throwable e) {
      // Any failure in fetching the repository, opening billing or listing subscriptions shows one
      // retrieval error instead of a partial list.
      subscriptionsView.showError(R.string.acs__subscriptions_error_subscriptions_retrieval_failed);
    }

    @Override
    public void onNext(List<InAppSubscription> inAppSubscriptions) {
      subscriptionsView.updateWith(inAppSubscriptions, SubscriptionsActivity.this);
    }

    @Override
    public void onComplete() {
      // ignore this
    }
  }

  /**
   * Ends both validation flows: a received signing key starts account creation under the launch
   * token type, and its outcome comes back through the add-account callbacks.
   */
  private class CreateAccountFromSigningKeyObserver extends DisposableObserver<ReceiptsValidationSuccess> {
    @Override
    public void onError(Throwable e) {
      subscriptionsView.hideThrobber();
      // Hides the throbber shown when the flow began and shows a sign-in error; the activity stays
      // open.
      subscriptionsView.showError(R.string.acs__subscriptions_error_impossible_sign_in_using_subscription);
    }

    @Override
    public void onNext(ReceiptsValidationSuccess receiptsValidationSuccess) {
      SigningKey signingKey = receiptsValidationSuccess.getSigningKey();
      Log.i(TAG, "Signing key received");
      sunPlusAccountManager.startAddAccountUsingSigningKey(SubscriptionsActivity.this, authTokenType.toString(), signingKey);
    }

    @Override
    public void onComplete() {
      // Runs after onNext has started account creation, so the throbber goes away once validation
      // completes.
      subscriptionsView.hideThrobber();
    }
  }

}
