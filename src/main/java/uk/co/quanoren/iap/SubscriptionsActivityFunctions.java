/*
 * Supplies the steps SubscriptionsActivity chains into its reactive flows, each as a small RxJava
 * function, predicate, consumer or observable. The billing steps delegate to GoogleInAppBilling to
 * open billing, list subscriptions, acknowledge and request purchases, the receipt step delegates
 * to ReceiptsValidator, and the consumers send one analytics broadcast per signal. It also checks
 * Google Play services availability before the activity sets anything up. The class keeps no state
 * beyond constants, and each step holds only the values it captures.
 */
package uk.co.quanoren.iap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import uk.co.quanoren.acs.signup.SignUpUrl;
import uk.co.quanoren.iap.IapAnalyticsBroadcasts.AnalyticsEvent;
import uk.co.quanoren.iap.IapAnalyticsBroadcasts.AnalyticsEventOutcome;
import uk.co.quanoren.iap.IapAnalyticsBroadcasts.AnalyticsPath;
import uk.co.quanoren.iap.google.GoogleInAppBilling;
import uk.co.quanoren.iap.google.GooglePurchase;
import uk.co.quanoren.iap.google.GooglePurchases;
import uk.co.quanoren.iap.receipts.ReceiptsValidationSuccess;
import uk.co.quanoren.iap.receipts.ReceiptsValidator;
import uk.co.quanoren.iap.subscriptions.InAppSubscription;
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository;
import uk.co.quanoren.iap.subscriptions.WebsiteBundleSubscription;

import static uk.co.quanoren.iap.IapAnalyticsBroadcasts.broadcastAnalytics;

public final class SubscriptionsActivityFunctions {

  /**
   * Request code under which the Play services resolution dialog reports its result back to the
   * host activity.
   */
  public static final int GOOGLE_PLAY_AVAILABILITY_RESOLUTION_REQUEST_CODE = 57652;
  private static final String TAG = SubscriptionsActivityFunctions.class.getSimpleName();

  private SubscriptionsActivityFunctions() {
  }

  /**
   * Returns true only when Play services report SUCCESS; any other code is handled, possibly with
   * a dialog, and yields false.
   */
  public static boolean isGooglePlayAvailableFor(Activity activity) {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    int errorCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
    if (errorCode != ConnectionResult.SUCCESS) {
      onGooglePlayAvailabilityError(errorCode, activity);
      return false;
    } else {
      return true;
    }
  }

  private static void onGooglePlayAvailabilityError(int errorCode, Activity activity) {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    Log.w(TAG, "isGooglePlayServicesAvailable: " + errorCode);
    // User-resolvable codes, such as an outdated Play services install, get the platform dialog;
    // any other code is only logged with its error text.
    if (googleApiAvailability.isUserResolvableError(errorCode)) {
      googleApiAvailability.showErrorDialogFragment(activity, errorCode, GOOGLE_PLAY_AVAILABILITY_RESOLUTION_REQUEST_CODE);
    } else {
      Log.w(TAG, "Not able to Google Play availability (errorCode: " + errorCode + ", msg: " +
              googleApiAvailability.getErrorString(errorCode) + ")");
    }
  }

  /**
   * Captures context and package name, so each repository emitted upstream opens a billing
   * instance of its own.
   */
  static Function<InAppSubscriptionsRepository, Observable<GoogleInAppBilling>> getGoogleInAppBilling(
          final Context context,
          final String iapPackageName
  ) {
    return new Function<InAppSubscriptionsRepository, Observable<GoogleInAppBilling>>() {
      @Override
      public Observable<GoogleInAppBilling> apply(InAppSubscriptionsRepository subscriptionsRepository) {
        return GoogleInAppBilling.newInstanceForBilling(context, iapPackageName, subscriptionsRepository);
      }
    };
  }

  /**
   * Emits the website entry in sign-in mode, and in purchase mode only when a sign-up URL was
   * supplied; for example, purchase mode with SignUpUrl.NONE emits nothing and completes, leaving
   * only store subscriptions in the listing.
   */
  static Observable<InAppSubscription> getWebsiteBundleSubscription(
          final boolean shouldSignIn,
          final SignUpUrl signUpUrl,
          final Resources resources
  ) {
    return Observable.create(new ObservableOnSubscribe<InAppSubscription>() {
      @Override
      public void subscribe(ObservableEmitter<InAppSubscription> emitter) {
        if (shouldSignIn) {
          emitter.onNext(WebsiteBundleSubscription.newInstance(resources, shouldSignIn));
        } else if (!SignUpUrl.NONE.equals(signUpUrl)) {
          // the fact of having to test against None for a getter is unpleasant,
          // it hides quick failing I think
          emitter.onNext(WebsiteBundleSubscription.newInstance(resources, shouldSignIn));
        }
        // Completes in every branch, which startWith needs before it subscribes to the store
        // subscriptions.
        emitter.onComplete();
      }
    });
  }

