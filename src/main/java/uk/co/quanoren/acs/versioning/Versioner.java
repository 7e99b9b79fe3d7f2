/*
 * Decides whether this app's own account authenticator service should stay active. It compares the
 * SDK version in that service's metadata with versions declared by other installed authenticator
 * apps that are listed in the whitelist and pass a signature check. The whitelist comes from
 * WhitelistProvider, and the operators in each pipeline come from VersionerFunctions. Each public
 * query runs its RxJava pipeline synchronously: it materializes the pipeline and blocks for the
 * first notification, turning an empty result into a default value and other errors into a
 * RuntimeException. The enable and disable methods switch the packages-changed receiver and the
 * authenticator service together, in that order.
 */
package uk.co.quanoren.acs.versioning;

import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import io.reactivex.Notification;
import io.reactivex.Observable;

import java.util.List;
import java.util.NoSuchElementException;

import uk.co.quanoren.Utils;
import uk.co.quanoren.acs.AcsAuthenticatorService;
import uk.co.quanoren.acs.network.UserAgent;

import static uk.co.quanoren.acs.versioning.VersionerFunctions.accumulateNewestVersionNumber;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.extractAcsAuthenticatorFromResolveInfo;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.extractEntriesFromWhitelist;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.extractPackageNameFromWhitelistEntry;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.extractSdkVersionFromServiceInfo;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.getVersionFromMetaData;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.makeEmptyAllEntriesNotInWhitelist;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.onlyEnabledServices;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.onlyNonEmptyResolveInfos;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.onlyServicesNotIn;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.onlyWhitelistEntriesMatching;
import static uk.co.quanoren.acs.versioning.VersionerFunctions.queryAuthenticatorInfo;

public class Versioner {
	
	/**
	 * Returned when the version metadata key or our own component is missing. It also seeds the
	 * max-reduction, so with no qualifying other app the newest "other" version is 0.
	 */
	static final int SDK_VERSION_NONE = 0;
	
	static final String ACS_PACKAGE_NAME_PREFIX = "uk.co.quanoren.acs";
	
	private static final String TAG = Versioner.class.getSimpleName();
	
	private final PackageManager packageManager;
	private final WhitelistProvider whitelistProvider;
	private final ComponentName ourAuthenticatorName;
	private final ComponentName ourPackagesReceiverName;
	private final SignatureChecker signatureChecker;
	
	/**
	 * Both component names point into this app's own package, and the signature checker shares the
	 * same PackageManager.
	 */
	public Versioner(Context context, UserAgent userAgent) {
		whitelistProvider = new WhitelistProvider(context, userAgent);
		packageManager = context.getPackageManager();
		ourAuthenticatorName = getAccountManagerServiceComponentName(context);
		ourPackagesReceiverName = getPackagesChangedReceiverComponentName(context);
		signatureChecker = SignatureChecker.from(packageManager);
	}
	
	private static ComponentName getAccountManagerServiceComponentName(Context context) {
		return new ComponentName(context, AcsAuthenticatorService.class);
	}
	
	private static ComponentName getPackagesChangedReceiverComponentName(Context context) {
		return new ComponentName(context, PackagesChangedAcsReceiver.class);
	}
	
	/**
	 * Reads only the component's enabled flag as carried by the ServiceInfo.
	 */
	public static boolean isAcsSdkEnabledIn(ServiceInfo serviceInfo) {
		return serviceInfo.enabled;
	}
	
	/**
	 * A placeholder built with new ResolveInfo() has a null serviceInfo, so it fails here and is
	 * dropped by onlyNonEmptyResolveInfos.
	 */
	public static boolean isValid(ResolveInfo resolveInfo) {
		ServiceInfo serviceInfo = resolveInfo.serviceInfo;
		return serviceInfo != null && isValid(serviceInfo);
	}
	
	/**
	 * Both the package name and the service class name must be non-empty.
	 */
	public static boolean isValid(ServiceInfo serviceInfo) {
		return !Utils.isEmpty(serviceInfo.packageName) && !Utils.isEmpty(serviceInfo.name);
	}
	
	/**
	 * Takes the first whitelist entry whose package name equals packageName and whose signature
	 * hash matches the installed package, then resolves that package's authenticator service. The
	 * call blocks the calling thread while the whitelist is fetched, which may involve the remote
	 * source.
	 */
	public ServiceInfo getAuthenticatorInfoFromPackage(String packageName) {
		Notification<ServiceInfo> notification = whitelistProvider.fetchWhitelist()
				.flatMap(extractEntriesFromWhitelist())
				.filter(onlyWhitelistEntriesMatching(packageName, signatureChecker))
				.firstOrError()
				.toObservable()
				.map(extractPackageNameFromWhitelistEntry())
				.map(queryAuthenticatorInfo(packageManager))
				.map(extractAcsAuthenticatorFromResolveInfo())
				.materialize()
				.blockingFirst();
		// materialize turns an error into a notification value, so blockingFirst returns it here
		// instead of throwing.
		if (notification.isOnError()) {
			Throwable error = notification.getError();
			// firstOrError raises NoSuchElementException when no entry matches. Any other error is
			// wrapped and rethrown, such as queryAuthenticatorInfo's IllegalStateException for a
			// package without an authenticator.
			if (!(error instanceof NoSuchElementException)) {
				Log.w(TAG, "Unable to retrieve authenticator information for package " + packageName, error);
				throw new RuntimeException(error);
			}
			// A blank ServiceInfo signals that no whitelisted, correctly signed package matched.
			return new ServiceInfo();
		} else if (notification.isOnComplete()) {
			throw new IllegalStateException("SDK version retrieval did not emit any value");
		} else {
			return notification.getValue();
		}
	}
	
