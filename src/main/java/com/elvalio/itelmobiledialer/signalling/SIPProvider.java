package com.elvalio.itelmobiledialer.signalling;

/**
 * The dialer's view of the SIP account: whether the VoIP engine is registered, and what the
 * operator provisioned (the profile-picture server and whether IM is on).
 */
public final class SIPProvider
{
	/**
	 * Set by the VoIP engine when it registers with the operator's network.
	 */
	public static volatile boolean registered = false;

	private static final SIPProvider instance = new SIPProvider();
	private static final Config config = new Config();

	/**
	 * Base url of the operator's profile-picture server; empty until the operator provisions one.
	 */
	public String profilePictureBaseUrl = "";

	public static SIPProvider getInstance()
	{
		return instance;
	}

	public static Config getConfig()
	{
		return config;
	}

	/**
	 * Provisioned features of the account.
	 */
	public static final class Config
	{
		/**
		 * Whether instant messaging is on; on unless provisioned off.
		 */
		public boolean IM = true;
	}
}
