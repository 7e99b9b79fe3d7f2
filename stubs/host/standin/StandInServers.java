// Starts the stand-in servers on this machine: one HTTPS server on 127.0.0.1:443 for the hosts the code names
// (the sign-in, IAP and whitelist hosts, which the hosts file given with -Djdk.net.hosts.file points here), with a
// certificate made for them that this JVM is told to trust, and the plain file host for puzzle zips.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandInServers {
    private static StandInServers running;

    public final SignInServer signIn = new SignInServer();
    public final IapServer iap = new IapServer(signIn);
    public final WhitelistServer whitelist = new WhitelistServer();
    public final FileHost files;

    private StandInServers() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName(SignInServer.HOST)
                .addSubjectAlternativeName("thetimes.co.uk")
                .addSubjectAlternativeName(IapServer.HOST)
                .addSubjectAlternativeName(WhitelistServer.HOST)
                .build();
        trust(certificate.certificate());
        MockWebServer https = new MockWebServer();
        https.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
        https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
                if (host.equals(SignInServer.HOST)) return signIn.dispatch(request);
                if (host.equals(IapServer.HOST)) return iap.dispatch(request);
                if (host.equals(WhitelistServer.HOST)) return whitelist.dispatch(request);
                return new MockResponse().setResponseCode(404);
            }
        });
        https.start(InetAddress.getByName("127.0.0.1"), 443);
        files = new FileHost();
    }

    /** Starts the servers once for this JVM and returns them. */
    public static synchronized StandInServers start() {
        if (running == null) {
            try {
                running = new StandInServers();
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in servers could not start", e);
            }
        }
        return running;
    }

    /** Makes the certificate this JVM's trust store, for OkHttp and for HttpsURLConnection. */
    private static void trust(Certificate certificate) throws Exception {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stand-in", certificate);
        File file = File.createTempFile("stand-in-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, "stand-in".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(
                (java.security.cert.X509Certificate) certificate).build();
        SSLContext.setDefault(client.sslContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
    }
}
