// Stand-in for an unidentified analytics library's tracker (obfuscated as e.a.b.b_2; Y = its instance,
// M0 = log an event by name): keeps the event names in memory in events and sends nothing.
package e.a.b;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static final b_2 instance = new b_2();

    public static b_2 Y(Context context) {
        return instance;
    }

    public void M0(String eventName) {
        events.add(eventName);
    }
}
