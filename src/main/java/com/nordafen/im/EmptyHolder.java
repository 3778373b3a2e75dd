/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.nordafen.im;

class EmptyHolder
{
}
