/*
 * Holds one lazily opened TCP channel to the device's file-transfer port at serverAddress.
 * Whenever a caller asks for the channel and it is closed or unconnected, it is reopened or
 * reconnected. The same channel is handed to every caller of getSocketChannel until it is closed.
 */
package com.amazon.aws.awsie.snowballsdk.service.internalservice;

import com.amazon.aws.awsie.snowball.dataprotocol.DataProtocolContants;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public class SnowballSocketChannel {

    private SocketChannel socketChannel;
    private String serverAddress;

    public SnowballSocketChannel(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public SocketChannel getSocketChannel() throws IOException {
        if (needRefreshConnection()) {
            refreshConnection();
        }

        return socketChannel;
    }

    private boolean needRefreshConnection() {
        return (socketChannel == null || !socketChannel.isOpen() || !socketChannel.isConnected());
    }

    private void refreshConnection() throws IOException {
        // A closed SocketChannel cannot be reconnected, so a new one is opened; an open but
        // unconnected one is reused.
        if (socketChannel == null || !socketChannel.isOpen()) {
            socketChannel = SocketChannel.open();
        }
        if (!socketChannel.isConnected()) {
            socketChannel.connect(new InetSocketAddress(serverAddress, DataProtocolContants.FILE_TRANSFER_PORT));
        }
    }

    public void close() throws IOException {
        socketChannel.close();
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
