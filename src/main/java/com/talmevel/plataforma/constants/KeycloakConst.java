package com.talmevel.plataforma.constants;

import com.talmevel.plataforma.config.property.AvantApiProperty;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Addresses of the Keycloak admin REST API in the program's realm. The base address and realm
 * are read from the settings at each call ({@link AvantApiProperty#get()}).
 */
public final class KeycloakConst {

    private KeycloakConst() {
    }

    private static final String ADMIN_REALMS = "/admin/realms/";
    private static final String USERS = "/users";
    private static final String GROUPS = "/groups";

    /**
     * The users collection, e.g. ".../admin/realms/avant/users"; a POST here creates a user.
     */
    @Contract(pure = true)
    public static @NotNull String getUrlUsers() {
        // Read at every call, not kept, so the address follows the bound settings. Before binding
        // it would start with null.
        final AvantApiProperty property = AvantApiProperty.get();
        return property.getUrl().getKeycloak() + ADMIN_REALMS + property.getKeycloak().getRealm() + USERS;
    }

    @Contract(pure = true)
    private static @NotNull String getUrlGroups() {
        final AvantApiProperty property = AvantApiProperty.get();
        return property.getUrl().getKeycloak() + ADMIN_REALMS + property.getKeycloak().getRealm() + GROUPS;
    }

    /**
     * A single user, for PUT (update).
     */
    @Contract(pure = true)
    public static @NotNull String getUrlUpdate(final String idUser) {
        return getUrlUsers() + "/" + idUser;
    }

    @Contract(pure = true)
    public static @NotNull String getUrlResetPassword(final String idUser) {
        // A PUT here with a credential body sets the user's password.
        return getUrlUsers() + "/" + idUser + "/reset-password";
    }

    /**
     * The groups the user belongs to (GET).
     */
    @Contract(pure = true)
    public static @NotNull String getUrlUserGroups(final String idUser) {
        return getUrlUsers() + "/" + idUser + GROUPS;
    }

    /**
     * One group membership of the user: PUT adds it, DELETE removes it.
     */
    @Contract(pure = true)
    public static @NotNull String getUrlUserGroupsUpdate(final String idUser, final String idGroup) {
        return getUrlUserGroups(idUser) + "/" + idGroup;
    }

    /**
     * Users whose username equals the given one exactly.
     */
    @Contract(pure = true)
    public static @NotNull String getUrlUserName(final String userName) {
        // exact=true asks for a whole-name match. Without it, the admin API also returns users
        // whose name merely contains the text.
        return getUrlUsers() + "?username=" + userName + "&exact=true";
    }

    /**
     * Groups found by a search on the name.
     */
    @Contract(pure = true)
    public static @NotNull String getUrlGroupName(final String groupName) {
        // search matches names containing the text, so several groups can come back for one name.
        return getUrlGroups() + "?search=" + groupName;
    }

    /**
     * Members of the group.
     */
    @Contract(pure = true)
    public static @NotNull String getUrlGroupListUsers(final String idGroup) {
        return getUrlGroups() + "/" + idGroup + "/members";
    }
}
