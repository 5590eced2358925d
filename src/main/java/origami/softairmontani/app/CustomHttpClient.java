/*
 * Fetches a URL with a single GET and hands back the body as text, or throws IOException. Each
 * call builds its own DefaultHttpClient, and only a 200 status lets the body be read.
 */
package origami.softairmontani.app;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plain GET requests through the same Apache HttpClient that ShopNews.fetch uses.
 */
public class CustomHttpClient {

	/**
	 * Returns the response body; a network error or an answer other than 200 throws.
	 */
	public static String executeHttpGet(String url) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		// Any other code throws here before the entity is touched, including other 2xx codes such
		// as 204.
		if (status != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + status + " for " + url);
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
