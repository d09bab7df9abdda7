// Part of the stand-in for the Reservoir disk cache (com.anupcowkur:reservoir is not served by the registry): what
// Reservoir.getAsync reports to, on the main thread.
package cache;

public interface GetCallback {

    void onSuccess(Object o);

    void onError(Exception e);
}
