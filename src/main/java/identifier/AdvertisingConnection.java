/*
 * Turns the asynchronous bind callback into a blocking call: the connected binder goes into a
 * one-slot queue and getBinder waits to take it.
 */
package identifier;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Connection to the advertising-id service; getBinder blocks until the service is connected, so
 * it is called off the main thread.
 */
public class AdvertisingConnection implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // offer drops a second binder while the first is still queued.
        queue.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getBinder() throws InterruptedException {
        // take also removes the binder, so a second call waits for another connection.
        return queue.take();
    }
}
