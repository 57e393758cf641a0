/*
 * Checks that, once the mixins are woven, a client connection and an accepted server connection
 * both have a read timeout of 300000 ms, or five minutes, in the handler named timeout.
 */
package com.valnovo.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.channel.Channel;
import io.netty.handler.timeout.ReadTimeoutHandler;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.network.Connection;
import net.minecraft.server.network.ServerConnectionListener;

import org.junit.jupiter.api.Test;

class ReadTimeoutMixinTest {
    @Test
    void clientAndServerPipelinesTimeOutAfterFiveMinutes() throws Exception {
        // The launch comes before the connection classes load, so their mixins apply.
        Launcher.launch();
        for (Channel channel : new Channel[]{Connection.open(), ServerConnectionListener.accept()}) {
            ReadTimeoutHandler timeout = (ReadTimeoutHandler) channel.pipeline().get("timeout");
            assertEquals(300_000, timeout.getReaderIdleTimeInMillis());
        }
    }
}
