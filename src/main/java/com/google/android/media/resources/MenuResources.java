/*
 * Holds one menu id, set once in the static block.
 */
package com.google.android.media.resources;

// Menu resource ids.
@SuppressWarnings("ALL")
public final class MenuResources {
  public static final int cast_player_menu;

  static {
    cast_player_menu = 2131623937;
  }
}
