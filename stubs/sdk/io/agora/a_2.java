// Stand-in for Agora signalling's entry class, kept under the shrunk name the app calls (io.agora.a_2):
// a() gives the one signalling instance.
package io.agora;

public class a_2 {

    private static b_2 instance;

    private a_2() {
    }

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
