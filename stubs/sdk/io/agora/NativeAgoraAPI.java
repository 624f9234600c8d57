// Stand-in for Agora signalling's NativeAgoraAPI (io.agora). The app extends its callback class under the
// shrunk name a_2, which this stand-in keeps; the callbacks are overridden with super calls, so each has
// an empty body here.
package io.agora;

public class NativeAgoraAPI {

    NativeAgoraAPI() {
    }

    public static class a_2 {
        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onLog(String txt) {
        }

        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteAcceptedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteFailed(String channelID, String account, int uid, int ecode) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid) {
        }
    }
}
