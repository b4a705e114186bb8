// Stand-in for CrashCore's connection to the remote panel: one JSON packet a String message, handed to the listener its
// info.name names. The panel itself is not rebuilt; the stand-in server joins this handler to its console.
package com.meltador.crashcore.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.HashMap;
import java.util.HashSet;

public class ConnectionClientHandler extends SimpleChannelInboundHandler<String> {
    public static final HashSet<String> addons = new HashSet<>();
    public static final HashMap<String, RequestPacketListener> requestPacketListeners = new HashMap<>();
    public static final HashMap<String, InfoPacketListener> infoPacketListeners = new HashMap<>();
    public static final Gson gson = new Gson();
    private static ChannelHandlerContext panel;

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) { panel = ctx; }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String message) {
        JsonObject packet = gson.fromJson(message, JsonObject.class);
        String type = packet.get("type").getAsString();
        String name = packet.getAsJsonObject("info").get("name").getAsString();
        if(type.equals("request") && requestPacketListeners.containsKey(name)) {
            requestPacketListeners.get(name).onPacket(ctx, packet);
        } else if(type.equals("info") && infoPacketListeners.containsKey(name)) {
            infoPacketListeners.get(name).onPacket(ctx, packet);
        }
    }

    /** Sends {"type":"info","info":{"name":name,"data":data}} to the panel. */
    public static void sendInfoPacket(String name, String data) {
        if(panel == null) return;
        JsonObject info = new JsonObject();
        info.addProperty("name", name);
        info.addProperty("data", data);
        JsonObject packet = new JsonObject();
        packet.addProperty("type", "info");
        packet.add("info", info);
        panel.writeAndFlush(packet.toString());
    }
}
