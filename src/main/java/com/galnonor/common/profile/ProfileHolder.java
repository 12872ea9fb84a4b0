/*
 * Empty abstract base type with no members; RequestProfileHolder extends it.
 */
package com.galnonor.common.profile;

public abstract class ProfileHolder {
}
