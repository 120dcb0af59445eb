/*
 * Stand-in for Google Play services' GoogleApiClient (served only as an AAR): the project names
 * the type and calls nothing on it.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
