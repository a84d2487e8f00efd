// Stand-in backend: the places it knows, and Google's geocoding web service
// (maps.google.com/maps/api/geocode/json) answered from them.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class Places {

	/** Address, latitude, longitude. */
	static final String[][] PLACES = {
			{ "Market Street, San Francisco, California, United States", "37.7793", "-122.4193" },
			{ "Mission Street, San Francisco, California, United States", "37.7599", "-122.4148" },
			{ "Broadway, Oakland, California, United States", "37.8044", "-122.2712" },
			{ "Fifth Avenue, New York, New York, United States", "40.7746", "-73.9654" },
			{ "Baker Street, London, England, United Kingdom", "51.5237", "-0.1585" },
			{ "Marine Drive, Mumbai, Maharashtra, India", "18.9430", "72.8238" } };

	/** Farthest a place may be from the point asked for, in degrees. */
	private static final double NEAR = 0.5;

	private Places() {
	}

	/** The place nearest to the point, if one is near it; else null. */
	static String[] near(double lat, double lng) {
		String[] best = null;
		double bestDistance = NEAR;
		for (String[] place : PLACES) {
			double d = Math.hypot(Double.parseDouble(place[1]) - lat, Double.parseDouble(place[2]) - lng);
			if (d <= bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		return best;
	}

	/** The first place whose address holds every word of the query (words split on commas and spaces); else null. */
	static String[] named(String query) {
		for (String[] place : PLACES) {
			boolean all = true;
			for (String word : query.toLowerCase().split("[,\\s]+")) {
				all &= place[0].toLowerCase().contains(word);
			}
			if (all && !query.trim().isEmpty()) {
				return place;
			}
		}
		return null;
	}

	static void register(Backend b) {
		// geocode/json?latlng=LAT,LNG (or ?address=TEXT): Google's answer, status OK or ZERO_RESULTS
		b.route("json", r -> {
			String[] place = null;
			if (!r.get("latlng").isEmpty()) {
				String[] ll = r.get("latlng").split(",");
				place = near(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
			} else if (!r.get("address").isEmpty()) {
				place = named(r.get("address"));
			}
			JSONArray results = new JSONArray();
			if (place != null) {
				results.put(new JSONObject().put("formatted_address", place[0]).put("geometry", new JSONObject().put("location",
						new JSONObject().put("lat", Double.parseDouble(place[1])).put("lng", Double.parseDouble(place[2])))));
			}
			return new JSONObject().put("status", place == null ? "ZERO_RESULTS" : "OK").put("results", results);
		});
	}
}
