/*
 * Stand-in for the operator's profile-picture server (not app code): a JDK HttpServer on the
 * loopback address at a free port. It takes ProfilePictureUploader's upload (a POST of the
 * picture's bytes with HTTP Basic credentials), checks that the expected credentials came with
 * it, stores the bytes and answers 200; missing or wrong credentials get 401 and nothing is stored.
 * A run points SIPProvider.getInstance().profilePictureBaseUrl at url.
 */
package com.elvalio.itelmobiledialer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class PictureServerStandIn implements HttpHandler
{
	public final String url;
	/**
	 * The bytes of the last accepted upload, null before one.
	 */
	public volatile byte[] stored;

	private final String expectedAuthorization;
	private final HttpServer server;

	private PictureServerStandIn(String username, String password) throws IOException
	{
		expectedAuthorization = "Basic " + Base64.getEncoder().encodeToString(
				(username + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/profilepicture";
	}

	/**
	 * Starts a server that accepts uploads made with these credentials.
	 */
	public static PictureServerStandIn start(String username, String password) throws IOException
	{
		return new PictureServerStandIn(username, password);
	}

	public void stop()
	{
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		byte[] body = exchange.getRequestBody().readAllBytes();
		boolean accepted = "POST".equals(exchange.getRequestMethod())
				&& expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"));
		if (accepted)
			stored = body;
		exchange.sendResponseHeaders(accepted ? 200 : 401, -1);
		exchange.close();
	}
}
