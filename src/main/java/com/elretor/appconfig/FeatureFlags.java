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

	// names of the same switches used by the callers
	/** The Cyvabex (SDK) features are off (feature 0, the check around loading its .so files). */
	public static boolean isCyvabexDisabled() {
		return isFeature0Enabled();
	}

	/** The built-in work-chat helper is not created (feature 1). */
	public static boolean isChatHelperDisabled() {
		return isFeature1Enabled();
	}

	/** Company editing is restricted (feature 2: industry / integrity / guide pages are skipped). */
	public static boolean isRestrictedMode() {
		return isFeature2Enabled();
	}

	/** Free calls are not offered (feature 5). */
	public static boolean isFreeCallDisabled() {
		return isFeature5Enabled();
	}

	// The switches below have no flag of their own in this build: like features 0-6 they are on
	// exactly in the overseas environment.
	public static boolean isRecommendDisabled() {
		return isFeature1Enabled();
	}

	public static boolean isVideoChatDisabled() {
		return isFeature3Enabled();
	}

	public static boolean isShareDisabled() {
		return isFeature4Enabled();
	}

	public static boolean isVoiceMeetingDisabled() {
		return isFeature4Enabled();
	}

	/** New chats with several people start as a group chat. */
	public static boolean isGroupChatDefault() {
		return isFeature9Enabled();
	}
}
