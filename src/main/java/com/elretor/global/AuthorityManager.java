package com.elretor.global;

/**
 * The user's rights in the company (the login's authority flags, global.PacketHeader).
 */
public class AuthorityManager {

    private static final AuthorityManager instance = new AuthorityManager();

    private AuthorityManager() {
    }

    public static AuthorityManager getInstance() {
        return instance;
    }

    public PacketHeader getPermissions() {
        return LocalCacheHelper.getInstance().getSettingsCache();
    }
}
