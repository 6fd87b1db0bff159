/*
 * Pairs a URL string, set after construction, with a name-value list that is kept by the reference
 * passed in.
 */
package in.gov.torlenia.sslclasses;

import java.util.List;

import org.apache.http.NameValuePair;

public final class URLWithParams {
	private String url;
	public List<NameValuePair> nameValuePairs;

	public URLWithParams(List<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;

	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
