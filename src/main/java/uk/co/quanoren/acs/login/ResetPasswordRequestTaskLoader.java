/*
 * Sends a password-reset request in the background and turns the outcome into a Result. Each start
 * forces a load, which returns ERROR_OFFLINE without touching the network when no connection is
 * up. Otherwise it POSTs a form-encoded body carrying the redirect URL and the email address to
 * the reset URL over HTTPS. Any IOException, including a non-200 reply, becomes ERROR_UNKNOWN, and
 * the connection is disconnected in every case.
 */
package uk.co.quanoren.acs.login;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

class ResetPasswordRequestTaskLoader extends AsyncTaskLoader<ResetPasswordRequestTaskLoader.Result> {

  private final String emailAddress;

  private final String resetPasswordUrl;

  private final String redirectUrl;

  /**
   * %1$s takes the encoded redirect URL and %2$s the encoded email address.
   */
  private final static String FORMAT_REQUEST_FIELDS =
      "gotoUrl=%1$s&username=%2$s&Submit=Submit";

  public ResetPasswordRequestTaskLoader(Context context, String resetPasswordUrl,
      String redirectUrl, String emailAddress) {
    super(context);
    this.resetPasswordUrl = resetPasswordUrl;
    this.redirectUrl = redirectUrl;
    this.emailAddress = emailAddress;
  }

  @Override
  protected void onStartLoading() {
    super.onStartLoading();
    // Forcing a load on every start means each start sends a new request; no earlier result is
    // delivered instead.
    forceLoad();
  }

  @Override
  public Result loadInBackground() {
    if (isOffline()) {
      return Result.ERROR_OFFLINE;
    }

    return submitPasswordResetRequest();
  }

  private boolean isOffline() {
    NetworkDetector detector = new NetworkDetector(getContext());
    return !detector.isDataConnectionAvailable();
  }

  private Result submitPasswordResetRequest() {
    HttpsURLConnection connection = null;
    try {
      connection = createConnection(resetPasswordUrl);
      String contentString = generateFields(redirectUrl, emailAddress);
      sendPasswordResetRequest(connection, contentString);
    } catch (IOException e) {
      return Result.ERROR_UNKNOWN;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    // Reached only when connecting, writing and the 200 check all succeeded.
    return Result.SUCCESS;
  }

  private String generateFields(String redirectUrl, String emailAddress)
      throws UnsupportedEncodingException {
    return String.format(FORMAT_REQUEST_FIELDS, encodeField(redirectUrl),
        encodeField(emailAddress));
  }

  // Form-encodes a field value so it cannot add or alter request fields
  private static String encodeField(String value) throws UnsupportedEncodingException {
    return value == null ? null : URLEncoder.encode(value, "UTF-8");
  }

  public enum Result {
    SUCCESS, ERROR_UNKNOWN, ERROR_OFFLINE
  }

  private static HttpsURLConnection createConnection(final String serverUrl)
      throws IOException {
    URL url = new URL(serverUrl);
    // The URL must use https; for any other scheme the cast throws ClassCastException, which the
    // IOException catch does not cover.
    HttpsURLConnection connection = (HttpsURLConnection) url
        .openConnection();
    connection.setRequestMethod("POST");
    connection.setRequestProperty("Content-Type",
        "application/x-www-form-urlencoded");
    connection.setRequestProperty("charset", "utf-8");
    connection.setUseCaches(false);
    connection.setDoOutput(true);
    return connection;
  }

  private static void sendPasswordResetRequest(
      HttpsURLConnection connection, String contentString)
      throws IOException {
    int contentLength = contentString.getBytes().length;
    // Headers have to be set before connect, because HttpURLConnection rejects request properties
    // once connected.
    connection.setRequestProperty("Content-Length", Integer
        .toString(contentLength));
    connection.connect();
    writeContentToStream(connection, contentString);
    // Only 200 counts as success; any other code, even another 2xx, is thrown as an IOException.
    if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
      throw new IOException("Server error. Response code: "
          + connection.getResponseCode());
    }
  }

  private static void writeContentToStream(
      HttpsURLConnection connection,
      String contentString) throws IOException {
    DataOutputStream outputStream = new DataOutputStream(
        connection.getOutputStream());
    outputStream.writeBytes(contentString);
    outputStream.flush();
    outputStream.close();
  }

}
