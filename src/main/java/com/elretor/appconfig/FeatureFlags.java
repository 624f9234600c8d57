package com.elretor.appconfig;

import com.elretor.util.ServerConfig;

/**
 * Feature switches that depend on the overseas environment.
 */
public class FeatureFlags {

	private static boolean feature0Enabled = true;

	private static boolean feature1Enabled = true;

	private static boolean feature2Enabled = true;

	private static boolean feature3Enabled = true;

	private static boolean feature4Enabled = true;

	private static boolean feature5Enabled = true;

	private static boolean feature6Enabled = true;

	private static boolean feature7Enabled = true;

	private static boolean feature8Enabled = false;

	private static boolean feature9Enabled = true;

	private static boolean feature10Enabled = true;

	/**
	 * Each check needs the overseas environment, so a flag field can only switch a feature off,
	 * never on by itself.
	 */
	public static boolean isFeature0Enabled() {
		return ServerConfig.isOverseasEnv() && feature0Enabled;
	}

	public static boolean isFeature1Enabled() {
		return ServerConfig.isOverseasEnv() && feature1Enabled;
	}

	public static boolean isFeature2Enabled() {
		return ServerConfig.isOverseasEnv() && feature3Enabled;
	}

	public static boolean isFeature3Enabled() {
		return ServerConfig.isOverseasEnv() && feature4Enabled;
	}

	public static boolean isFeature4Enabled() {
		return ServerConfig.isOverseasEnv() && feature5Enabled;
	}

	public static boolean isFeature5Enabled() {
		return ServerConfig.isOverseasEnv() && feature6Enabled;
	}

	public static boolean isFeature6Enabled() {
		return ServerConfig.isOverseasEnv() && feature7Enabled;
	}

	/**
	 * Always enabled outside the overseas environment.
	 */
	public static boolean isFeature7Enabled() {
		// Inside the overseas environment this follows feature8Enabled, which starts false. By
		// default the feature is therefore on only outside that environment.
		return !ServerConfig.isOverseasEnv() || (ServerConfig.isOverseasEnv() && feature8Enabled);
	}

	/**
	 * Always enabled outside the overseas environment.
	 */
	public static boolean isFeature8Enabled() {
		// Outside the overseas environment the flag field is never read.
		return !ServerConfig.isOverseasEnv() || (ServerConfig.isOverseasEnv() && feature9Enabled);
	}

	public static boolean isFeature9Enabled() {
		// Both must hold. The field is tested first, so isOverseasEnv is not called when it is
		// false.
		return feature10Enabled && ServerConfig.isOverseasEnv();
	}
}
