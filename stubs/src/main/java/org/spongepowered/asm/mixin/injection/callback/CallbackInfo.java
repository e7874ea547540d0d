// Stand-in for Mixin's CallbackInfo.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;
    /**
     * Unlike Mixin, never throws for a non-cancellable callback.
     */
    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
