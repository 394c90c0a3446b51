/*
 * Carries the bundle ID, server domain and interval given at setup. The inspector prefixes every
 * endpoint path with the domain and falls back to the package name when bundleID is null.
 */
package com.ralrilix.deviceinspector;

public class PzDeviceOptions
{
	// ATTRIBUTES
	private String   bundleID    = null;
	private String   domain;
	private int      interval;

	public PzDeviceOptions(String bundleID, String domain, int interval)
	{
		this.bundleID = bundleID;
		this.domain = domain;
		this.interval = interval;
	}

	public String getBundleID()
	{
		return bundleID;
	}

	public void setBundleID(String bundleID)
	{
		this.bundleID = bundleID;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public int getInterval()
	{
		return interval;
	}

	public void setInterval(int interval)
	{
		this.interval = interval;
	}

}
