// Stand-in for Forge's eventbus Event.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Forge makes a @Cancelable event's subclasses cancelable too; @Cancelable is @Inherited here for that. */
    public boolean isCancelable() { return getClass().isAnnotationPresent(Cancelable.class); }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getCanonicalName());
        }
        canceled = cancel;
    }
}
