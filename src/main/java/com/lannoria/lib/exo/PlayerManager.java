package com.lannoria.lib.exo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Knows every registered player and lets only one play at a time: when one starts, the others
 * pause. Players are held weakly, so a discarded view's player is not kept.
 */
public class PlayerManager {

    private static final PlayerManager instance = new PlayerManager();

    private final Set<PlayerController> players = Collections.newSetFromMap(new WeakHashMap<PlayerController, Boolean>());

    private final PlayerController.PlayerListener listener = new PlayerController.PlayerListener() {
        @Override
        public void onPlayerStateChanged(PlayerController player, boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                for (PlayerController other : new ArrayList<>(players)) {
                    if (other != player && other.getPlayWhenReady()) {
                        other.pause();
                    }
                }
            }
        }
    };

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    public void register(PlayerController player) {
        if (players.add(player)) {
            player.addListener(listener);
        }
    }
}
