// Stand-in for CrashCore's RequestPacketListener: called with each request packet of its name from the panel.
package com.meltador.crashcore.net;

import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

public abstract class RequestPacketListener {
    public final String name;

    public RequestPacketListener(String name) { this.name = name; }

    public abstract void onPacket(ChannelHandlerContext ctx, JsonObject packet);
}
