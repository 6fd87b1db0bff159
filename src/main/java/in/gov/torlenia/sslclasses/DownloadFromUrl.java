/*
 * Builds a URL-encoded form from the pair list and opens one HTTP connection to the URL. It writes
 * the form as the POST body, then reads the reply back as text. The finally block releases the
 * connection whether the call returns or throws.
 */
package in.gov.torlenia.sslclasses;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

/**
 * Posts a URLWithParams' name/value pairs as a URL-encoded form to its URL and returns the
 * reply's body. A failed connection or an error status throws.
 */
public class DownloadFromUrl {

	public String downloadFromUrl(URLWithParams url) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : url.nameValuePairs) {
			// The separator goes only between pairs, so an empty list posts an empty body and one
			// pair posts "name=value" with no '&'.
			if (form.length() > 0) {
				form.append('&');
			}
			// URLEncoder turns a space into '+' and escapes '&' and '=', so a value that holds
			// them still arrives as one field.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url.getUrl())
				.openConnection();
		try {
			connection.setRequestMethod("POST");
			// Output must be enabled before getOutputStream, or that call fails instead of opening
			// the request body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			// readLine drops each line break and none is put back, so a reply of "a", newline, "b"
			// comes back as "ab".
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			reader.close();
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}
}
