package com.dratemex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.dratemex.location.MyLocation;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** The host's parts that Robolectric leaves to the tests and the start. */
final class Host {

	private Host() {
	}

	/** Starts the backend stand-in (once a JVM). */
	static Backend backend() throws Exception {
		return Backend.start();
	}

	/** Posts to the backend stand-in as a README step would; returns its answer. */
	static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** An account that the stand-in holds; returns its id. */
	static String account(String email, String password, String first, String last) throws Exception {
		return post("signup.php", "email", email, "password", password, "first_name", first, "last_name", last,
				"gender", "Female", "dob", "01/01/1990", "account_type", "personal", "home_lat", "37.77",
				"home_long", "-122.41", "address_type", "0").getJSONObject("result").getString("id");
	}

	/** Runs the main looper until the condition holds, as the app's background work lands. */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Runs each service that the app started, as the system would. */
	static void runServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Service service = Robolectric.buildService(type, intent).create().get();
			service.onStartCommand(intent, 0, 1);
		}
	}

	/** The next activity that the app started, opened as the system would. */
	static Activity openNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The screen shown in the current tab of the main screen. */
	static Activity tabScreen(ChatApplication main) {
		ActivityGroup group = (ActivityGroup) main.getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Hands the push messages that the backend stand-in keeps for this device (its GCM registration)
	 * to GCMIntentService, as the push service would, and waits until the service has handled them.
	 */
	static void deliverPushes() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		for (String payload : backend().chat.takePushes(com.google.android.gcm.GCMRegistrar.getRegistrationId(app))) {
			app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
					.setClassName(app, app.getPackageName() + ".GCMIntentService").putExtra("payload", payload));
		}
		runServices();
		for (android.os.Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().isAlive() && looper.getThread().getName().startsWith("IntentService[GCMIntentService")) {
				shadowOf(looper).idle();
			}
		}
	}

	/**
	 * The device's position: location allowed, GPS on, with the fix {lat, lon} as its last known
	 * position (none: no fix), and a new MyLocation (one a process) to read it.
	 */
	static void gps(double... fix) throws Exception {
		Field held = MyLocation.class.getDeclaredField("instance");
		held.setAccessible(true);
		held.set(null, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		if (fix.length == 2) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(fix[0]);
			here.setLongitude(fix[1]);
			here.setTime(System.currentTimeMillis());
			shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		}
	}

	/** The device's networks carry their type names, as a phone's do (ChatActivity asks for them). */
	static void namedNetworks() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
	}
}
