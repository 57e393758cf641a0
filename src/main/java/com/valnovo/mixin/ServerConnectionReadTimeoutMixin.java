/*
 * Lengthens the server's connection read timeout: once the server's channel initializer finishes,
 * the handler under "timeout" is swapped for a 300-second ReadTimeoutHandler.
 */
package com.valnovo.mixin;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.timeout.ReadTimeoutHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extends the server-side read timeout to 5 minutes.
 * Same fix as ClientConnectionReadTimeoutMixin but targets the server's
 * ServerConnectionListener$1 anonymous inner class.
 */
@Mixin(targets = "net.minecraft.server.network.ServerConnectionListener$1")
public abstract class ServerConnectionReadTimeoutMixin {
    private static final int READ_TIMEOUT_SECONDS = 300; // 5 minutes

    /**
     * TAIL runs after initChannel has built the pipeline, so a "timeout" handler already exists to
     * replace.
     */
    @Inject(method = "initChannel", at = @At("TAIL"))
    private void valnovo$extendReadTimeout(Channel channel, CallbackInfo ci) {
        ChannelPipeline pipeline = channel.pipeline();
        ChannelHandler existing = pipeline.get("timeout");
        // A missing slot (get returns null) or another handler type leaves the pipeline unchanged.
        if (existing instanceof ReadTimeoutHandler) {
            // Reusing the name keeps the handler's position and lets later "timeout" lookups find
            // it.
            pipeline.replace("timeout", "timeout", new ReadTimeoutHandler(READ_TIMEOUT_SECONDS));
        }
    }
}
