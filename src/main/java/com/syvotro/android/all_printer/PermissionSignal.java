/*
 * Declares an empty package-private final class that has no members.
 */
package com.syvotro.android.all_printer;

final class PermissionSignal {
}
