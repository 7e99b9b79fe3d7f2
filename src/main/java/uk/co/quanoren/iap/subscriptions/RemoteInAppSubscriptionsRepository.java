/*
 * Loads the list of subscription propositions from the server and answers SKU and marketing-text
 * queries from that in-memory copy. newInstance returns an Observable that, when subscribed, sends
 * a GET to the propositions URL and parses the body. It emits a repository only if at least one
 * proposition came back; otherwise it signals NoSubscriptionsException, and I/O errors arrive as
 * NetworkException. The queries then stream over the stored propositions array with RxJava
 * operators and make no further requests.
 */
package uk.co.quanoren.iap.subscriptions;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import uk.co.quanoren.Utils;
import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.network.AcsRequest;
import uk.co.quanoren.acs.network.AcsResponse;
import uk.co.quanoren.acs.network.NetworkException;
import uk.co.quanoren.acs.network.SimpleAcsRequest;
import uk.co.quanoren.iap.Sku;
import uk.co.quanoren.parser.JsonParser;

public class RemoteInAppSubscriptionsRepository implements InAppSubscriptionsRepository {

    /**
     * Parsed server response; newInstance only passes in one whose array is non-null and
     * non-empty.
     */
    private final GsonPropositions details;

    RemoteInAppSubscriptionsRepository(GsonPropositions details) {
        this.details = details;
    }

    public static Observable<InAppSubscriptionsRepository> newInstance(final String environment, final String packageName, final JsonParser jsonParser, final AcsClient acsClient) {
        return Observable.fromCallable(new Callable<InAppSubscriptionsRepository>() {
            @Override public InAppSubscriptionsRepository call() throws Exception {
                InputStream inputStream = null;
                try {
                    // The URL object is turned into a string and parsed again by fetchFrom; a
                    // MalformedURLException there is an IOException, so it also becomes a
                    // NetworkException.
                    AcsResponse acsResponse = fetchFrom(PropositionsUri.from(environment, packageName).asURL().toString(), acsClient);
                    // A status outside 200 to 399 is treated as having no subscriptions, not as a
                    // network error.
                    if (isSuccess(acsResponse.getCode())) {
                        inputStream = acsResponse.getInputStream();
                        GsonPropositions propositions = jsonParser.fromJson(inputStream, GsonPropositions.class);
                        // A null result, a missing array and an empty array all end in
                        // NoSubscriptionsException, so subscribers never receive a repository with
                        // nothing to offer.
                        if (propositions != null
                                && propositions.propositions != null
                                && propositions.propositions.length != 0) {
                            return new RemoteInAppSubscriptionsRepository(propositions);
                        } else throw new NoSubscriptionsException();
                    } else throw new NoSubscriptionsException();
                } catch (IOException e) {
                    throw new NetworkException(e);
                } finally {
                    // Runs on every path, including thrown exceptions; inputStream is still null
                    // here when the status check fails or the fetch throws.
                    Utils.closeSilently(inputStream);
                }
            }
        });
    }

    private static AcsResponse fetchFrom(String url, AcsClient acsClient) throws IOException {
        AcsRequest request = SimpleAcsRequest.newGetRequest(new URL(url));
        return acsClient.perform(request);
    }

    @Override public Observable<Sku> getPurchasableSkus() {
        // Emits one Sku per proposition in array order; duplicate product ids give duplicate SKUs.
        return getGsonSubscriptionDetails()
                .map(extractSkuFromDetail());
    }

    private Observable<GsonSubscriptionDetail> getGsonSubscriptionDetails() {
        // Wraps the single stored object, drops it if its array is null, then flattens the array
        // into one emission per proposition.
        return Observable.just(details)
                .filter(nonNullPropositions())
                .flatMap(gsonSubscriptionDetails());
    }

    private static Function<GsonSubscriptionDetail, Sku> extractSkuFromDetail() {
        return new Function<GsonSubscriptionDetail, Sku>() {
            @Override
            public Sku apply(GsonSubscriptionDetail detail) {
                return Sku.from(detail.productId);
            }
        };
    }

    /**
     * Emits nothing when no proposition matches the SKU, and one item per match when several share
     * a product id.
     */
    @Override public Observable<InAppSubscriptionExtraDetails> getExtraDetailsFor(Sku sku) {
        return getGsonSubscriptionDetails()
                .filter(onlyDetailsFor(sku))
                .map(asInAppSubscriptionExtraDetails());
    }

    private Function<GsonPropositions, Observable<GsonSubscriptionDetail>> gsonSubscriptionDetails() {
        return new Function<GsonPropositions, Observable<GsonSubscriptionDetail>>() {
            @Override
            public Observable<GsonSubscriptionDetail> apply(GsonPropositions propositions) {
                return Observable.fromArray(propositions.propositions);
            }
        };
    }

    private Predicate<GsonPropositions> nonNullPropositions() {
        return new Predicate<GsonPropositions>() {
            @Override
            public boolean test(GsonPropositions propositions) {
                // Guards the flatMap, since Observable.fromArray rejects a null array.
                return propositions.propositions != null;
            }
        };
    }

    private static Predicate<GsonSubscriptionDetail> onlyDetailsFor(final Sku sku) {
        return new Predicate<GsonSubscriptionDetail>() {
            @Override
            public boolean test(GsonSubscriptionDetail detail) {
                // Each product id is wrapped with Sku.from and compared with Sku.equals against
                // the requested sku.
                return sku.equals(Sku.from(detail.productId));
            }
        };
    }

    private static Function<GsonSubscriptionDetail, InAppSubscriptionExtraDetails> asInAppSubscriptionExtraDetails() {
        return new Function<GsonSubscriptionDetail, InAppSubscriptionExtraDetails>() {
            @Override
            public InAppSubscriptionExtraDetails apply(GsonSubscriptionDetail detail) {
                // shortMarketingMessage, longMarketingMessage and purchaseButtonText become the
                // short, long and button texts, in that order.
                return new InAppSubscriptionExtraDetails(detail.shortMarketingMessage, detail.longMarketingMessage, detail.purchaseButtonText);
            }
        };
    }

    private static boolean isSuccess(int code) {
        // Accepts 2xx and 3xx statuses: for example, 200 and 304 pass, while 404 and 500 do not.
        return code >= 200 && code < 400;
    }

    private static class GsonPropositions {
        @SerializedName("propositions")
        GsonSubscriptionDetail[] propositions;
    }

    private static class GsonSubscriptionDetail {
        /**
         * The appStorePropositionId JSON field serves as the store product id, and every Sku here
         * is built from it.
         */
        @SerializedName("appStorePropositionId")
        String productId;
        @SerializedName("shortMarketingMessage")
        String shortMarketingMessage;
        @SerializedName("longMarketingMessage")
        String longMarketingMessage;
        @SerializedName("purchaseButtonText")
        String purchaseButtonText;
    }

}
