// Stand-in for the Facebook SDK login result type; only used as a type argument.
package com.facebook.login;

/**
 * Holds nothing here, unlike the SDK's result, which carries the access token and granted
 * permissions.
 */
public final class LoginResult {
}
