package agi.foundation.compatibility;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;

import javax.annotation.Nonnull;

/**
 * Helper providing methods to manipulate {@link Proxy} instances and provide functionalities
 * compatible with Microsoft implementation.
 */
public final class WebProxyHelper
{
  private WebProxyHelper()
  {
    // Prevent instanciation of this helper.
  }

  /**
   * Initializes a new instance of the {@link Proxy} class using the specified URI of the proxy server.
   * 
   * @param address The URI of the proxy server.
   * @return The constructed outbound proxy.
   */
  @Nonnull
  public static Proxy create(URI address)
  {
    // The proxy is always HTTP, whatever the URI scheme. A URI without a port gives -1, which
    // InetSocketAddress rejects with IllegalArgumentException.
    return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address.getHost(), address.getPort()));
  }
}
