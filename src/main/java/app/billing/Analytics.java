package app.billing;

import android.content.Context;

import d.a.b.p0.c_2;

public class Analytics {

    /**
     * Each call builds a new event with a single "type" attribute.
     */
    public static void logEvent(Context context, String name, String type) {
        c_2 event = new c_2(name);
        event.f("type", type);
        event.h(context);
    }
}
