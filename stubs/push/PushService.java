// Stand-in for the push SDK's service, which can't be had here: a plain Service the app starts and stops.
package push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