	/**
	 * The service must have been fetched with GET_META_DATA for its version to be read. If our own
	 * component cannot be found, our version counts as 0, so any positive version wins.
	 */
	public boolean isNewerAcsSdkVersionAvailableIn(ServiceInfo serviceInfo) {
		int sdkVersion = getVersionFromMetaData(serviceInfo);
		int ourSdkVersion = getAcsSdkVersion(packageManager, ourAuthenticatorName);
		return sdkVersion > ourSdkVersion;
	}
	
	/**
	 * Because reduce always emits its seed, NoSuchElementException here can only come from the
	 * whitelist fetch finding no source. In that case there is nothing to compare and the answer
	 * is false.
	 */
	public boolean isNewerAcsSdkVersionAvailableElsewhere() {
		String ourPackageName = ourAuthenticatorName.getPackageName();
		Notification<Integer> sdkVersion = getNewestEnabledAcsSdkVersionInOtherApps(packageManager, whitelistProvider, signatureChecker, ourPackageName)
				.materialize()
				.blockingFirst();
		if (sdkVersion.isOnError()) {
			Throwable error = sdkVersion.getError();
			if (!(error instanceof NoSuchElementException)) {
				Log.e(TAG, "Unable to retrieve newest available SDK version", error);
				throw new RuntimeException(error);
			}
			return false;
		} else if (sdkVersion.isOnComplete()) {
			throw new IllegalStateException("Available SDK version retrieval did not emit any value");
		} else {
			// For example, other apps at versions 3 and 5 reduce to 5; if our version is 4, then 4
			// < 5 gives true.
			return getAcsSdkVersion(packageManager, ourAuthenticatorName) < sdkVersion.getValue();
		}
	}
	
	/**
	 * GET_DISABLED_COMPONENTS lets our version still be read after disableOurAcsAccountManager has
	 * switched the service off.
	 */
	private static int getAcsSdkVersion(PackageManager packageManager, ComponentName ourAuthenticator) {
		try {
			ServiceInfo serviceInfo = packageManager.getServiceInfo(ourAuthenticator, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_META_DATA);
			return getVersionFromMetaData(serviceInfo);
		} catch (PackageManager.NameNotFoundException ignore) {
			return SDK_VERSION_NONE;
		}
	}
	
	/**
	 * Installed authenticator services, including disabled ones, are queried once up front. Each
	 * whitelist entry then maps to the first installed service matching its package and signature,
	 * or to a placeholder. Placeholders, disabled services and our own package are dropped, and
	 * the remaining versions reduce to their maximum. Several entries naming the same package
	 * yield the same service more than once, which does not change the maximum.
	 */
	private static Observable<Integer> getNewestEnabledAcsSdkVersionInOtherApps(final PackageManager packageManager, WhitelistProvider whitelistProvider, final SignatureChecker signatureChecker, final String ourPackageName) {
		final List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT), PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_META_DATA);
		return whitelistProvider.fetchWhitelist()
				.flatMap(extractEntriesFromWhitelist())
				.map(makeEmptyAllEntriesNotInWhitelist(resolveInfoList, signatureChecker))
				.filter(onlyNonEmptyResolveInfos())
				.map(extractAcsAuthenticatorFromResolveInfo())
				.filter(onlyEnabledServices())
				.filter(onlyServicesNotIn(ourPackageName))
				.map(extractSdkVersionFromServiceInfo())
				.reduce(SDK_VERSION_NONE, accumulateNewestVersionNumber())
				.toObservable();
	}
	
	/**
	 * The receiver is switched before the authenticator, both here and in
	 * enableOurAcsAccountManager.
	 */
	public void disableOurAcsAccountManager() {
		setComponentEnabledSettingIfNecessary(ourPackagesReceiverName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		setComponentEnabledSettingIfNecessary(ourAuthenticatorName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
	}
	
	public void enableOurAcsAccountManager() {
		setComponentEnabledSettingIfNecessary(ourPackagesReceiverName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		setComponentEnabledSettingIfNecessary(ourAuthenticatorName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
	}
	
	/**
	 * The write is skipped when the current state already equals the requested one. A component
	 * never set reports COMPONENT_ENABLED_STATE_DEFAULT, so enabling it still writes an explicit
	 * ENABLED. DONT_KILL_APP keeps our process running after the change.
	 */
	private void setComponentEnabledSettingIfNecessary(ComponentName componentName, int setting) {
		if (setting != packageManager.getComponentEnabledSetting(componentName)) {
			packageManager.setComponentEnabledSetting(componentName, setting, PackageManager.DONT_KILL_APP);
		}
	}
}
