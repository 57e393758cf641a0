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
 * Extends the client-side read timeout to 5 minutes.
 *
 * This mixin replaces the default ReadTimeoutHandler in the "timeout" slot of the
 * pipeline with a 5-minute one.
 */
@Mixin(targets = "net.minecraft.network.Connection$1")
public abstract class ClientConnectionReadTimeoutMixin {
    private static final int READ_TIMEOUT_SECONDS = 300; // 5 minutes

    /**
     * Runs at TAIL, after initChannel has added its own handlers, so the "timeout" entry already
     * exists to swap.
     */
    @Inject(method = "initChannel", at = @At("TAIL"))
    private void valnovo$extendReadTimeout(Channel channel, CallbackInfo ci) {
        ChannelPipeline pipeline = channel.pipeline();
        ChannelHandler existing = pipeline.get("timeout");
        if (existing instanceof ReadTimeoutHandler) {
            // Keeping the name "timeout" keeps later lookups by name working; a missing or
            // different handler is left alone.
            pipeline.replace("timeout", "timeout", new ReadTimeoutHandler(READ_TIMEOUT_SECONDS));
        }
    }
}
