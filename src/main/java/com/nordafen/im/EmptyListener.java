/*
 * Implements DialogConfig.Options.DefaultDialogConfig while declaring no members of its own.
 */
package com.nordafen.im;

final class EmptyListener implements DialogConfig.Options.DefaultDialogConfig {
    
}
