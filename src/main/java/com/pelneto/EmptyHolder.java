/*
 * Final class with no members, so its instances carry no state.
 */
package com.pelneto;

public final class EmptyHolder
{
}
