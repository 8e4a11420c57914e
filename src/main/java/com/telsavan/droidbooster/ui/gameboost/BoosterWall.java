/*
 * Wraps one list of GameAppItem; GameBoosterFragment builds two, games then apps, for its pager
 * adapter.
 */
package com.telsavan.droidbooster.ui.gameboost;

import com.telsavan.droidbooster.models.GameAppItem;

import java.util.List;

public class BoosterWall {
    private List<GameAppItem> games;

    public BoosterWall(List<GameAppItem> games) {
        this.games = games;
    }

    public List<GameAppItem> get() {
        return games;
    }
}
