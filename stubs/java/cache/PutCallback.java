// Part of the stand-in for the Reservoir disk cache (com.anupcowkur:reservoir is not served by the registry): what
// Reservoir.putAsync reports to, on the main thread.
package cache;

public interface PutCallback {

    void onSuccess();

    void onError(Exception e);
}
