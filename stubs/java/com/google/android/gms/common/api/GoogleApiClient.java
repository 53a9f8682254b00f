/*
 * Stand-in for Google Play services and Maps (a map renderer on a service that is not rebuilt
 * here): only what the app calls. The services answer that they are there, and the map keeps its
 * markers, camera and type but draws nothing.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
