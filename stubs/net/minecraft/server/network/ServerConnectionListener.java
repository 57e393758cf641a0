package net.minecraft.server.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;

/** Stand-in for Minecraft 1.20.4's server connection listener: each accepted channel gets a 30-second read timeout. */
public class ServerConnectionListener {
    /** Host side: accepts a local channel through the initializer. */
    public static Channel accept() {
        return new EmbeddedChannel(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel channel) {
                channel.pipeline().addLast("timeout", new ReadTimeoutHandler(30));
            }
        });
    }
}
