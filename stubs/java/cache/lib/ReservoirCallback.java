// Part of the stand-in for the Reservoir disk cache (com.anupcowkur:reservoir is not served by the registry): what
// Reservoir.deleteAll reports to, on the main thread.
package cache.lib;

public interface ReservoirCallback {

    void onSuccess();

    void onError(Exception e);
}
