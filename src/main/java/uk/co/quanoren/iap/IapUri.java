/*
 * Wraps a URI built by filling a printf-style format with string arguments, and converts it to a
 * URL, rethrowing a malformed result as an unchecked IllegalArgumentException.
 */
package uk.co.quanoren.iap;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class IapUri {
  private final URI uri;

  IapUri(URI uri) {
    this.uri = uri;
  }

  public static IapUri from(String format, String... args) {
    URI uri = URI.create(String.format(format, (Object[]) args));
    return new IapUri(uri);
  }

  public URL asURL() {
    try {
      return uri.toURL();
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
