package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;

/** Stand-in for Minecraft 1.20.4's client connection: its channel initializer puts a 30-second read timeout in. */
public class Connection {
    /** Host side: opens a local channel through the initializer. */
    public static Channel open() {
        return new EmbeddedChannel(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel channel) {
                channel.pipeline().addLast("timeout", new ReadTimeoutHandler(30));
            }
        });
    }
}
