package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Network and URL helpers.
 */
public final class NetworkUtils {

	static boolean flagA;
	static boolean flagB;

	/**
	 * Send a HEAD request to the given URL.
	 * 
	 * @return true if the server answered with HTTP 200; false otherwise.
	 */
	public static boolean isUrlReachable(String url) {
		// Stays false for a null or empty URL, a parse or IO failure, and any status other than
		// 200, redirects included.
		boolean result = false;
		
		if (null != url && url.length() > 0) {
			HttpURLConnection connection = null;
			
			try {
		        // Parsing as a URI first reports syntax errors as URISyntaxException.
		        URI uri = new URI(url);
		        connection = (HttpURLConnection)uri.toURL().openConnection();
		        try {
		        	connection.setRequestMethod("HEAD");
		        	result = HttpURLConnection.HTTP_OK == connection.getResponseCode();
		        }
		        finally {
		        	// Runs even when getResponseCode throws.
		        	connection.disconnect();
		        }
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean isConnected(Context appCtx) {
		//Requires ACCESS_NETWORK_STATE to get connection
		NetworkInfo ni = getActiveNetworkInfo(appCtx);

		// False when there is no active network.
		return (null != ni && ni.isConnected());			
	}

	private static NetworkInfo getActiveNetworkInfo(Context appCtx) {
		ConnectivityManager cm  = (ConnectivityManager)appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * Check if current network is metered or not. Only a WiFi or Ethernet
	 * connection that is not roaming counts as unmetered.
	 * 
	 * @return true if connected through a metered network.
	 */
	public static boolean isOnMeteredNetwork(Context appCtx) {
		NetworkInfo ni = getActiveNetworkInfo(appCtx);

		// A missing network counts as metered, but isConnected is then false, so the result is
		// false. Roaming Wi-Fi counts as metered.
		boolean unmetered = null != ni && !ni.isRoaming() && 
			( ni.getType() == ConnectivityManager.TYPE_ETHERNET || ni.getType() == ConnectivityManager.TYPE_WIFI );

		return !unmetered && isConnected(appCtx);
	}

	/**
	 * Resolve a URL relative to the base URL provided. URLs that already start
	 * with http:, https: or rtsp: are returned as they are.
	 * 
	 * @param fileName The (possibly relative) URL.
	 * @param baseUrl The base URL.
	 * @return The resolved URL, or an empty string if it could not be resolved.
	 */		
	public static String resolveUrl(String fileName, String baseUrl) {
		String url = "";
		String input = fileName;
		if (null != input) {
						
			// Same prefix test as MediaPlayerWrapper.isRemoteUrl; such inputs are returned as they
			// are, without resolving.
			boolean absolute = (input.length() > 4 && "http:".equalsIgnoreCase(input.substring(0, "http:".length()))) 
				|| ( input.length() > 5 && "https:".equalsIgnoreCase(input.substring(0, "https:".length())) )
				|| (input.length() > 4 && "rtsp:".equalsIgnoreCase(input.substring(0, "rtsp:".length())));
			
			if ( absolute ) url = input;
			
			else {
				try {
					URI base = new URI(baseUrl);
					URI rel  = new URI(input);
					URI resolved = base.resolve(rel);
					if ( null != resolved ) {
						url = resolved.toString();
	
						// A result that URLUtil does not accept as valid is discarded.
						if ( !URLUtil.isValidUrl(url) ) {
							url = "";
						}
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
					url = "";
				}
			}
		}
		return url;
	}
}
