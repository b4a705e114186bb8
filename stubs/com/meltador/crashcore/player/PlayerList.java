// Stand-in for CrashCore's PlayerList: the name of every player who has joined, by UUID; the stand-in server keeps it.
package com.meltador.crashcore.player;

import java.util.HashMap;
import java.util.UUID;

public class PlayerList {
    public static HashMap<UUID, String> names = new HashMap<>();
}
