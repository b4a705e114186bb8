// Stand-in for CrashCore's InfoPacketListener: called with each info packet of its name from the panel.
package com.meltador.crashcore.net;

import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

public abstract class InfoPacketListener {
    public final String name;

    public InfoPacketListener(String name) { this.name = name; }

    public abstract void onPacket(ChannelHandlerContext ctx, JsonObject packet);
}
