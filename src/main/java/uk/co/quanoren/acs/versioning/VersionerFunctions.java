/*
 * Supplies the RxJava operators that Versioner chains into its pipelines. They unpack a whitelist
 * into entries, match entries to installed packages by name and signature hash, and resolve
 * authenticator services through PackageManager. They then filter services and read the version
 * int from service metadata, reducing the versions to their maximum. Each factory returns a new
 * anonymous instance that holds only the arguments it was given.
 */
package uk.co.quanoren.acs.versioning;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

final class VersionerFunctions {
    
    /**
     * Metadata key under which each authenticator service declares its SDK version as an int.
     */
    private static final String VERSION_METADATA_KEY = "uk.co.quanoren.acs.version";
    
    public static Function<Whitelist, Observable<WhitelistEntry>> extractEntriesFromWhitelist() {
        return new Function<Whitelist, Observable<WhitelistEntry>>() {
            @Override
            public Observable<WhitelistEntry> apply(Whitelist whitelist) {
                return Observable.fromIterable(whitelist.getEntries());
            }
        };
    }
    
    /**
     * Used with firstOrError to find the whitelist entry for one specific package.
     */
    public static Predicate<WhitelistEntry> onlyWhitelistEntriesMatching(final String packageName, final SignatureChecker signatureChecker) {
        return new Predicate<WhitelistEntry>() {
            @Override
            public boolean test(WhitelistEntry whitelistEntry) {
                return isAppMatchingWhitelistEntry(whitelistEntry, packageName, signatureChecker);
            }
        };
    }
    
    public static Function<WhitelistEntry, String> extractPackageNameFromWhitelistEntry() {
        return new Function<WhitelistEntry, String>() {
            @Override
            public String apply(WhitelistEntry whitelistEntry) {
                return whitelistEntry.getPackageName();
            }
        };
    }
    
    /**
     * setPackage limits resolution to the given package. A null result means the package has no
     * authenticator service, and throwing here fails the whole pipeline.
     */
    public static Function<String, ResolveInfo> queryAuthenticatorInfo(final PackageManager packageManager) {
        return new Function<String, ResolveInfo>() {
            @Override
            public ResolveInfo apply(String packageName) {
                Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
                intent.setPackage(packageName);
                ResolveInfo result = packageManager.resolveService(intent, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_META_DATA);
                if (result == null) {
                    throw new IllegalStateException("The package doesn't contain an authenticator");
                }
                return result;
            }
        };
    }
    
    public static Function<ResolveInfo, ServiceInfo> extractAcsAuthenticatorFromResolveInfo() {
        return new Function<ResolveInfo, ServiceInfo>() {
            @Override
            public ServiceInfo apply(ResolveInfo resolveInfo) {
                return resolveInfo.serviceInfo;
            }
        };
    }
    
    /**
     * The package name is compared first, so the signature check runs only for a package whose
     * name matches the entry.
     */
    public static boolean isAppMatchingWhitelistEntry(WhitelistEntry whitelistEntry, String packageName, SignatureChecker signatureChecker) {
        // We only accept a resolveInfo if it's in the whitelist, signed with the right signature
        return whitelistEntry.getPackageName().equals(packageName) && signatureChecker.isPackageSignedWithKey(packageName, whitelistEntry.getSignatureHash());
    }
    
    /**
     * Scans the installed services linearly and returns the first one matching the entry. When
     * none matches, it returns an empty ResolveInfo instead of null, because RxJava 2 rejects null
     * values in map; onlyNonEmptyResolveInfos removes these placeholders later.
     */
    public static Function<WhitelistEntry, ResolveInfo> makeEmptyAllEntriesNotInWhitelist(final List<ResolveInfo> resolveInfoList, final SignatureChecker signatureChecker) {
        return new Function<WhitelistEntry, ResolveInfo>() {
            @Override
            public ResolveInfo apply(WhitelistEntry whitelistEntry) {
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    if (isAppMatchingWhitelistEntry(whitelistEntry, resolveInfo.serviceInfo.packageName, signatureChecker)) {
                        return resolveInfo;
                    }
                }
                return new ResolveInfo();
            }
        };
    }
    
    public static Predicate<ResolveInfo> onlyNonEmptyResolveInfos() {
        return new Predicate<ResolveInfo>() {
            @Override
            public boolean test(ResolveInfo resolveInfo) {
                return Versioner.isValid(resolveInfo);
            }
        };
    }
    
    public static Predicate<ServiceInfo> onlyEnabledServices() {
        return new Predicate<ServiceInfo>() {
            @Override
            public boolean test(ServiceInfo serviceInfo) {
                return Versioner.isAcsSdkEnabledIn(serviceInfo);
            }
        };
    }
    
    /**
     * Excludes our own package, so our version is never counted as one found in another app.
     */
    public static Predicate<ServiceInfo> onlyServicesNotIn(final String packageName) {
        return new Predicate<ServiceInfo>() {
            @Override
            public boolean test(ServiceInfo serviceInfo) {
                return !serviceInfo.packageName.equals(packageName);
            }
        };
    }
    
    public static Function<ServiceInfo, Integer> extractSdkVersionFromServiceInfo() {
        return new Function<ServiceInfo, Integer>() {
            @Override
            public Integer apply(ServiceInfo serviceInfo) {
                return getVersionFromMetaData(serviceInfo);
            }
        };
    }
    
    /**
     * Keeps the larger of the running maximum and the next item. For example, with seed 0 and
     * items 3, 7, 5 the running value goes 3, 7, 7.
     */
    public static BiFunction<Integer, Integer, Integer> accumulateNewestVersionNumber() {
        return new BiFunction<Integer, Integer, Integer>() {
            @Override
            public Integer apply(Integer max, Integer item) {
                if (item > max) {
                    return item;
                }
                return max;
            }
        };
    }
    
    /**
     * Reads metaData, which the queries here request through GET_META_DATA. A missing key or a
     * non-int value yields SDK_VERSION_NONE.
     */
    public static int getVersionFromMetaData(ServiceInfo serviceInfo) {
        return serviceInfo.metaData.getInt(VERSION_METADATA_KEY, Versioner.SDK_VERSION_NONE);
    }
}
