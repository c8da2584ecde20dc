/*
 * Keeps local Usuario rows and their Keycloak users in step, and answers group and role questions
 * for a user. syncAddUsers creates remote users for rows that lack a Keycloak id, then reads the
 * new id back and stores it; syncUpdateUsers pushes rows that already have an id but are not yet
 * marked synced. Group changes first turn a group name into a group id through a remote lookup,
 * then call the membership endpoint. Every remote call carries a bearer token from
 * TokenManagerComponent. Group checks fetch the user's groups fresh on each call, while role
 * checks read only the current request's JWT.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.TokenManagerComponent;
import com.talmevel.plataforma.constants.KeycloakConst;
import com.talmevel.plataforma.dto.keycloak.KeycloakCredentialDto;
import com.talmevel.plataforma.dto.keycloak.KeycloakGroupDto;
import com.talmevel.plataforma.dto.keycloak.KeycloakUserDto;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class AuthService {

    /*                                                                                                         *\
     *                                                Fields                                                   *
    \*                                                                                                         */

    private final UsuarioRepository     usuarioRepository;
    /**
     * Sends the HTTP requests to the URLs that KeycloakConst builds; each call's status code is
     * checked here, not trusted blindly.
     */
    private final RestTemplate          restTemplate;
    /**
     * Supplies the access token placed on every outgoing request through
     * HttpUtil.jsonEntityAccessToken.
     */
    private final TokenManagerComponent tokenManagerComponent;

    /*                                                                                                         *\
     *                                            constructor/init                                             *
    \*                                                                                                         */

    @Autowired
    public AuthService(UsuarioRepository usuarioRepository, RestTemplate restTemplate, TokenManagerComponent tokenManagerComponent) {
        this.usuarioRepository      = usuarioRepository;
        this.restTemplate           = restTemplate;
        this.tokenManagerComponent  = tokenManagerComponent;
    }

    /*                                                                                                         *\
     *                                            public-methods                                               *
    \*                                                                                                         */

    public void syncAddUsers() {

        // Selects rows with no Keycloak id whose sync flag is still false, so rows already linked
        // are not created again.
        final UsuarioFilter filter = new UsuarioFilter();
        filter.setHaveIdKeycloak(false);
        filter.setSyncKeycloak(false);

        final List<Integer> ids = usuarioRepository.findAllIds(filter);

        if(EmptyUtil.isEmpty(ids)) {
            return;
        }

        // Each id is handled on its own: an exception is logged and the loop moves on to the next
        // id.
        for(Integer id : ids) {

            try {

                newUser(id);

            } catch (Exception e) {

                LogUtil.consoleError(e);
            }

            // Runs even when creation threw, so a row whose user already exists remotely still
            // gets its id stored and is marked synced. If insertId throws, markSyncKeycloak is
            // skipped and the row is selected again on the next run.
            try {

                insertId(id);
                markSyncKeycloak(id);

            } catch (Exception e) {

                LogUtil.consoleError(e);
            }
        }
    }

    public void syncUpdateUsers() {

        // Selects linked rows whose sync flag is false; updateEntity sets the flag only after a
        // successful push, so failed rows are retried on the next call.
        final UsuarioFilter filter = new UsuarioFilter();
        filter.setHaveIdKeycloak(true);
        filter.setSyncKeycloak(false);

        final List<Integer> ids = usuarioRepository.findAllIds(filter);

        if(EmptyUtil.isEmpty(ids)) {
            return;
        }

        for(Integer id : ids) {

            try {

                updateEntity(id);

            } catch (Exception e) {

                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * A blank user id or an empty group list does nothing. Each name costs one group lookup plus
     * one membership call, and a failure on one group is logged without stopping the others. If
     * the lookup gives null, addUserGroup returns silently because of its blank check.
     */
    public void addUserGroups(final String id, final String... groups) {

        if(StringUtils.isBlank(id) || EmptyUtil.isEmpty(groups)) {

            return;
        }

        for(String group : groups) {

            try {

                final String idGroup = getIdGroup(group);
                addUserGroup(id, idGroup);

            } catch (Exception e) {

                LogUtil.consoleError(e);
            }
        }
    }

    public void removeUserGroups(final String id, final String... groups) {

        if(StringUtils.isBlank(id) || EmptyUtil.isEmpty(groups)) {

            return;
        }

        for(String group : groups) {

            try {

                final String idGroup = getIdGroup(group);
                removeUserGroup(id, idGroup);

            } catch (Exception e) {

                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Unlike addUserGroups, exceptions from the lookup or the membership call reach the caller.
     */
    public void addUserGroupName(final String idUser, final String group) {

        final String idGroup = getIdGroup(group);
        addUserGroup(idUser, idGroup);
    }

    /**
     * Takes a group id, not a name. It sends a DELETE to the same membership URL that addUserGroup
     * sends a PUT to.
     */
    public void removeUserGroup(final String idUser, final String idGroup) {

        if(StringUtils.isAnyBlank(idUser, idGroup)) {
            return;
        }

        final HttpEntity<String>    requestEntity   = HttpUtil.jsonEntityAccessToken(tokenManagerComponent.getAccessToken());
        final String                url             = KeycloakConst.getUrlUserGroupsUpdate(idUser, idGroup);
        final ResponseEntity<Void>  response        = restTemplate.exchange(url, HttpMethod.DELETE, requestEntity, Void.class);

        if(response.getStatusCode().isError()) {

            throw new IllegalArgumentException("Não foi possível remover o grupo do usuário");
        }
    }

    /**
     * A blank id or password is a silent no-op. Otherwise the password is wrapped in a
     * KeycloakCredentialDto and sent with a PUT.
     */
    public void resetPassword(final String id, final String password) {

        if(StringUtils.isAnyBlank(id, password)) {

            return;
        }

        final String                            url             = KeycloakConst.getUrlResetPassword(id);
        final KeycloakCredentialDto             credential      = new KeycloakCredentialDto(password);
        final HttpEntity<KeycloakCredentialDto> requestEntity   = HttpUtil.jsonEntityAccessToken(credential, tokenManagerComponent.getAccessToken());
        final ResponseEntity<Void>              response        = restTemplate.exchange(url, HttpMethod.PUT, requestEntity, Void.class);

        if(response.getStatusCode().isError()) {

            throw new IllegalArgumentException("Não foi possível alterar a senha!");
        }
    }

    /**
     * A group with no members does not give an empty set: listUsersOfGroupId throws when the
     * response body is empty.
     */
    public Set<String> listIdUsersOfGroup(final String group) {

        if(StringUtils.isBlank(group)) {

            return Collections.emptySet();
        }

        final List<KeycloakUserDto> list = listUsersOfGroup(group);

        return EmptyUtil.isEmpty(list) ?
                Collections.emptySet() :
                list.stream().map(KeycloakUserDto::id)
                        .collect(Collectors.toUnmodifiableSet());
    }

    public List<KeycloakUserDto> listUsersOfGroup(final String group) {

        if(StringUtils.isBlank(group)) {

            return Collections.emptyList();
        }

        // getIdGroup returns null on a non-2xx response, and listUsersOfGroupId then returns an
        // empty list for that null id.
        final String id = getIdGroup(group);

        return listUsersOfGroupId(id);
    }

    public boolean hasNoneGroups(final Integer idUser, String... groups) {
        return !hasAnyGroups(idUser, groups);
    }

    /**
     * Resolves the stored Keycloak id through the repository. A row with no stored id yields null,
     * and the String overload returns false.
     */
    public boolean hasAnyGroups(final Integer idUser, String... groups) {

        if(idUser == null) {

            return false;
        }else{

            final String id = getIdKeycloak(idUser);
            return hasAnyGroups(id, groups);
        }
    }

    public boolean hasNoneGroups(final String id, String... groups) {
        return !hasAnyGroups(id, groups);
    }

    /**
     * A single group is checked through hasGroup. For several groups the user's groups are fetched
     * once and compared with the requested names upper-cased. For example, a user in {PLATAFORMA,
     * CLIENTE} asked about ("cliente", "Admin") builds {CLIENTE, ADMIN} and returns true on
     * CLIENTE.
     */
    public boolean hasAnyGroups(final String keycloakId, String... groups) {

        if(StringUtils.isBlank(keycloakId) || EmptyUtil.isEmpty(groups)) {

            return false;
        }else{

            if(groups.length == 1) {

                return hasGroup(keycloakId, groups[0]);
            }else {

                final Set<String>   userGroups  = getUserGroups(keycloakId);
                final Set<String>   setGroups   = Arrays.stream(groups)
                        .map(String::toUpperCase)
                        .collect(Collectors.toUnmodifiableSet());

                for(String group : userGroups) {

                    if(setGroups.contains(group)) {

                        return true;
                    }
                }

                return false;
            }
        }
    }

    public boolean hasNotGroup(final Integer idUser, String group) {

        return !hasGroup(idUser, group);
    }

    public boolean hasNotGroup(final String id, String group) {

        return !hasGroup(id, group);
    }

    public boolean hasGroup(final Integer idUser, String group) {

        if(idUser == null) {

            return false;
        }else{

            final String id = getIdKeycloak(idUser);
            return hasGroup(id, group);
        }
    }

    /**
     * The check ignores case because both sides are upper-cased. A null group raises
     * NullPointerException at toUpperCase, since only the id is checked for blank.
     */
    public boolean hasGroup(final String keycloakId, String group) {

        if(StringUtils.isBlank(keycloakId)) {

            return false;
        }

        final Set<String> userGroups = getUserGroups(keycloakId);
        return userGroups.contains(group.toUpperCase());
    }

    /**
     * The int parameter of getIdKeycloak unboxes usuarioId, so passing null raises
     * NullPointerException.
     */
    public Set<String> getUserGroups(final Integer usuarioId) {

        return getUserGroups(getIdKeycloak(usuarioId));
    }

    /**
     * Returns the user's group names upper-cased. A blank id, a non-2xx response or an empty body
     * gives an empty set rather than an error.
     */
    public Set<String> getUserGroups(final String keycloakId) {

        if(StringUtils.isBlank(keycloakId)) {

            return Set.of();
        }

        final String                        url         = KeycloakConst.getUrlUserGroups(keycloakId);
        final HttpEntity<String>            requestEntity   = HttpUtil.jsonEntityAccessToken(tokenManagerComponent.getAccessToken());
        final ResponseEntity<KeycloakGroupDto[]> response      = restTemplate.exchange(url, HttpMethod.GET, requestEntity, KeycloakGroupDto[].class);

        if(response.getStatusCode().is2xxSuccessful()) {

            final KeycloakGroupDto[] dtos = response.getBody();

            if(EmptyUtil.isNotEmpty(dtos)) {

                // Names are upper-cased here so that hasGroup and hasAnyGroups can compare against
                // upper-cased input.
                return Arrays.stream(dtos)
                        .map(KeycloakGroupDto::name)
                        .map(String::toUpperCase)
                        .collect(Collectors.toUnmodifiableSet());
            }
        }

        return Set.of();
    }

    /**
     * Roles come from the authenticated JWT's resource_access entry for the client
     * "plataforma-api". Only the requested roles are upper-cased, so a token role must already be
     * upper-case to match. For example, ("admin", "user") becomes {ADMIN, USER}: a token role
     * "ADMIN" matches, "admin" does not.
     */
    public boolean hasAnyRoles(String... roles) {

        if(EmptyUtil.isEmpty(roles)) {

            return false;
        }

        if(roles.length == 1) {

            return hasRole(roles[0]);
        }else {

            final Authentication auth       = SecurityContextHolder.getContext().getAuthentication();

            if(auth != null && auth.isAuthenticated()) {

                // The cast expects a Jwt principal; any other principal type raises
                // ClassCastException.
                final Jwt                   jwt             = (Jwt) auth.getPrincipal();

                if(jwt.getClaim("resource_access") != null) {

                    final Map<String, Object>   resourceAccess  = jwt.getClaim("resource_access");

                    if(resourceAccess.get("plataforma-api") != null) {

                        final Map<String, Object>   resource        = (Map<String, Object>) resourceAccess.get("plataforma-api");
                        // Expects the client entry to hold a "roles" collection; if the key is
                        // absent, userRoles is null and the loop raises NullPointerException.
                        final Collection<String>    userRoles       = (Collection<String>) resource.get("roles");
                        final Set<String>           setRoles        = Arrays.stream(roles)
                                .map(String::toUpperCase)
                                .collect(Collectors.toUnmodifiableSet());

                        for(String role : userRoles) {

                            if(setRoles.contains(role)) {

                                return true;
                            }
                        }

                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Follows the same claim path as hasAnyRoles. A blank role, no authentication, or no claim or
     * client entry all give false.
     */
    public boolean hasRole(String role) {

        if(StringUtils.isBlank(role)) {

            return false;
        }

        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();

        if(auth != null && auth.isAuthenticated()) {

            final Jwt jwt = (Jwt) auth.getPrincipal();

            if(jwt.getClaim("resource_access") != null) {

                final Map<String, Object> resourceAccess = jwt.getClaim("resource_access");

                if(resourceAccess.get("plataforma-api") != null) {

                    final Map<String, Object> resource = (Map<String, Object>) resourceAccess.get("plataforma-api");
                    final Collection<String> userRoles = (Collection<String>) resource.get("roles");

                    return userRoles.contains(role.toUpperCase());
                }
            }
        }

        return false;
    }

    /**
     * When the row has no stored Keycloak id, the resolved id is null and the private addUserGroup
     * returns without sending anything.
     */
    public void addUserGroup(final int idUser, final String idGroup) {

        final String id = getIdKeycloak(idUser);
        addUserGroup(id, idGroup);
    }

    public String getIdKeycloak(final int usuarioId) {

        return getIdKeycloak(new UsuarioFilter(usuarioId));
    }

    /**
     * A null filter or one with every field null returns null, so an empty filter never reaches
     * the repository.
     */
    public String getIdKeycloak(final UsuarioFilter filter) {

        return filter == null || filter.isAllFieldsNull() ?
                null :
                usuarioRepository.getIdKeycloak(filter);
    }

    /*                                                                                                         *\
     *                                           private-methods                                               *
    \*                                                                                                         */

    private void addUserGroup(final String idUser, final String idGroup) {

        // Blank ids return quietly. The PUT below targets the same URL that removeUserGroup sends
        // a DELETE to.
        if(StringUtils.isAnyBlank(idUser, idGroup)) {
            return;
        }

        final HttpEntity<String>    requestEntity   = HttpUtil.jsonEntityAccessToken(tokenManagerComponent.getAccessToken());
        final String                url             = KeycloakConst.getUrlUserGroupsUpdate(idUser, idGroup);
        final ResponseEntity<Void>  response        = restTemplate.exchange(url, HttpMethod.PUT, requestEntity, Void.class);

        if(response.getStatusCode().isError()) {

            throw new IllegalArgumentException("Não foi possível adicionar o groupo ao usuário");
        }
    }

    /**
     * Loads the row, which throws if it is absent, and converts it. If hasCaracterInvalido reports
     * true, the copy made by the KeycloakUserDto(user) constructor is sent instead. The row is
     * marked synced only after updateUser returns without throwing.
     */
    private void updateEntity(final int id) {

        final UsuarioFilter filter  = new UsuarioFilter(id);
        final Usuario      usuario = usuarioRepository.findOneOrElseThrow(filter);

        final KeycloakUserDto user = usuario.toKeycloakUserDto();

        if(user.hasCaracterInvalido()) {

            final KeycloakUserDto userAux = new KeycloakUserDto(user);
            updateUser(userAux);
            markSyncKeycloak(id);
            return;
        }

        updateUser(user);
        markSyncKeycloak(id);
    }

    private void updateUser(final KeycloakUserDto dto) {

        if(dto == null) {

            return;
        }

        // The update URL is keyed by the DTO's id, which comes from the stored Keycloak id.
        final String                        url             = KeycloakConst.getUrlUpdate(dto.id());
        final HttpEntity<KeycloakUserDto>   requestEntity   = HttpUtil.jsonEntityAccessToken(dto, tokenManagerComponent.getAccessToken());
        final ResponseEntity<Void>          response        = restTemplate.exchange(url, HttpMethod.PUT, requestEntity, Void.class);

        if(response.getStatusCode().isError()) {

            throw new IllegalArgumentException("Não foi possível atualizar o usuário");
        }
    }

    /**
     * Every new user gets the "Plataforma" group, and "Cliente" or "Representante" is added when
     * the repository reports that link. For example, a user with a cliente but no representante is
     * created with [Plataforma, Cliente].
     */
    private void newUser(final int id) {

        final List<String> groups = new LinkedList<>();

        groups.add("Plataforma");

        if(usuarioRepository.haveCliente(id)) {

            groups.add("Cliente");
        }

        if(usuarioRepository.haveRepresentante(id)) {

            groups.add("Representante");
        }

        final Usuario          entity  = usuarioRepository.findOneOrElseThrow(new UsuarioFilter(id));
        final KeycloakUserDto  user    = entity.toKeycloakUserDto(groups);

        if(user.hasCaracterInvalido()) {

            final KeycloakUserDto userAux = new KeycloakUserDto(user);
            addUser(userAux);
            return;
        }

        addUser(user);
    }

    /**
     * POSTs the new user but reads nothing from the response; insertId later looks the user up to
     * get its Keycloak id.
     */
    private void addUser(final KeycloakUserDto dto) {

        if(dto == null) {

            return;
        }

        final String                        apiCreateURL    = KeycloakConst.getUrlUsers();
        final HttpEntity<KeycloakUserDto>   requestEntity   = HttpUtil.jsonEntityAccessToken(dto, tokenManagerComponent.getAccessToken());
        final ResponseEntity<Void>          response        = restTemplate.exchange(apiCreateURL, HttpMethod.POST, requestEntity, Void.class);

        if(response.getStatusCode().isError()) {

            throw new IllegalArgumentException("Não foi possível criar o usuário!");
        }
    }

    /**
     * The filter also requires that no Keycloak id is stored yet, so a row that is already linked
     * returns early without a remote call.
     */
    private void insertId(final int idUser) {

        final UsuarioFilter     filtro      = new UsuarioFilter(idUser);
        filtro.setHaveIdKeycloak(false);

        if(usuarioRepository.notExists(filtro)) {

            return;
        }

        final Usuario                   usuario         = usuarioRepository.findOneOrElseThrow(filtro);
        // The user-name lookup is queried with the local numeric id as text.
        final String                    url             = KeycloakConst.getUrlUserName(usuario.getId().toString());
        final HttpEntity<String>        requestEntity   = HttpUtil.jsonEntityAccessToken(tokenManagerComponent.getAccessToken());
        final ResponseEntity<KeycloakUserDto[]> response        = restTemplate.exchange(url, HttpMethod.GET, requestEntity, KeycloakUserDto[].class);

        if(response.getStatusCode().is2xxSuccessful()) {

            final KeycloakUserDto[] dtos = response.getBody();

            if(EmptyUtil.isEmpty(dtos)) {

                throw new IllegalArgumentException("Nenhum usuário localizado!");
            }

            // Only the first match is used, and any further matches in the response are ignored.
            final KeycloakUserDto dto = dtos[0];

            usuario.setIdKeycloak(dto.id());
            // saveAndFlush writes the id at once, before markSyncKeycloak reloads the same row by
            // id.
            usuarioRepository.saveAndFlush(usuario);

        }else {

            throw new IllegalArgumentException("Erro ao exibir usuário!");
        }
    }

    /**
     * Reloads the row rather than taking an entity, so callers only need the numeric id.
     */
    private void markSyncKeycloak(final int id) {

        final Usuario usuario = usuarioRepository.findOneOrElseThrow(new UsuarioFilter(id));
        usuario.setSyncKeycloak(true);
        usuarioRepository.save(usuario);
    }

    /**
     * A 2xx response with an empty body throws instead of returning an empty list, and a non-2xx
     * response throws as well.
     */
    private List<KeycloakUserDto> listUsersOfGroupId(final String id) {

        if(StringUtils.isBlank(id)) {

            return Collections.emptyList();
        }

        final String                        url             = KeycloakConst.getUrlGroupListUsers(id);
        final HttpEntity<String>            requestEntity   = HttpUtil.jsonEntityAccessToken(tokenManagerComponent.getAccessToken());
        final ResponseEntity<KeycloakUserDto[]> response        = restTemplate.exchange(url, HttpMethod.GET, requestEntity, KeycloakUserDto[].class);

        if(response.getStatusCode().is2xxSuccessful()) {

            final KeycloakUserDto[] dtos = response.getBody();

            if(EmptyUtil.isEmpty(dtos)) {

                throw new IllegalArgumentException("Nenhum usuário localizado!");
            }

            return CollectionUtil.arrayToList(dtos);

        }else {

            throw new IllegalArgumentException("Erro ao exibir usuário!");
        }
    }

    /**
     * Returns the id of the first group the name lookup gives back. A blank name or a non-2xx
     * response gives null, and an empty result throws.
     */
    private String getIdGroup(final String group) {

        if(StringUtils.isBlank(group)) {

            return null;
        }

        final String                        url             = KeycloakConst.getUrlGroupName(group);
        final HttpEntity<String>            requestEntity   = HttpUtil.jsonEntityAccessToken(tokenManagerComponent.getAccessToken());
        final ResponseEntity<KeycloakGroupDto[]> response        = restTemplate.exchange(url, HttpMethod.GET, requestEntity, KeycloakGroupDto[].class);

        if(response.getStatusCode().is2xxSuccessful()) {

            final KeycloakGroupDto[] dtos = response.getBody();

            if(EmptyUtil.isEmpty(dtos)) {

                throw new IllegalArgumentException("Nenhum grupo localizado!");
            }

            final KeycloakGroupDto dto = dtos[0];
            return dto.id();
        }

        return null;
    }

}
