package com.pelsafen.uri;

import android.net.Uri;

/**
 * Builder of the predefined content Uris for a provider authority.
 */
public class ProviderUris {

	public static Uri buildUri(String authority, String endpoint) {
		// Stays null when the endpoint matches none of the six names. The match uses
		// String.equals, so it is case-sensitive: "Tiempo" also gives null.
		Uri uri = null;

		if ("tiempo".equals(endpoint)) {
			uri = Uri.parse(String.format("content://%s/%s", authority,
					"tiempo"));
		} else if ("playa".equals(endpoint)) {
			uri = Uri.parse(String.format("content://%s/%s", authority,
					"playa"));
		} else if ("datos".equals(endpoint)) {
			uri = Uri.parse(String
					.format("content://%s/%s", authority, "datos"));
		} else if ("favoritos".equals(endpoint)) {
			uri = Uri.parse(String.format("content://%s/%s", authority,
					"favoritos"));
		} else if ("avisos".equals(endpoint)) {
			uri = Uri.parse(String.format("content://%s/%s", authority,
					"avisos"));
		} else if ("preparado".equals(endpoint)) {
			uri = Uri.parse(String.format("content://%s/%s", authority,
					"preparado"));
		}

		return uri;
	}
}
