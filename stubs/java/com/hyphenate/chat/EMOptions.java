// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMOptions: where the chat service runs (plain HTTP).
package com.hyphenate.chat;

public class EMOptions {
    String host = "127.0.0.1";
    int port = 80;

    public void setIMServer(String host) {
        this.host = host;
    }

    public void setImPort(int port) {
        this.port = port;
    }
}
