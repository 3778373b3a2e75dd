package com.nordafen.im;

/**
 * A sign-in provider as the sign-in result handlers name it: the same thing as
 * {@link TokenProvider}, which every provider implements, under the name its callers use.
 */
public interface SignInProvider {
    /**
     * The name of the provider as the result handlers report it.
     */
    String getName();
}
