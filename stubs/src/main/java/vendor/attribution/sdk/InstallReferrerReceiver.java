// Stand-in for the attribution SDK's InstallReferrerReceiver: keeps the install referrer it receives in
// memory in referrers.
package vendor.attribution.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstallReferrerReceiver extends BroadcastReceiver {

    public static final List<String> referrers = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        referrers.add(intent.getStringExtra("referrer"));
    }
}
