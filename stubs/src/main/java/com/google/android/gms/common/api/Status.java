// Stand-in for Play services Status: the error status of a failed call (returned by
// AutoResolveHelper.getStatusFromIntent, which the app does not read).
package com.google.android.gms.common.api;

public final class Status {
}
