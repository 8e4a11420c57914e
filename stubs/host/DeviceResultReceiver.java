// Host stand-in (Robolectric shadow) for the device's ResultReceiver: Robolectric calls
// onReceiveResult on the sending thread; a device posts it to the receiver's Handler.
// Registered in robolectric.properties.
package host;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResultReceiver;
import org.robolectric.util.ReflectionHelpers;

@Implements(ResultReceiver.class)
public class DeviceResultReceiver extends ShadowResultReceiver {
    @RealObject
    private ResultReceiver realReceiver;

    @Implementation
    @Override
    protected void send(final int resultCode, final Bundle resultData) {
        Handler handler = ReflectionHelpers.getField(realReceiver, "mHandler");
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(realReceiver, "onReceiveResult",
                        ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                        ReflectionHelpers.ClassParameter.from(Bundle.class, resultData));
            }
        };
        if (handler != null) {
            handler.post(deliver);
        } else {
            deliver.run();
        }
    }
}
