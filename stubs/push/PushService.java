// Stand-in for the push SDK's service (its reconnect is RECONNECTED_GETUI): that SDK can't be had here,
// so this plain Service only lets the app start and stop it.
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
