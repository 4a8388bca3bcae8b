// Stand-in for the Easemob IM SDK's com.hyphenate.EMConnectionListener (the app implements it but never registers it).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