  /**
   * Website entries always pass; store subscriptions pass only when their purchased state matches
   * the mode, so in purchase mode a purchased one gives false == true and is dropped, while
   * sign-in mode keeps it for restoring.
   */
  static Predicate<InAppSubscription> showOnlyRelevantSubscriptions(final boolean shouldSignIn) {
    return new Predicate<InAppSubscription>() {
      @Override
      public boolean test(InAppSubscription inAppSubscription) {
        if (inAppSubscription instanceof WebsiteBundleSubscription) {
          return true;
        }
        return shouldSignIn == inAppSubscription.isPurchased();
      }
    };
  }

  /**
   * Adapts GoogleInAppBilling.retrieveAllSubscriptions into a flatMap step that flattens each
   * billing instance into its subscriptions.
   */
  static Function<GoogleInAppBilling, Observable<InAppSubscription>> retrieveAllSubscriptions() {
    return new Function<GoogleInAppBilling, Observable<InAppSubscription>>() {
      @Override
      public Observable<InAppSubscription> apply(GoogleInAppBilling googleInAppBilling) {
        return googleInAppBilling.retrieveAllSubscriptions();
      }
    };
  }

  /**
   * Captures the purchase so the acknowledgement can run once billing is available, emitting
   * whatever the acknowledgement emits.
   */
  static Function<GoogleInAppBilling, Observable<GooglePurchase>> acknowledgePurchase(final GooglePurchase purchase) {
    return new Function<GoogleInAppBilling, Observable<GooglePurchase>>() {
      @Override
      public Observable<GooglePurchase> apply(GoogleInAppBilling googleInAppBilling) {
        return googleInAppBilling.acknowledgePurchase(purchase);
      }
    };
  }

  /**
   * Logs each purchase that passes through and leaves the stream unchanged.
   */
  static Consumer<GooglePurchase> logPurchase() {
    return new Consumer<GooglePurchase>() {
      @Override
      public void accept(GooglePurchase googlePurchase) {
        Log.i(TAG, "Purchase: " + googlePurchase);
      }
    };
  }

  /**
   * The error itself is ignored; only the path given as iapType varies the broadcast.
   */
  static Consumer<Throwable> broadcastInAppValidationFailure(final Context context, final String iapType) {
    return new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        broadcastAnalytics(context, iapType, AnalyticsEvent.ACS_IN_APP_VALIDATION, AnalyticsEventOutcome.FAILURE);
      }
    };
  }

  /**
   * Sends one validation-success broadcast per emitted result, ignoring its content.
   */
  static Consumer<ReceiptsValidationSuccess> broadcastInAppValidationSuccess(final Context context, final String iapType) {
    return new Consumer<ReceiptsValidationSuccess>() {
      @Override
      public void accept(ReceiptsValidationSuccess receiptsValidationSuccess) {
        broadcastAnalytics(context, iapType, AnalyticsEvent.ACS_IN_APP_VALIDATION, AnalyticsEventOutcome.SUCCESS);
      }
    };
  }

  /**
   * Restore outcomes are reported as the Google store event, always on the restore path.
   */
  static Consumer<Throwable> broadcastRestorePurchaseFailure(final Context context) {
    return new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        broadcastAnalytics(context, AnalyticsPath.RESTORE, AnalyticsEvent.GOOGLE_STORE, AnalyticsEventOutcome.FAILURE);
      }
    };
  }

  static Consumer<ReceiptsValidationSuccess> broadcastRestorePurchaseSuccess(final Context context) {
    return new Consumer<ReceiptsValidationSuccess>() {
      @Override
      public void accept(ReceiptsValidationSuccess receiptsValidationSuccess) {
        broadcastAnalytics(context, AnalyticsPath.RESTORE, AnalyticsEvent.GOOGLE_STORE, AnalyticsEventOutcome.SUCCESS);
      }
    };
  }

  /**
   * Validates each acknowledged purchase; subscribeOn puts the validation request on the I/O
   * scheduler whatever thread the purchase arrives on.
   */
  static Function<GooglePurchase, Observable<ReceiptsValidationSuccess>> requestSigningKeyVia(final ReceiptsValidator receiptsValidator) {
    return new Function<GooglePurchase, Observable<ReceiptsValidationSuccess>>() {
      @Override
      public Observable<ReceiptsValidationSuccess> apply(GooglePurchase googlePurchase) {
        return receiptsValidator.validate(googlePurchase)
          .subscribeOn(Schedulers.io());
      }
    };
  }

  /**
   * Captures activity, SKU and user so billing can launch the store purchase screen on that
   * activity once billing is available.
   */
  static Function<GoogleInAppBilling, Observable<GooglePurchases>> createPurchaseRequestFor(
          final Activity activity,
          final Sku sku,
          final UserId userId
  ) {
    return new Function<GoogleInAppBilling, Observable<GooglePurchases>>() {
      @Override
      public Observable<GooglePurchases> apply(GoogleInAppBilling googleInAppBilling) {
        return googleInAppBilling.requestNewPurchase(activity, sku, userId);
      }
    };
  }
}
