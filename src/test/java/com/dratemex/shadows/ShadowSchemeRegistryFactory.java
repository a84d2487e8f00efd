package com.dratemex.shadows;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part for Robolectric: android-all holds Android's own old org.apache.http.conn.ssl
 * SSLSocketFactory, which the sandbox loads in place of httpclient's, so the app's
 * DefaultHttpClient fails on every https address. Its default schemes get an https socket
 * factory on the JVM's TLS (with host name checks) instead.
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory", isInAndroidSdk = false)
public class ShadowSchemeRegistryFactory {

	@Implementation
	protected static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new Tls()));
		return registry;
	}

	static class Tls implements SchemeLayeredSocketFactory {

		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
				throws IOException {
			Socket plain = socket != null ? socket : new Socket();
			if (local != null) {
				plain.bind(local);
			}
			plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
			plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			String host = remote instanceof HttpInetSocketAddress
					? ((HttpInetSocketAddress) remote).getHttpHost().getHostName() : remote.getHostString();
			return createLayeredSocket(plain, host, remote.getPort(), params);
		}

		public boolean isSecure(Socket socket) {
			return true;
		}

		public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
			SSLSocket tls = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, host, port, true);
			SSLParameters check = tls.getSSLParameters();
			check.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(check);
			tls.startHandshake();
			return tls;
		}
	}
}
